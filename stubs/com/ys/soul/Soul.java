// Replacement for the Soul HTTP library: real HTTP on a background thread, answered on the main thread.
package com.ys.soul;

import android.os.Handler;
import android.os.Looper;

import com.ys.soul.callback.Callback;
import com.ys.soul.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Soul {

    public static Request loopGet(String url) {
        return new Request(url, false);
    }

    public static Request loopPost(String url) {
        return new Request(url, true);
    }

    public static class Request {

        private final String url;
        private final boolean post;
        private final StringBuilder params = new StringBuilder();

        Request(String url, boolean post) {
            this.url = url;
            this.post = post;
        }

        public Request params(String key, String value) {
            try {
                params.append(params.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                T body = null;
                boolean ok = false;
                try {
                    String target = post || params.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + params;
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    if (in != null) {
                        in.transferTo(text);
                        in.close();
                    }
                    body = callback.convert(text.toString("UTF-8"));
                } catch (Exception e) {
                    ok = false;
                }
                final Response<T> response = new Response<>(body);
                final boolean success = ok;
                main.post(() -> {
                    if (success) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                });
            }).start();
        }
    }
}
