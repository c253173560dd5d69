// Replacement for the XY middleware: has the XY backend verify a channel login.
package com.xy.mid_common.utils;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.xy.mid_common.bean.LoginUserInfo;
import com.xy.mid_common.callback.LoginVerifyCallback;
import com.xy.mid_common.config.ApiService;
import com.xy.mid_common.config.ChannelConfig;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

public class ChannelLoginUtil {

    public static void loginVerify(Activity activity, String channel, StringBuilder params, final LoginVerifyCallback callback) {
        params.append("&channel=").append(channel);
        Soul.loopGet(NetworkUtil.AESencryption(activity, params, ApiService.loginVerify, ApiService.funsion_aesKey))
                .execute(new JsonCallback<LoginUserInfo>(new TypeToken<LoginUserInfo>() {
                }) {
                    @Override
                    public void onSuccess(Response<LoginUserInfo> response) {
                        LoginUserInfo info = response.body();
                        if (info != null && info.isSuccess()) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFail(info == null ? -1 : info.ret, info == null ? "empty answer" : info.msg);
                        }
                    }

                    @Override
                    public void onError(Response<LoginUserInfo> response) {
                        callback.onFail(-1, "login verification failed");
                    }
                });
    }
}
