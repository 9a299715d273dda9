/*
 * Callbacks for each kind of web message, each given the message id, token and params; only error
 * receives params as a string.
 */
package com.weldalin.piujoy.widget.webview.impl;

import com.google.gson.JsonObject;

public interface JsMsgParser {
    void netRequest(String msgId,String token, JsonObject params);
    void pageRouter(String msgId,String token, JsonObject params);
    void jsInit(String msgId,String token, JsonObject params);
    void error(String msgId, String token,String params);
    void nativeMethod(String msgId, String token,JsonObject params);
}
