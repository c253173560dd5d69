// Stand-in for the vivo union SDK: sign-in and billing are not rebuilt. One local account signs in; a payment
// answers unpaid unless a test's own call to setPaid says otherwise; paid orders stay missing until reported complete.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoUnionSDK {

    public static VivoAccountCallback accountCallback;
    public static VivoRoleInfo lastRoleInfo;
    private static MissOrderEventHandler missOrderEventHandler;
    private static boolean privacyAgreed;
    private static boolean paid;
    private static final String openId = UUID.randomUUID().toString().replace("-", "");
    private static final Map<String, OrderResultInfo> missOrders = new LinkedHashMap<>();

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Answers at once on the calling thread with a fresh random token each call, whereas the vivo
     * union SDK shows its own sign-in screen and answers later.
     */
    public static void login(Activity activity) {
        if (!privacyAgreed) {
            accountCallback.onVivoAccountLoginCancel();
            return;
        }
        accountCallback.onVivoAccountLogin("vivo_" + openId.substring(0, 6), openId, UUID.randomUUID().toString());
    }

    public static void setPaid(boolean paid) {
        VivoUnionSDK.paid = paid;
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        if (!paid) {
            callback.onVivoPayResult(-1, null);
            return;
        }
        OrderResultInfo order = new OrderResultInfo(payInfo.cpOrderNo, UUID.randomUUID().toString().replace("-", ""), payInfo.extUid);
        missOrders.put(order.getTransNo(), order);
        callback.onVivoPayResult(0, order);
    }

    public static void queryMissOrderResult(String uid) {
        List<OrderResultInfo> orders = new ArrayList<>();
        for (OrderResultInfo order : missOrders.values()) {
            if (uid.equals(order.uid)) {
                orders.add(order);
            }
        }
        if (missOrderEventHandler != null) {
            missOrderEventHandler.process(orders);
        }
    }

    public static void reportOrderComplete(List<String> transNos) {
        for (String transNo : transNos) {
            missOrders.remove(transNo);
        }
    }

    /**
     * Shows a plain AlertDialog built here, whereas the vivo union SDK shows its own exit screen.
     */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗?")
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRoleInfo = roleInfo;
    }
}
