/*
 * Shadows WebView so tests can read what the app pushes to the H5 page: each
 * javascript:bridgeFetchMessage(...) URL is parsed and kept, and data(method) returns the payload
 * of the latest kept message for that method.
 */
package com.weldalin.piujoy.article;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The WebView as the H5 page sees it: every javascript: message the app sends the page is kept.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    private final List<JsonObject> messages = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        String prefix = "javascript:bridgeFetchMessage(";
        if (url.startsWith(prefix)) {
            // Cutting off the prefix and the last character, ")", leaves the JSON argument.
            messages.add(new JsonParser().parse(url.substring(prefix.length(), url.length() - 1)).getAsJsonObject());
        }
        super.loadUrl(url);
    }

    /** The data (parsed) of the last id_init message with this method, null before one came. */
    public JsonObject data(String method) {
        JsonObject found = null;
        for (JsonObject m : messages) {
            if (m.getAsJsonObject("params").get("method").getAsString().equals(method)) {
                // params.data is itself a JSON string, so it is parsed again; later matches
                // replace earlier ones.
                found = new JsonParser().parse(m.getAsJsonObject("params").get("data").getAsString()).getAsJsonObject();
            }
        }
        return found;
    }
}
