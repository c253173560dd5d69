// Replacement for the XY middleware: hands the push reg id to the XY backend.
package com.xy.mid_common.utils;

import android.content.Context;
import android.util.Log;

import com.xy.mid_common.config.ApiService;
import com.xy.mid_common.config.ChannelConfig;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

public class XyUtil {

    public static void vivopush_regid(Context context, String regId) {
        Soul.loopPost(ApiService.pushRegId)
                .params("channel", ChannelConfig.appChannel)
                .params("regid", regId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.i("xysdk", "regid sent: " + response.body());
                    }
                });
    }
}
