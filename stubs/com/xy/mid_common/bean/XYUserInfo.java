// Replacement for the XY middleware: the signed-in user handed to the game.
package com.xy.mid_common.bean;

public class XYUserInfo {

    public final String xyuid;
    public final String userName;
    public final String isGuest;
    public final String phone;
    public final String token;
    public final String overtime;

    public XYUserInfo(String xyuid, String userName, String isGuest, String phone, String token, String overtime) {
        this.xyuid = xyuid;
        this.userName = userName;
        this.isGuest = isGuest;
        this.phone = phone;
        this.token = token;
        this.overtime = overtime;
    }
}
