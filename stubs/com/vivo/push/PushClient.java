// Stand-in for the vivo push SDK: no push server. Push is initialized once the privacy statement is agreed,
// turned on once initialized, and then answers a reg id made for this install.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;
    private Context context;
    private boolean initialized;
    private boolean on;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException("privacy statement not agreed");
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        on = initialized;
        listener.onStateChanged(on ? 0 : 1);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (!on) {
            listener.onFail(1);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
        String regId = sp.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("regId", regId).apply();
        }
        listener.onSuccess(regId);
    }
}
