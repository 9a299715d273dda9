/*
 * Reads a share reply: the page address in the body's visitHtmlUrl becomes the data, and with no
 * such key the data stays null.
 */
package com.weldalin.piujoy.response;

import com.google.gson.JsonObject;

/**
 * The reply of userShare/userShareH5: the address of the shared page (body.visitHtmlUrl).
 */
public class ArticleShareResponse extends DataResponse<String> {

    public ArticleShareResponse() {
        super(null);
    }

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) {
        if (body.has("visitHtmlUrl")) {
            setData(body.get("visitHtmlUrl").getAsString());
        }
    }
}
