// Stand-in for OkGo 2.x (not served by Maven Central): only the members this app calls, on OkHttp 3.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hears one request. convertSuccess runs on the network thread and turns the response into T;
 * the other methods run on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Called before the request is sent, on the caller's thread. */
    public void onBefore(BaseRequest request) {
    }

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A network error, a response other than 2xx, or an exception from convertSuccess. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called last, after onSuccess (e null) or onError (t null). */
    public void onAfter(T t, Exception e) {
    }
}
