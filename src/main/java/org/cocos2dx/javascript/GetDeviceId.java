/*
 * Produces a persistent device identifier and keeps two copies of it. One copy is in
 * SharedPreferences and the other is in a file under external storage, or under the app files
 * directory when external storage is not mounted. initDeviceId runs on a new thread, reads the
 * file and treats the preferences value as the one that counts. When preferences hold no id, it
 * creates an MD5-hashed id from ANDROID_ID plus Build.SERIAL; when the two copies differ, it
 * rewrites the file. getSignature separately hashes the first APK signing certificate with MD5
 * into lowercase hex.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.UUID;

public class GetDeviceId {

    /**
     * Relative path that getDevicesDir joins onto external storage or onto the files directory.
     */
    private static final String CACHE_DEVICES_DIR = "aray/cache/devices";
    private static final String DEVICES_FILE_NAME = ".DEVICES";

    /**
     * Maps a nibble from 0 to 15 to its lowercase hex character for hexdigest.
     */
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Stays empty until the thread started by initDeviceId completes, so callers reading it
     * earlier get an empty string.
     */
    public static String deviceId = "";

    public static boolean isNotEmpty(String str){

        return str != null && str.length() > 0;
    }

    public static void initDeviceId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null when the file is absent or unreadable, which then counts as differing
                    // from a stored preferences value below.
                    String ret_str = readDeviceID(context);
                    // write into sp
                    final SharedPreferences sp = AppActivity.Inst
                            .getSharedPreferences("SP_DEVICES_ID", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = sp.edit();
                    String spId = sp.getString("SP_DEVICES_ID", null);
                    // No stored id, so a new one is generated and kept in preferences and in the
                    // file; getCombinId also writes the file itself.
                    if(!isNotEmpty(spId)) {
                        ret_str = getCombinId(context);
                        editor.putString("SP_DEVICES_ID", ret_str);
                        editor.apply();
                        saveDeviceID(ret_str, context);
                    }else if(!spId.equals(ret_str)){
                        saveDeviceID(spId, context);
                        ret_str = spId;
                    }
                    // assign to global
                    deviceId = ret_str;

                    Log.i("deviceId",ret_str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getUniqueId(Context context){
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;
        return android_id + serial;
    }

    public static String getCombinId(Context context){
        StringBuffer hash_buffer = new StringBuffer();
        try {
            hash_buffer.append(getUniqueId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A random UUID without dashes is used only when nothing was appended, for example when
        // getUniqueId threw.
        if (hash_buffer.length() <= 0) {
            hash_buffer.append(UUID.randomUUID().toString().replace("-", ""));
        }
        // make md5 the result
        String id_str = getMD5(hash_buffer.toString(), false);
        if (hash_buffer.length() > 0){
            saveDeviceID(id_str, context);
        }
        return id_str;
    }

    public static String readDeviceID(Context context) {
        File file = getDevicesDir(context);
        StringBuffer sb = new StringBuffer();
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);

            int ch;
            // Reads one character at a time, so the whole file is returned unchanged, including
            // any line breaks.
            while ((ch = reader.read()) > -1) {
                sb.append((char) ch);
            }

            reader.close();
            return sb.toString();
        } catch (IOException e) {
            // 文件不存在或是读取错误都会进到这里
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Overwrites the file with exactly str; IO errors are printed and otherwise ignored.
     */
    public static void saveDeviceID(String str, Context context) {
        File file = getDevicesDir(context);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter outWriter = new OutputStreamWriter(outputStream, "UTF-8");

            outWriter.write(str);
            outWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getMD5(String value, boolean is_upper_case) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Uses the platform default charset to turn the input into bytes.
            byte[] bytes_md5 = md.digest(value.getBytes());
            md5 = bytesToHex(bytes_md5, is_upper_case);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static String bytesToHex(byte[] bytes, boolean is_upper_case) {
        StringBuffer md5str = new StringBuffer();

        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so adding 256 gives the unsigned value: byte -1 becomes 255
            // and prints as ff.
            if (digital < 0) {
                digital += 256;
            }
            // Pads single-digit values so each byte yields two characters: 10 gives 0a, not a.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        if (is_upper_case) {
            return md5str.toString().toUpperCase();
        } else {
            return md5str.toString().toLowerCase();
        }
    }

    private static File getDevicesDir(Context context) {
        File cacheDir;
        // Returns the .DEVICES file itself, not the directory; parent directories are created on
        // first use.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), CACHE_DEVICES_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            cacheDir = new File(cacheDir, DEVICES_FILE_NAME);
        } else {
            cacheDir = new File(context.getFilesDir(), CACHE_DEVICES_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            cacheDir = new File(cacheDir, DEVICES_FILE_NAME);
        }
        return cacheDir;
    }

    public static String getSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            byte[] bs = packageInfo.signatures[0].toByteArray();
            return hexdigest(bs);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String hexdigest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] hash = messageDigest.digest();
            char[] chars = new char[32];
            int i = 0;
            int j = 0;
            while (true) {
                if (i >= 16)
                    return new String(chars);
                int value = hash[i];
                int next = j + 1;
                // Shift binds before &, so this takes the high nibble. For byte -1, value is -1,
                // then >>> 4 and & 0xF give 15, which is f; the next line writes the low nibble.
                chars[j] = hexDigits[(0xF & value >>> 4)];
                // j moves two slots per byte, so the 16 MD5 bytes fill exactly 32 characters.
                j = next + 1;
                chars[next] = hexDigits[(value & 0xF)];
                i++;
            }
        } catch (Exception e) {
        }
        // Reached only when an exception was caught, since the loop itself returns after 16 bytes.
        return null;
    }
}
