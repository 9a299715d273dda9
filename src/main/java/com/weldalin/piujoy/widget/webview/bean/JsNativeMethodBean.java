/*
 * Gson fills this from the params of a native_method message. JsMessenger switches on method and
 * reads optional keys from data.
 */
package com.weldalin.piujoy.widget.webview.bean;

import com.google.gson.JsonObject;

/**
 * A native method the H5 page asks for: {"method": "shareDetail" | "answerComment", "data": {...}}.
 */
public class JsNativeMethodBean {

    private String method;
    private JsonObject data;

    public String getMethod() {
        return method;
    }

    public JsonObject getData() {
        return data;
    }
}
