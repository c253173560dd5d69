// Replacement for the XY middleware: the answer of the backend's login verification.
package com.xy.mid_common.callback;

import com.xy.mid_common.bean.LoginUserInfo;

public interface LoginVerifyCallback {

    void onSuccess(LoginUserInfo loginUserInfo);

    void onFail(int code, String msg);
}
