/*
 * Parses a reply text into code and msg, and on success only hands the body to parserBody. Any
 * failure along the way, including one thrown by parserBody, turns the reply into code "0" with a
 * parse-error message. Callers therefore only need to test the code.
 */
package com.weldalin.piujoy.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;

/**
 * Reads the server's reply envelope {"result":{"code","msg"},"body":{...}} and hands the body to
 * the subclass. code "1" is success, "-1" a missing or unknown token; a reply that can't be read
 * keeps the code "0".
 */
public abstract class BaseResponse {

    private String code = "0";
    private String msg = "";

    protected abstract void parserBody(JsonObject body, Class<?> parserTarget) throws Exception;

    public void parserResponse(Response response) {
        String text;
        try {
            text = response.body().string();
        } catch (Exception e) {
            // an unreadable body leaves the code "0"
            return;
        }
        parserText(text);
    }

    /** Parses a reply already read as text. */
    public void parserText(String text) {
        try {
            JsonObject root = new JsonParser().parse(text).getAsJsonObject();
            JsonObject result = root.getAsJsonObject("result");
            if (result != null) {
                // A missing result object or code field leaves code at its previous value, which
                // is "0" for a fresh instance.
                if (result.has("code")) {
                    code = result.get("code").getAsString();
                }
                // A JSON null msg is skipped, so msg stays "" instead of causing an error.
                if (result.has("msg") && !result.get("msg").isJsonNull()) {
                    msg = result.get("msg").getAsString();
                }
            }
            JsonElement body = root.get("body");
            if ("1".equals(code) && body != null && body.isJsonObject()) {
                // parserTarget is always passed as null from here.
                parserBody(body.getAsJsonObject(), null);
            }
        } catch (Exception e) {
            // Example: a code of "1" with a body that parserBody cannot read ends as code "0", so
            // deliver treats the reply as an error.
            code = "0";
            msg = "数据解析错误";
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
