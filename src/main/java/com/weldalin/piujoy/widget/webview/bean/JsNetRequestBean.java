/*
 * Plain mutable holder for one request from a web page: an HTTP method string, a URL, a Gson JSON
 * body and the name of a callback. Fields are set through the four-argument constructor or the
 * setters. Nothing is validated, so any field may be null, and the empty constructor leaves all
 * four null.
 */
package com.weldalin.piujoy.widget.webview.bean;

import com.google.gson.JsonObject;

/**
 * 发起网络请求封装
 */

public class JsNetRequestBean {

    private String method;
    private String url;
    private JsonObject body;
    private String callBackMethod;

    public JsNetRequestBean() {
    }

    public JsNetRequestBean(String method, String url, JsonObject body, String callBackMethod) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callBackMethod = callBackMethod;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JsonObject getBody() {
        return body;
    }

    public void setBody(JsonObject body) {
        this.body = body;
    }

    public String getCallBackMethod() {
        return callBackMethod;
    }

    public void setCallBackMethod(String callBackMethod) {
        this.callBackMethod = callBackMethod;
    }
}
