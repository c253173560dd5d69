// Stand-in for the vivo union SDK: a paid order, its cp order no and its vivo trans no.
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String cpOrderNumber;
    private final String transNo;
    final String uid;

    OrderResultInfo(String cpOrderNumber, String transNo, String uid) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.uid = uid;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        return cpOrderNumber + "/" + transNo;
    }
}
