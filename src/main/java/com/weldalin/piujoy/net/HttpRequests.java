/*
 * Turns a query-style string into form params, adds the stored token and posts them through OkGo.
 * The callback and tag go to OkGo unchanged.
 */
package com.weldalin.piujoy.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

/**
 * Form posts built from a "key=value&key=value" string, with the user's token added.
 */
public class HttpRequests {

    public static void post(String url, String params, Object tag, AbsCallback callback) {
        HttpParams httpParams = new HttpParams();
        // A null params string is allowed and sends the token alone. Each pair is split at its
        // first '=', so "a=1&b&=2&c=x=y" sends a="1" and c="x=y". Pairs with no '=' or an empty
        // key are dropped, and values are not URL-decoded.
        if (params != null) {
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    httpParams.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        // Put after the caller's pairs. The default is "" when no token is stored.
        httpParams.put("token", PreferenceHelper.userPrefs().get("token", ""));
        OkGo.post(url).params(httpParams).tag(tag).execute(callback);
    }
}
