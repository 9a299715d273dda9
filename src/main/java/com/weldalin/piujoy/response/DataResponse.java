/*
 * Reads a reply body into T with Gson when a type was given. Subclasses that pass null either
 * parse the body themselves or leave data to be set from outside. extra is never parsed; callers
 * only set it and read it back.
 */
package com.weldalin.piujoy.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldalin.piujoy.base.BaseResponse;

import java.lang.reflect.Type;

/**
 * A reply whose body is read into T; extra carries what the request was about (an id, a page,
 * a kind) back to the screen.
 */
public class DataResponse<T> extends BaseResponse {

    private final Type type;
    private T data;
    private Object extra;

    public DataResponse(Type type) {
        this.type = type;
    }

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        if (type != null) {
            data = new Gson().fromJson(body, type);
        }
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * Returns this so the call can be chained onto a new response.
     */
    public DataResponse<T> setExtra(Object extra) {
        this.extra = extra;
        return this;
    }
}
