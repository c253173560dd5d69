// Replacement for the XY middleware: the answer of a middleware call.
package com.xy.mid_common.callback;

import android.os.Bundle;

public interface MidCallback {

    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
