// Replacement for the XY middleware: the backend's answer to a login verification.
package com.xy.mid_common.bean;

public class LoginUserInfo extends XYCommonResp {

    public String xyuid;
    public String token;
    public String overtime;
}
