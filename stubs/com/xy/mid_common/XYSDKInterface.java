// Replacement for the XY middleware: the base of a channel plug-in. The middleware creates the plug-in, hands it
// the game's UserListener in mUserListener and calls these members.
package com.xy.mid_common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.mid_common.bean.XYUserInfo;
import com.xy.mid_common.callback.MidCallback;
import com.xy.mid_common.callback.UserListener;
import com.xy.mid_common.config.PayInfo;
import com.xy.mid_common.config.RoleInfo;

public abstract class XYSDKInterface {

    public UserListener mUserListener;
    public XYUserInfo userInfo;

    public void initApplication(Application application) {
    }

    public void init(Activity activity, MidCallback midCallback) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void createRoleInfo(Activity activity, RoleInfo info) {
    }

    public void loadGameInfo(Activity activity, RoleInfo info) {
    }

    public void upgradeRoleInfo(Activity activity, RoleInfo info) {
    }

    // Ends the game where it runs in several processes: finishes the task and kills this process.
    public void forceExit(Activity activity) {
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void login(Activity activity);

    public abstract void recharge(Activity activity, PayInfo payInfo, MidCallback midCallback);

    public abstract void logout(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void channlAchiEvement(Activity activity, String eventName, String num);
}
