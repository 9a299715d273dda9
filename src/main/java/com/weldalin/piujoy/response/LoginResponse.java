/*
 * Keeps the body's token string; if the body has no token key, getToken returns null.
 */
package com.weldalin.piujoy.response;

import com.google.gson.JsonObject;
import com.weldalin.piujoy.base.BaseResponse;

/**
 * A login reply: the token the server issued.
 */
public class LoginResponse extends BaseResponse {

    private String token;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) {
        // A missing key is skipped rather than read.
        if (body.has("token")) {
            token = body.get("token").getAsString();
        }
    }

    public String getToken() {
        return token;
    }
}
