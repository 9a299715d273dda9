/*
 * Pairs the upload token read from the reply body with the file paths given at construction, so
 * whoever handles the reply knows which files the token is for.
 */
package com.weldalin.piujoy.response;

import com.google.gson.JsonObject;
import com.weldalin.piujoy.base.BaseResponse;

import java.util.ArrayList;

/**
 * An upload token, with the files it was asked for.
 */
public class UploadTokenResponse extends BaseResponse {

    /**
     * Held as passed in, not copied here.
     */
    private final ArrayList<String> filePaths;
    private String token;

    public UploadTokenResponse(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
    }

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) {
        token = body.get("token").getAsString();
    }

    public String getToken() {
        return token;
    }

    public ArrayList<String> getFilePaths() {
        return filePaths;
    }
}
