// Replacement for the XY middleware: what the game buys.
package com.xy.mid_common.config;

public class PayInfo {

    public String productName;
    public String productDesc;
    public String amount;
    public String sdkUid;
}
