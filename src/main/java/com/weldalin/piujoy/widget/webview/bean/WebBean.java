/*
 * Base for messages coming from web pages. The constructor copies the optional msgId, params and
 * token out of the raw JSON, then passes them to the subclass through dealJsBridge. That call runs
 * inside the constructor, so a subclass's own field initialisers have not run yet when
 * dealJsBridge executes.
 */
package com.weldalin.piujoy.widget.webview.bean;

import com.google.gson.JsonObject;

/**
 * web使用的实体类
 */

public abstract class WebBean {

    private String msgId;
    private JsonObject params;
    private String token;

    private JsonObject object;

    public WebBean(JsonObject object) throws Exception {
        this.object = object;
        parse();
    }

    /**
     * A missing key leaves its field null. A key holding the wrong JSON type makes Gson throw, and
     * that exception escapes the constructor.
     */
    private void parse() throws Exception {
        if (object.has("msgId")) {
            this.setMsgId(object.get("msgId").getAsString());
        }
        if (object.has("params")) {
            this.setParams(object.get("params").getAsJsonObject());
        }
        if (object.has("token")) {
            this.setToken(object.get("token").getAsString());
        }
        dealJsBridge(this.getMsgId(), this.getToken(), this.getParams());

    }

    public abstract void dealJsBridge(String msgId, String token, JsonObject params);


    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
