// Replacement for the XY middleware: the backend's answer, ret 0 on success.
package com.xy.mid_common.bean;

public class XYCommonResp {

    public int ret;
    public String msg;

    public boolean isSuccess() {
        return ret == 0;
    }
}
