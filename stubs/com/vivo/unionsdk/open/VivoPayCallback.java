// Stand-in for the vivo union SDK: the answer of a payment, 0 when paid.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
