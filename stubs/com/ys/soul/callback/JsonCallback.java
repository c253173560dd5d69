// Replacement for the Soul HTTP library: parses the body with Gson into the given type.
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class JsonCallback<T> extends Callback<T> {

    private final TypeToken<T> typeToken;

    public JsonCallback(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public T convert(String body) {
        return new Gson().fromJson(body, typeToken.getType());
    }
}
