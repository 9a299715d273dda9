/*
 * Builds a message for the H5 page through setters only. Gson serializes the private fields into
 * the nested shape shown above. JsMessenger fills one after a network reply: msgId is
 * "netRequest", and token is copied from the page's request.
 */
package com.weldalin.piujoy.widget.webview.bean;

/**
 * A message to the H5 page: {"msgId", "params": {"method", "data"}, "token"}; data is a JSON
 * text (an article, comments, related articles, or a server reply).
 */
public class FetchMessageBean {

    private String msgId;
    private FetchParams params;
    private String token;

    public FetchMessageBean() {
    }

    public FetchMessageBean(String msgId, FetchParams params, String token) {
        this.msgId = msgId;
        this.params = params;
        this.token = token;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setParams(FetchParams params) {
        this.params = params;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * data holds the reply as text, so Gson writes it as a quoted JSON string inside params rather
     * than as a nested object.
     */
    public static class FetchParams {
        private String method;
        private String data;

        public FetchParams() {
        }

        public FetchParams(String method, String data) {
            this.method = method;
            this.data = data;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
