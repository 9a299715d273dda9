/*
 * Gson fills this from the params of a pageRouter message. JsMessenger switches on router and
 * passes data to a JsRouterBridge handler.
 */
package com.weldalin.piujoy.widget.webview.bean;

import com.google.gson.JsonObject;

/**
 * A screen the H5 page opens: {"router": "article_detail" | "article_comment" | "restore_comment", "data": {...}}.
 */
public class JsPageRouterBean {

    private String router;
    private JsonObject data;

    public String getRouter() {
        return router;
    }

    public JsonObject getData() {
        return data;
    }
}
