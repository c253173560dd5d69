/*
 * Robolectric tests of the game's Android entry. The manifest's launch intent must name
 * AppActivity, and starting it sets Inst, starts AgameSdkMgr and fills GetDeviceId.deviceId after
 * setup returns. Engine scripts are read back from the bridge's static scripts list, which all
 * tests share, so each test reads its end or clears it first.
 */
package org.cocos2dx.javascript;

import static com.xy.XYFunctionTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;

    private AppActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher would open another activity.
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    private String lastScript() {
        return scripts.get(scripts.size() - 1);
    }

    @Test
    public void launcherStartsAppActivityWhichStartsTheSdk() {
        AppActivity activity = launch();
        assertSame(activity, AppActivity.Inst);
        AgameSdkMgr.inst.writeLogToScript();
        assertTrue(lastScript().contains("start init sdk ----> "));
    }

    @Test
    public void deviceIdIsKeptAndTheStoredOneWinsOnALaterStart() throws Exception {
        // deviceId is static, so it is emptied first to see this start fill it.
        GetDeviceId.deviceId = "";
        launch();
        await(() -> GetDeviceId.deviceId.matches("[0-9a-f]{32}"));
        String id = GetDeviceId.deviceId;
        assertEquals(id, app.getSharedPreferences("SP_DEVICES_ID", Context.MODE_PRIVATE).getString("SP_DEVICES_ID", null));
        assertEquals(id, GetDeviceId.readDeviceID(app));

        // After saveDeviceID writes another value, a new start still ends with the first id, and
        // readDeviceID returns it again.
        GetDeviceId.saveDeviceID("another id", app);
        GetDeviceId.deviceId = "";
        launch();
        await(() -> id.equals(GetDeviceId.deviceId));
        assertEquals(id, GetDeviceId.readDeviceID(app));
    }

    @Test
    public void signatureIsTheMd5OfTheFirstCertificate() throws Exception {
        byte[] cert = {(byte) 0xab, 0x01, (byte) 0xf0};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert), new Signature("00")};
        // Only the first of the two certificates is hashed; %032x on a positive BigInteger keeps
        // leading zero digits, so the expected text is always 32 hex characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
        assertEquals(md5, GetDeviceId.getSignature(app));
    }

    @Test
    public void scriptsGoToTheEngineAndTheLogIsFlushedEscaped() {
        launch();
        AgameSdkMgr.inst.writeLogToScript();
        // Cleared after the first flush so only evalStr's script remains to compare.
        scripts.clear();
        AgameSdkMgr.inst.evalStr("cc.log(1)");
        assertEquals(List.of("cc.log(1)"), scripts);

        AgameSdkMgr.inst.Log("say \"hi\" \\o/");
        AgameSdkMgr.inst.writeLogToScript();
        // The flushed log puts a newline before each entry, evalStr's own script included, with
        // quotes and backslashes escaped for the JavaScript string literal.
        assertEquals("ThirdMgr.writeLog(\"\\ncc.log(1)\\nsay \\\"hi\\\" \\\\o/\")", lastScript());
        AgameSdkMgr.inst.writeLogToScript();
        // A second flush sends an empty string, showing the first one emptied the buffer.
        assertEquals("ThirdMgr.writeLog(\"\")", lastScript());
    }

    @Test
    public void playAdMobSaysTheAdIsNotReady() {
        launch();
        AgameSdkMgr.inst.playAdMob();
        assertEquals("广告还没准备好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportWithoutServerIdIsIgnoredAndBadJsonThrows() throws Exception {
        // Runs without launch: a report lacking a server id returns without error, while text that
        // is not JSON throws JSONException.
        AgameSdkMgr.inst.onReportGame("enterServer", "{\"role_id\":\"1\"}");
        assertThrows(JSONException.class, () -> AgameSdkMgr.inst.onReportGame("enterServer", "not json"));
    }

    @Test
    public void payWithoutLoginInfoSaysSo() {
        launch();
        // Clearing loginObject makes onPayGame stop with a toast instead of paying.
        AgameSdkMgr.inst.loginObject = null;
        AgameSdkMgr.inst.onPayGame("1", "p1", "gold", "6", "cp1", "");
        assertEquals("登陆信息异常,请重新登陆后发起充值!", ShadowToast.getTextOfLatestToast());
    }
}
