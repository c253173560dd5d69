// Stand-in for the XY backend, a game server that is not rebuilt: one small HTTP server on loopback, at the
// address ApiService.host reads. It verifies logins, creates orders, takes the vivo missing-order delivery notice,
// the achievement events and the push reg ids, and keeps the last two for a run to read.
package com.xy.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xy.mid_common.config.ApiService;
import com.xy.mid_common.utils.Md5Util;
import com.xy.mid_common.utils.NetworkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class XYBackend {

    public static final String MISS_ORDER_KEY = "YOUR_VIVO_MISS_ORDER_KEY";
    public static final String VIVO_APP_KEY = "YOUR_VIVO_APP_KEY";
    public static final List<String> regIds = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    private static final Map<String, String> xyuids = new ConcurrentHashMap<>();
    private static final AtomicInteger orders = new AtomicInteger();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            URI uri = URI.create(ApiService.host);
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", XYBackend::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            Map<String, String> p = params(exchange);
            switch (exchange.getRequestURI().getPath()) {
                case "/login/verify":
                    if (need(answer, p, "uid", "token")) {
                        String xyuid = xyuids.computeIfAbsent(p.get("uid"), uid -> String.valueOf(10000 + xyuids.size()));
                        answer.addProperty("xyuid", xyuid);
                        answer.addProperty("token", Md5Util.MD5(xyuid + p.get("token") + System.nanoTime()));
                        answer.addProperty("overtime", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
                    }
                    break;
                case "/pay/order":
                    if (need(answer, p, "openid", "amount", "productName")) {
                        String orderId = "XY" + System.currentTimeMillis() + orders.incrementAndGet();
                        answer.addProperty("orderId", orderId);
                        answer.addProperty("order_amount", p.get("amount"));
                        answer.addProperty("productName", p.get("productName"));
                        answer.addProperty("productDesc", p.get("productDesc"));
                        answer.addProperty("openid", p.get("openid"));
                        answer.addProperty("notifyUrl", ApiService.host + "/vivo/pay");
                        p.put("orderId", orderId);
                        answer.addProperty("signature", sign(p, VIVO_APP_KEY));
                    }
                    break;
                case "/vivo/notify":
                    String sign = p.remove("sign");
                    if (need(answer, p, "cpOrderNumber", "orderNumber") && !sign(p, MISS_ORDER_KEY).equals(sign)) {
                        fail(answer, "bad sign");
                    }
                    break;
                case "/vivo/push":
                    if (need(answer, p, "subOpenId", "eventId")) {
                        events.add(p);
                    }
                    break;
                case "/push/regid":
                    if (need(answer, p, "regid")) {
                        regIds.add(p.get("regid"));
                    }
                    break;
                default:
                    status = 404;
                    fail(answer, "not found");
            }
        } catch (Exception e) {
            fail(answer, "bad request: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Reads the query and the form body; an AES-encrypted query p stands for the params it carries, as sent.
    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        String text = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = split(text, true);
        if (params.containsKey("p")) {
            byte[] data = NetworkUtil.aes(Cipher.DECRYPT_MODE, ApiService.funsion_aesKey, Base64.getDecoder().decode(params.remove("p")));
            params.putAll(split(new String(data, StandardCharsets.UTF_8), false));
        }
        return params;
    }

    private static Map<String, String> split(String text, boolean decode) {
        Map<String, String> params = new TreeMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                params.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        return params;
    }

    // The MD5 of the params sorted and joined as k=v&k=v, then "#" and the key.
    private static String sign(Map<String, String> params, String key) {
        List<String> pairs = new ArrayList<>();
        params.forEach((k, v) -> pairs.add(k + "=" + v));
        Collections.sort(pairs);
        return Md5Util.MD5(String.join("&", pairs) + "#" + key);
    }

    private static boolean need(JsonObject answer, Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty() || value.equals("null")) {
                fail(answer, key + " is needed");
                return false;
            }
        }
        answer.addProperty("ret", 0);
        answer.addProperty("msg", "ok");
        return true;
    }

    private static void fail(JsonObject answer, String msg) {
        answer.addProperty("ret", 1);
        answer.addProperty("msg", msg);
    }
}
