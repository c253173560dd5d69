// Replacement for the XY middleware: the game's listener for sign-in and sign-out.
package com.xy.mid_common.callback;

import com.xy.mid_common.bean.XYUserInfo;

public interface UserListener {

    void loginSuccess(XYUserInfo userInfo);

    void loginFail(int code, String msg);

    void logout();
}
