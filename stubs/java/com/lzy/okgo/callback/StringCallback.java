// Stand-in for OkGo 2.x (not served by Maven Central): only the members this app calls, on OkHttp 3.
package com.lzy.okgo.callback;

import okhttp3.Response;

/** Hands onSuccess the response body as text. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
