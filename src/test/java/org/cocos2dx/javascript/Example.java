/*
 * A single test method runs the steps in order, waiting on each asynchronous answer with await and
 * printing it rather than asserting. Answers to the game are collected in said, and printAnswer
 * prints the first line added after the size it notes.
 */
package org.cocos2dx.javascript;

import static com.xy.XYFunctionTest.await;
import static com.xy.XYFunctionTest.payCallback;
import static com.xy.XYFunctionTest.payInfo;
import static com.xy.XYFunctionTest.userListener;

import android.app.Application;
import android.content.Intent;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xy.XYFunction;
import com.xy.backend.XYBackend;
import com.xy.mid_common.config.RoleInfo;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// README's start example: starts AppActivity as the launcher does, then runs the vivo plug-in as the XY middleware
// calls it, against the backend stand-in, and prints what happens.
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * A CopyOnWriteArrayList, since answers are appended from HTTP threads while the test thread
     * reads the size.
     */
    private final List<String> said = new CopyOnWriteArrayList<>();

    private void print(String line) {
        System.out.println("example: " + line);
    }

    private void printAnswer() throws InterruptedException {
        int before = said.size();
        await(() -> said.size() > before);
        print(said.get(before));
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        print("the launcher starts " + launch.getComponent().getClassName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        // The device id is filled after setup returns, so the test waits until it is no longer
        // empty.
        await(() -> !GetDeviceId.deviceId.isEmpty());
        print("device id " + GetDeviceId.deviceId);
        AgameSdkMgr.inst.writeLogToScript();
        print("the engine ran " + Cocos2dxJavascriptJavaBridge.scripts);

        XYBackend.start();
        XYFunction plugin = new XYFunction();
        plugin.mUserListener = userListener(said);
        plugin.initApplication(app);
        plugin.init(activity, null);
        plugin.onCreate(activity, null);
        plugin.login(activity);
        printAnswer();
        // No setPaid call precedes this, so VivoUnionSDK's static paid flag decides. It starts
        // false, which gives a pay failure unless something set it earlier.
        plugin.recharge(activity, payInfo("6.00"), payCallback(said));
        printAnswer();

        RoleInfo role = new RoleInfo();
        role.roleId = "1001";
        role.roleName = "hero";
        plugin.createRoleInfo(activity, role);
        print("vivo has role " + VivoUnionSDK.lastRoleInfo.roleId + " " + VivoUnionSDK.lastRoleInfo.roleName);
        plugin.channlAchiEvement(activity, "level_10", "1");
        // The achievement is sent asynchronously, so the event list is waited on before printing.
        await(() -> !XYBackend.events.isEmpty());
        print("the backend has push reg ids " + XYBackend.regIds + " and events " + XYBackend.events);
        // Stopping frees the loopback port for whatever starts the backend next.
        XYBackend.stop();
    }
}
