/*
 * Connects the shared XYSDKInterface lifecycle to the vivo union SDK and vivo push client. Login
 * registers a vivo account callback, then has ChannelLoginUtil verify the vivo uid and token with
 * the server, and stores the returned xyUid. The isLogining flag and a non-empty xyUid together
 * stop a second verification from starting. Recharge first fetches signed order fields from the
 * server and keeps them in instance fields, then pay() passes them to vivo's payV2. Missed orders
 * reported by vivo are posted one by one to a notify URL with an MD5 signature, and transactions
 * the server confirms are reported complete to vivo.
 */
package com.xy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.mid_common.XYSDKInterface;
import com.xy.mid_common.bean.LoginUserInfo;
import com.xy.mid_common.bean.XYCommonResp;
import com.xy.mid_common.bean.XYUserInfo;
import com.xy.mid_common.callback.LoginVerifyCallback;
import com.xy.mid_common.callback.MidCallback;
import com.xy.mid_common.callback.UserListener;
import com.xy.mid_common.config.ApiService;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.PayInfo;
import com.xy.mid_common.config.RoleInfo;
import com.xy.mid_common.utils.ChannelLoginUtil;
import com.xy.mid_common.utils.ChannelPayUtil;
import com.xy.mid_common.utils.Md5Util;
import com.xy.mid_common.utils.NetworkUtil;
import com.xy.mid_common.utils.XyUtil;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XYFunction extends XYSDKInterface {
    /**
     * Set from the "openid" key of the pay-parameter bundle; pay() does not pass it to vivo.
     */
    private String openId;
    /**
     * Server-side user id from login verification. An empty string means not logged in, and any
     * non-empty value makes sendVivoLogin return at once.
     */
    private String xyUid;
    /**
     * Order signature returned by the server in recharge and handed to VivoPayInfo in pay().
     */
    private String vivoSignature;
    private String notifyUrl;
    private String appName;
    private UserListener loginCallback;
    private MidCallback payCallback;
    /**
     * State code from turnOnPush. It starts at 0, so onCreate also queries the registration id if
     * the callback has not fired yet.
     */
    private int pushState;
    /**
     * vivo account id from the login callback, null until then. It is sent as sdkUid and extUid
     * for payments and as subOpenId for achievement events.
     */
    public String vivoUserId;

    /**
     * Runs at application start. Privacy consent is passed to the union SDK and the push config,
     * the missed-order handler is registered, and then push is initialized and turned on.
     */
    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        VivoUnionSDK.onPrivacyAgreed(application);
        VivoUnionSDK.registerMissOrderEventHandler(application, mMissOrderEventHandler);
        try {
            PushConfig config = new PushConfig.Builder().agreePrivacyStatement(true).build();
            PushClient.getInstance(application).initialize(config);
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        PushClient.getInstance(application.getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                pushState = state;
                Log.e("====vivopushinit", state + "");
            }
        });
    }

    @Override
    public void init(Activity activity, MidCallback midCallback) {
        super.init(activity, midCallback);
    }

    /**
     * Asks for the push registration id only while pushState is 0. A non-empty id goes to
     * XyUtil.vivopush_regid, and failures are only logged.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (pushState == 0) {
            PushClient.getInstance(activity).getRegId(new IPushQueryActionListener() {
                @Override
                public void onSuccess(String regid) {
                    Log.e("====vivopushregid", regid + "");
                    if (!TextUtils.isEmpty(regid)) {
                        XyUtil.vivopush_regid(activity, regid);
                    }
                }

                @Override
                public void onFail(Integer errorCode) {
                    Log.e("====vivopusherrerCode", errorCode + "");
                }
            });
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    /**
     * The account callback is registered before VivoUnionSDK.login so it receives the result, and
     * it is registered again on each call. loginCallback keeps the current mUserListener for
     * vivo-side logout.
     */
    @Override
    public void login(Activity activity) {
        Log.e("xysdk", "vivo login ");
        loginCallback = mUserListener;
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String s, String vivoUserId, String authToken) {
                // Stores the id before verification so sendVivoLogin and later payments see it,
                // then asks VivoUnionHelper to query missed orders for this account.
                XYFunction.this.vivoUserId = vivoUserId;
                sendVivoLogin(activity, XYFunction.this.vivoUserId, authToken);
                VivoUnionHelper.queryMissOrderResult(XYFunction.this.vivoUserId);
            }

            @Override
            public void onVivoAccountLogout(int i) {
                // Both logout and cancel clear xyUid and isLogining so the next vivo login gets
                // verified again.
                loginCallback.logout();
                isLogining = false;
                xyUid = "";
            }

            @Override
            public void onVivoAccountLoginCancel() {
                isLogining = false;
                xyUid = "";
            }
        });
        VivoUnionSDK.login(activity);
    }

    /**
     * Keeps the callback for pay() and stamps the vivo user id on payInfo before ChannelPayUtil
     * requests order parameters from the server. Any failure to get them is reported as -101.
     */
    @Override
    public void recharge(final Activity activity, PayInfo payInfo, MidCallback midCallback) {
        this.payCallback = midCallback;
        payInfo.sdkUid = this.vivoUserId;
        ChannelPayUtil.getInstance().startPay(activity, payInfo, new MidCallback() {

            @Override
            public void onSuccess(Bundle bundle) {
                // These bundle values overwrite the order fields that pay() reads, so they must be
                // set before pay(activity) is called.
                xyOrder = bundle.getString("orderId");
                vivoSignature = bundle.getString("signature");
                amount = bundle.getString("order_amount");
                notifyUrl = bundle.getString("notifyUrl");
                productName = bundle.getString("productName");
                productDesc = bundle.getString("productDesc");
                openId = bundle.getString("openid");
                pay(activity);
            }

            @Override
            public void onFail(int code, String msg) {
                payCallback.onFail(-101, "获取支付参数失败");
            }
        });
    }

    /**
     * Clears local login state and tells the listener; vivo's own account session is not touched
     * here.
     */
    @Override
    public void logout(Activity activity) {
        xyUid = "";
        isLogining = false;
        mUserListener.logout();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(activity, requestCode, resultCode, intent);
    }

    /**
     * Shows vivo's exit dialog for any key and always returns false, so the event is not consumed
     * here. Cancel does nothing.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // With multi-process exit, forceExit is used; otherwise the activity finishes and
                // System.exit(0) ends the process.
                if (ChannelConfig.isMultiProcessExit) {
                    forceExit(activity);
                } else {
                    activity.finish();
                    System.exit(0);
                }
            }

            @Override
            public void onExitCancel() {

            }
        });
        return false;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * After the base handling, the role id, level, name and server are reported to vivo.
     * loadGameInfo does the same, while upgradeRoleInfo only calls the base class.
     */
    @Override
    public void createRoleInfo(Activity activity, RoleInfo info) {
        super.createRoleInfo(activity, info);
        VivoRoleInfo roleInfo = new VivoRoleInfo(info.roleId, info.level, info.roleName, info.serverId, info.serverName);
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    @Override
    public void loadGameInfo(Activity activity, RoleInfo info) {
        super.loadGameInfo(activity, info);
        VivoRoleInfo roleInfo = new VivoRoleInfo(info.roleId, info.level, info.roleName, info.serverId, info.serverName);
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    @Override
    public void upgradeRoleInfo(Activity activity, RoleInfo info) {
        super.upgradeRoleInfo(activity, info);
    }

    /**
     * Receives orders vivo holds as incomplete and forwards the whole list to checkOrder for
     * server delivery.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List<OrderResultInfo> orderResultInfos) {
            Log.i("sou", "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            checkOrder(orderResultInfos);
        }
    };

    /**
     * True while a verification request is in flight. Failure, logout and cancel reset it; after
     * success it stays true, and xyUid blocks repeats as well.
     */
    boolean isLogining = false;

    /**
     * Builds a query string and has ChannelLoginUtil verify it for ChannelConfig.appChannel. For
     * example, uid "123" and token "abc" give "&xysdk_pid=<channel id>&uid=123&token=abc".
     */
    public void sendVivoLogin(final Activity activity, String uid, String authToken) {
        if (isLogining || !TextUtils.isEmpty(xyUid))
            return;
        isLogining = true;

        final StringBuilder sb = new StringBuilder();
        sb.append("&xysdk_pid=" + ChannelConfig.xyChannelId);
        sb.append("&uid=" + uid);
        sb.append("&token=" + authToken);

        ChannelLoginUtil.loginVerify(activity, ChannelConfig.appChannel, sb, new LoginVerifyCallback() {
            @Override
            public void onSuccess(LoginUserInfo loginUserInfo) {
                // The verified xyuid, token and overtime fill an XYUserInfo. If reading them
                // throws, the error is printed and loginSuccess is not called.
                try {
                    xyUid = loginUserInfo.xyuid;
                    String xytoken = loginUserInfo.token;
                    String overtime = loginUserInfo.overtime;
                    userInfo = new XYUserInfo(xyUid, "", "0", "", xytoken, overtime);
                    mUserListener.loginSuccess(userInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Clearing the flag first lets a retry start a new verification; the failure
                // reaches the listener as -3.
                isLogining = false;
                mUserListener.loginFail(-3, "登录失败");
            }
        });
    }

    /**
     * Order fields written by recharge's success callback and read by pay().
     */
    String xyOrder, amount, productDesc, roleId, productName;

    /**
     * Sends the stored order to vivo payV2, so recharge must have filled the fields first. Result
     * code 0 reports the transaction number complete and sends success to payCallback; any other
     * code fails with -101.
     */
    private void pay(final Activity activity) {
        VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder()
                .setAppId(ChannelConfig.cAppId)
                .setCpOrderNo(xyOrder)
                .setNotifyUrl(notifyUrl)
                .setOrderAmount(amount)
                .setProductDesc(productDesc)
                .setProductName(productName)
                .setVivoSignature(vivoSignature)
                .setExtUid(vivoUserId)
                .build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                if (0 == resultCode) {
                    VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "支付成功");
                    payCallback.onSuccess(bundle);

                } else {
                    payCallback.onFail(-101, "支付失败");
                }
            }

        });
    }

    /**
     * A null or empty list does nothing. Otherwise one delivery request is started per order, and
     * then orderList is reported complete.
     */
    public void checkOrder(List<OrderResultInfo> orderResultInfos) {
        if (orderResultInfos != null && !orderResultInfos.isEmpty()) {
            for (int i = 0; i < orderResultInfos.size(); i++) {
                Log.e("sou", "checkOrder:" + i + "||" + orderResultInfos.size());
                sendDelivery(orderResultInfos.get(i));
            }
            VivoUnionHelper.reportOrderComplete(orderList);
        }
    }

    /**
     * Reports one transaction complete with the flag true; called only after the server confirms
     * delivery.
     */
    private void sendProp(OrderResultInfo orderResultInfo) {
        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
    }

    /**
     * Transaction numbers whose delivery the server confirmed, appended in sendDelivery's response
     * callback.
     */
    List<String> orderList = new ArrayList<>();

    /**
     * Signs the CP order number and vivo transaction number and posts them with loopPost to
     * ApiService.vivoNotifyUrl.
     */
    private void sendDelivery(final OrderResultInfo orderInfo) {
        String cpOrderNumber = orderInfo.getCpOrderNumber();//CP订单号
        String orderNumber = orderInfo.getTransNo();// 渠道订单号

        List<String> params = new ArrayList<>();
        params.add("cpOrderNumber=" + cpOrderNumber);
        params.add("orderNumber=" + orderNumber);
        // The sign is the MD5 of the sorted "key=value" pairs joined by "&", followed by "#" and
        // the key (see getSignature).
        String sign = Md5Util.MD5(getSignature(params));

        Log.e("sou", "sendDelivery  cpOrderNumber:" + cpOrderNumber + "||orderNumber:" + orderNumber + "||sign:" + sign);
        Soul.loopPost(ApiService.vivoNotifyUrl)
                .params("cpOrderNumber", cpOrderNumber)
                .params("orderNumber", orderNumber)
                .params("sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.ys.soul.model.Response<String> stringResponse) {
                        // A body whose ret is "0" counts as delivered: the transaction is
                        // completed with vivo and recorded in orderList. Other replies, parse
                        // errors and request errors are only logged, and the order is not reported
                        // complete.
                        Log.e("sou", "pay onSuccess:" + stringResponse.body());
                        try {
                            VivoShip ship = new Gson().fromJson(stringResponse.body(), VivoShip.class);
                            if (ship.isSuccess()) {
                                sendProp(orderInfo);
                                orderList.add(orderInfo.getTransNo());
                                Log.e("sou", "pay onSuccess 补单成功:" + stringResponse.body());
                            } else {
                                Log.e("sou", "pay onSuccess 补单失败:" + stringResponse.body());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.ys.soul.model.Response<String> response) {
                        Log.e("sou", "pay onError 补单失败 :" + response.body());
                        super.onError(response);
                    }

                });

    }

    /**
     * Sorts params in place, joins them with "&" and no trailing separator, then appends "#" and
     * the key. For example, ["orderNumber=T1","cpOrderNumber=C9"] becomes
     * "cpOrderNumber=C9&orderNumber=T1#<key>".
     */
    private String getSignature(List<String> params) {
        String privateKey = "YOUR_VIVO_MISS_ORDER_KEY";
        StringBuffer sb = new StringBuffer();
        Collections.sort(params);
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i));
            if (i == params.size() - 1) {
                continue;
            }
            sb.append("&");
        }
        // Captured before the key is appended, so the log line shows only the joined parameters.
        String unsignedParams = sb.toString();
        sb.append("#" + privateKey);
        Log.e("sou", "soul genSignature()方法中    加密前的支付参数" + unsignedParams);
        return sb.toString();
    }

    /**
     * Sends vivoUserId as subOpenId and eventName as eventId to ApiService.vivoPush. NetworkUtil
     * AES-encrypts the query with funsion_aesKey, num is not sent, and results are only logged.
     */
    @Override
    public void channlAchiEvement(final Activity activity, String eventName, String num) {
        StringBuilder sb = new StringBuilder();
        sb.append("&subOpenId=" + vivoUserId);
        sb.append("&eventId=" + eventName);

        Soul.loopGet(NetworkUtil.AESencryption(activity, sb, ApiService.vivoPush, ApiService.funsion_aesKey))
                .execute(new JsonCallback<XYCommonResp>(new TypeToken<XYCommonResp>() {
                }) {
                    @Override
                    public void onSuccess(com.ys.soul.model.Response<XYCommonResp> response) {
                        if (response.body().isSuccess()) {
                            Log.e("xysdk", " vivoPush onSuccess:" + response.body().msg);
                        } else {
                            Log.e("xysdk", "vivoPush fail :" + response.body().msg);
                        }
                    }

                    @Override
                    public void onError(com.ys.soul.model.Response<XYCommonResp> response) {
                        super.onError(response);
                        // The error response may carry no body, so msg is read only when the body
                        // is present.
                        Log.e("xysdk", "vivoPush onError :" + (response.body() == null ? null : response.body().msg));
                    }
                });
    }
}
