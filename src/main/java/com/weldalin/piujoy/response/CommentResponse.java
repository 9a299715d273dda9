/*
 * Carries the outcome of an action whose data may be set before parsing; parsing fills data only
 * from a primitive result field.
 */
package com.weldalin.piujoy.response;

/**
 * A reply that only says whether an action worked; data is what the action was about (an id, the
 * ids, a url), set by the presenter or read from the body's "result".
 */
public class CommentResponse extends DataResponse<Object> {

    public CommentResponse() {
        super(null);
    }

    @Override
    protected void parserBody(com.google.gson.JsonObject body, Class<?> parserTarget) {
        // Data set beforehand wins, and a result that is an object or array is ignored.
        if (getData() == null && body.has("result") && body.get("result").isJsonPrimitive()) {
            setData(body.get("result").getAsString());
        }
    }
}
