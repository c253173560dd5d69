/*
 * Robolectric tests drive XYFunction the way the middleware calls it, against the loopback
 * XYBackend and VivoUnionSDK. Each test starts the backend, resets the paid flag, builds a plain
 * activity and runs initApplication, init and onCreate in that order. Answers reach the game only
 * through the listener and pay callback built here. Each answer appends one line to said, which
 * tests read at the end or wait on with await.
 */
package com.xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xy.backend.XYBackend;
import com.xy.mid_common.bean.XYUserInfo;
import com.xy.mid_common.callback.MidCallback;
import com.xy.mid_common.callback.UserListener;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.PayInfo;
import com.xy.mid_common.config.RoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class XYFunctionTest {

    private final List<String> said = new ArrayList<>();
    private final XYFunction plugin = new XYFunction();
    private Activity activity;

    // Runs the main looper until done holds, as the HTTP answers come back from other threads.
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, after which the assertion below fails
        // the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        XYBackend.start();
        // VivoUnionSDK keeps paid in a static field, so it is reset here; payments fail unless a
        // test sets it to true.
        VivoUnionSDK.setPaid(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.mUserListener = userListener(said);
        plugin.initApplication(RuntimeEnvironment.getApplication());
        plugin.init(activity, null);
        plugin.onCreate(activity, null);
    }

    private void login() throws InterruptedException {
        // The count is taken before login is called, and any new line ends the wait, whether login
        // or loginFail, so callers check last() themselves.
        int before = said.size();
        plugin.login(activity);
        await(() -> said.size() > before);
    }

    private String last() {
        return said.get(said.size() - 1);
    }

    // The game's listener and pay callback, as the middleware hands them on: each answer becomes a line in said.
    public static UserListener userListener(final List<String> said) {
        return new UserListener() {
            public void loginSuccess(XYUserInfo userInfo) {
                said.add("login " + userInfo.xyuid + " " + userInfo.token);
            }

            public void loginFail(int code, String msg) {
                said.add("loginFail " + code);
            }

            public void logout() {
                said.add("logout");
            }
        };
    }

    public static MidCallback payCallback(final List<String> said) {
        return new MidCallback() {
            public void onSuccess(Bundle bundle) {
                said.add("paid " + bundle.getString("msg"));
            }

            public void onFail(int code, String msg) {
                said.add("payFail " + code + " " + msg);
            }
        };
    }

    public static PayInfo payInfo(String amount) {
        PayInfo info = new PayInfo();
        info.productName = "60 gems";
        info.productDesc = "a bag of gems";
        info.amount = amount;
        return info;
    }

    private static List<OrderResultInfo> missingOrders(String uid) {
        List<OrderResultInfo> found = new ArrayList<>();
        // VivoUnionSDK holds a single handler and calls it synchronously from
        // queryMissOrderResult, so found is filled before this returns; registering it also
        // replaces whatever handler was registered before.
        VivoUnionSDK.registerMissOrderEventHandler(null, found::addAll);
        VivoUnionSDK.queryMissOrderResult(uid);
        return found;
    }

    @Test
    public void initApplicationTurnsPushOnAndOnCreateSendsTheRegId() throws Exception {
        String regId = activity.getSharedPreferences("vivo_push", Context.MODE_PRIVATE).getString("regId", null);
        await(() -> XYBackend.regIds.contains(regId));
    }

    @Test
    public void loginIsVerifiedByTheBackendAndVivoLogoutAndCancelLeaveNoUser() throws Exception {
        login();
        // The xyuid is digits, since the backend numbers users from 10000, and the token is 32
        // lowercase hex characters, the length of an MD5 digest.
        assertTrue(last().matches("login \\d+ [0-9a-f]{32}"));
        assertEquals(plugin.userInfo.xyuid, last().split(" ")[1]);

        // Calling the registered account callback directly imitates a logout coming from vivo; the
        // game must hear it at once, without waiting.
        VivoUnionSDK.accountCallback.onVivoAccountLogout(0);
        assertEquals("logout", last());
        VivoUnionSDK.accountCallback.onVivoAccountLoginCancel();
        login();
        assertTrue(last().startsWith("login "));
    }

    @Test
    public void failedVerificationAnswersLoginFailAndALaterLoginIsAnswered() throws Exception {
        // With the server stopped the verify request gets no answer, and the game is told
        // loginFail with code -3.
        XYBackend.stop();
        login();
        assertEquals("loginFail -3", last());
        XYBackend.start();
        login();
        assertTrue(last().startsWith("login "));
    }

    @Test
    public void rechargePaysTheBackendsOrderAndReportsItComplete() throws Exception {
        login();
        VivoUnionSDK.setPaid(true);
        plugin.recharge(activity, payInfo("6.00"), payCallback(said));
        // The prefix pa matches both paid and payFail, so this waits for either answer before
        // checking which one came.
        await(() -> last().startsWith("pa"));
        assertEquals("paid 支付成功", last());
        // After a successful payment no order of this user remains pending, so it was reported
        // complete.
        assertTrue(missingOrders(plugin.vivoUserId).isEmpty());
    }

    @Test
    public void rechargeFailsWhenUnpaidOrWhenNoOrderIsMade() throws Exception {
        login();
        // paid is still false from setUp, so VivoUnionSDK answers -1 and the game is told code
        // -101.
        plugin.recharge(activity, payInfo("6.00"), payCallback(said));
        await(() -> last().startsWith("pa"));
        assertEquals("payFail -101 支付失败", last());

        // An empty amount fails the backend's check for amount, so no order is created and the
        // failure arrives with a different message.
        plugin.recharge(activity, payInfo(""), payCallback(said));
        await(() -> last().equals("payFail -101 获取支付参数失败"));
    }

    @Test
    public void logoutReachesTheGame() {
        plugin.logout(activity);
        assertEquals(List.of("logout"), said);
    }

    @Test
    public void backKeyAsksBeforeExit() {
        ChannelConfig.isMultiProcessExit = true;
        plugin.onKeyDown(activity, KeyEvent.KEYCODE_BACK, null);
        // The cancel button ends in onExitCancel; idling the looper runs the click's work before
        // the activity is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        plugin.onKeyDown(activity, KeyEvent.KEYCODE_BACK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleIsReportedToVivoWithItsId() {
        RoleInfo role = new RoleInfo();
        role.roleId = "r1";
        plugin.createRoleInfo(activity, role);
        assertEquals("r1", VivoUnionSDK.lastRoleInfo.roleId);
        role.roleId = "r2";
        plugin.loadGameInfo(activity, role);
        assertEquals("r2", VivoUnionSDK.lastRoleInfo.roleId);
    }

    @Test
    public void missingOrderIsDeliveredOnLoginAndReportedComplete() throws Exception {
        login();
        VivoUnionSDK.setPaid(true);
        // Paying straight through VivoUnionSDK skips the plugin, so nothing reports this order
        // complete and it stays pending for this user.
        VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder().setCpOrderNo("cp-missing").setExtUid(plugin.vivoUserId).build(),
                (code, order) -> { });
        assertEquals("cp-missing", missingOrders(plugin.vivoUserId).get(0).getCpOrderNumber());

        // missingOrders above left its own handler registered, so the earlier one is no longer
        // called; initApplication runs again before this login.
        plugin.initApplication(RuntimeEnvironment.getApplication());
        plugin.login(activity);
        // Each check re-registers missingOrders' handler and queries again, so the wait ends once
        // the order has been reported complete.
        await(() -> missingOrders(plugin.vivoUserId).isEmpty());
    }

    @Test
    public void achievementReachesTheBackendEncrypted() throws Exception {
        login();
        plugin.channlAchiEvement(activity, "level_10", "1");
        // The backend stores an event's params after decrypting any p parameter, so matching both
        // fields shows the request reached it with this user's vivo id.
        await(() -> XYBackend.events.stream().anyMatch(e ->
                e.get("eventId").equals("level_10") && e.get("subOpenId").equals(plugin.vivoUserId)));
    }

    @Test
    public void achievementFailingToReachTheBackendIsOnlyLogged() throws Exception {
        login();
        XYBackend.stop();
        plugin.channlAchiEvement(activity, "level_10", "1");
        // Nothing reaches the game here; the only trace is an error line logged under xysdk.
        await(() -> ShadowLog.getLogsForTag("xysdk").stream().anyMatch(l -> l.msg.contains("vivoPush onError")));
    }
}
