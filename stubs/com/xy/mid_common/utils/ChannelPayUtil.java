// Replacement for the XY middleware: has the XY backend create an order for the channel's payment.
package com.xy.mid_common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.xy.mid_common.callback.MidCallback;
import com.xy.mid_common.config.ApiService;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.PayInfo;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.util.Map;

public class ChannelPayUtil {

    private static final ChannelPayUtil instance = new ChannelPayUtil();

    public static ChannelPayUtil getInstance() {
        return instance;
    }

    public void startPay(Activity activity, PayInfo payInfo, final MidCallback callback) {
        Soul.loopPost(ApiService.createOrder)
                .params("channel", ChannelConfig.appChannel)
                .params("openid", payInfo.sdkUid)
                .params("amount", payInfo.amount)
                .params("productName", payInfo.productName)
                .params("productDesc", payInfo.productDesc)
                .execute(new JsonCallback<JsonObject>(new TypeToken<JsonObject>() {
                }) {
                    @Override
                    public void onSuccess(Response<JsonObject> response) {
                        JsonObject order = response.body();
                        if (order == null || order.get("ret").getAsInt() != 0) {
                            callback.onFail(-1, order == null ? "empty answer" : order.get("msg").getAsString());
                            return;
                        }
                        Bundle bundle = new Bundle();
                        for (Map.Entry<String, JsonElement> entry : order.entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue().getAsString());
                        }
                        callback.onSuccess(bundle);
                    }

                    @Override
                    public void onError(Response<JsonObject> response) {
                        callback.onFail(-1, "order request failed");
                    }
                });
    }
}
