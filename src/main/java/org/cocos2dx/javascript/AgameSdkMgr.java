/*
 * Bridges native SDK-style calls to the game's JavaScript side through one shared static instance.
 * Log and evalStr append each message to a static text buffer. writeLogToScript later escapes that
 * buffer and flushes it into the script as a single ThirdMgr.writeLog call on the GL thread.
 * initSDK starts the background device id lookup in GetDeviceId, while the ad and pay entry points
 * only check a flag or state and show a toast.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AgameSdkMgr {

    public static String TAG = "AGameSdk";

    public static boolean isSandBox = false;

    /** constant */
    public static final String CALLBACK_LOGIN = "90001";
    public static final String CALLBACK_LOGOUT = "90002";

    /** instance */
    public static AgameSdkMgr inst = new AgameSdkMgr();

    /**
     * Read by playAdMob; while it is false, playAdMob only shows a not-ready toast.
     */
    public static boolean adSdkInitSuccess = false;

    private String uid = "";
    public JSONObject loginObject = new  JSONObject();

    /** log info */
    private static String logInfoStr = "";

    /**
     * init SDK Info
     */
    public void initSDK(Activity activity){
        // Goes through the instance Log below, so the message is also buffered for the next
        // writeLogToScript flush.
        Log("start init sdk ----> ");
        GetDeviceId.initDeviceId(AppActivity.Inst);
    }

    public void playAdMob() {
        if (!adSdkInitSuccess) {
            Toast.makeText(AppActivity.Inst,"广告还没准备好",Toast.LENGTH_SHORT).show();
        }
    }

    private void showAd(){

    }

    public void onLoginGame(final int loginType) {
        Log.e("Main","SDKLogin");
    }

    public void onLogOut() {
        Log.e("Main","SDKLogout");
    }

    public void onBindAccount(final int type) {
    }

    public void loadAd(){

    }

    /**
     * 上报游戏角色信息
     *
     * @param reportPointName
     * @param reportJsonStr
     * @throws JSONException
     */
    public void onReportGame(String reportPointName, String reportJsonStr)
            throws JSONException {
        // Malformed JSON throws JSONException to the caller before the server_id check is reached.
        JSONObject reportJsonObj = new JSONObject(reportJsonStr);

        if (!reportJsonObj.has("server_id")) {
            return;
        }
    }

    public void onPayGame(String uid, String pro_id, String pro_name,
                          String pro_price, String cp_order_id, String order_call_back_info) {

        if (loginObject == null) {
            Toast.makeText(AppActivity.Inst,"登陆信息异常,请重新登陆后发起充值!",Toast.LENGTH_SHORT).show();
            return;
        }

    }

    public void evalStr(final String call) {
        // The call text is recorded in the shared log buffer, so it also appears in the next
        // writeLogToScript flush.
        logInfoStr += "\n" + call;
        // Bridge evaluation runs on the GL thread, so the string is posted there rather than
        // evaluated on the caller's thread.
        AppActivity.Inst.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "evalStr =>" + call);
                Cocos2dxJavascriptJavaBridge.evalString(call);
            }
        });
    }

    public void writeLogToScript() {
        String logText = logInfoStr;
        // escape for use inside a JS string literal
        logText = logText.replaceAll("\\\\", "\\\\\\\\");
        logText = logText.replaceAll("\"", "\\\\\"");
        logText = logText.replaceAll("\n", "\\\\n");
        // The buffer is cleared before the post, so anything logged after this point goes to the
        // next flush.
        logInfoStr = "";

        final String logText1 = logText;
        AppActivity.Inst.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String call = "ThirdMgr.writeLog(\"" + logText1 + "\")";
                Log.d(TAG, "evalStr =>" + call);
                Cocos2dxJavascriptJavaBridge.evalString(call);
            }
        });
    }

    public void Log(String log) {
        logInfoStr += "\n" + log;

        Log.d(TAG, log);
    }

}
