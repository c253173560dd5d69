// Replacement for the XY middleware: the XY backend's URLs. The address is the setting xy.backend,
// by default the backend stand-in (com.xy.backend.XYBackend) on this machine.
package com.xy.mid_common.config;

public class ApiService {

    public static final String host = System.getProperty("xy.backend", "http://127.0.0.1:18631");
    public static final String loginVerify = host + "/login/verify";
    public static final String createOrder = host + "/pay/order";
    public static final String vivoNotifyUrl = host + "/vivo/notify";
    public static final String vivoPush = host + "/vivo/push";
    public static final String pushRegId = host + "/push/regid";
    public static final String funsion_aesKey = "YOUR_XY_AES_KEY!";
}
