// Replacement for the Soul HTTP library: a response, its body converted, or null when the request failed.
package com.ys.soul.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
