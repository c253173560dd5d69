/*
 * Static wrappers over VivoUnionSDK's missing-order calls. Each single trans-no form wraps the
 * number in a one-element list and ends in the list overload, which hands the list to
 * reportOrderComplete.
 */
package com.xy;

import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Collections;
import java.util.List;

public class VivoUnionHelper {

    public static void queryMissOrderResult(String uid) {
        VivoUnionSDK.queryMissOrderResult(uid);
    }

    public static void reportOrderComplete(String transNo) {
        reportOrderComplete(Collections.singletonList(transNo));
    }

    public static void reportOrderComplete(String transNo, boolean isMissOrder) {
        reportOrderComplete(transNo);
    }

    public static void reportOrderComplete(List<String> transNos) {
        VivoUnionSDK.reportOrderComplete(transNos);
    }
}
