// Replacement for the XY middleware: AES-encrypts request params into the query of a URL.
package com.xy.mid_common.utils;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NetworkUtil {

    public static String AESencryption(Context context, StringBuilder params, String url, String aesKey) {
        try {
            byte[] data = aes(Cipher.ENCRYPT_MODE, aesKey, params.toString().getBytes(StandardCharsets.UTF_8));
            return url + "?p=" + URLEncoder.encode(Base64.getEncoder().encodeToString(data), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] aes(int mode, String aesKey, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(aesKey.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return cipher.doFinal(data);
    }
}
