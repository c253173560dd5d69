// Replacement for the Soul HTTP library: converts a response body and answers on the main thread.
package com.ys.soul.callback;

import com.ys.soul.model.Response;

public abstract class Callback<T> {

    public abstract T convert(String body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
