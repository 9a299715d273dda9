// Stand-in for OkGo 2.x (not served by Maven Central): only the members this app calls, on OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: its URL, parameters and tag. execute() calls onBefore at once, sends the request
 * with OkHttp (sent again on I/O errors up to the retry count), runs convertSuccess on the network
 * thread, then onSuccess or onError, and onAfter, on the main thread. A response other than 2xx is
 * an error.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** The request parameters with the common ones first. */
    protected HttpParams allParams() {
        HttpParams all = new HttpParams();
        all.put(OkGo.getInstance().getCommonParams());
        all.put(params);
        return all;
    }

    protected abstract Request buildRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final OkGo okGo = OkGo.getInstance();
        Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliverError(callback, null, null, e);
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int tries;

            @Override public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (tries++ < okGo.getRetryCount()) {
                    call.clone().enqueue(this);
                } else {
                    deliverError(callback, call, null, e);
                }
            }

            @Override public void onResponse(Call call, Response response) {
                Response buffered;
                byte[] bytes;
                try {
                    ResponseBody body = response.body();
                    bytes = body != null ? body.bytes() : new byte[0];
                    buffered = copy(response, bytes);
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                if (call.isCanceled()) return;
                if (!buffered.isSuccessful()) {
                    deliverError(callback, call, buffered, new IllegalStateException(
                            "HTTP " + buffered.code() + " " + buffered.request().url()));
                    return;
                }
                final T data;
                try {
                    data = callback.convertSuccess(buffered);
                } catch (Exception e) {
                    deliverError(callback, call, buffered, e);
                    return;
                }
                final Response fresh = copy(buffered, bytes);
                okGo.getDelivery().post(() -> {
                    callback.onSuccess(data, call, fresh);
                    callback.onAfter(data, null);
                });
            }
        });
    }

    private static Response copy(Response response, byte[] bytes) {
        ResponseBody body = response.body();
        return response.newBuilder()
                .body(ResponseBody.create(body != null ? body.contentType() : null, bytes))
                .build();
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call,
                                         final Response response, final Exception e) {
        OkGo.getInstance().logException(e);
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onError(call, response, e);
            callback.onAfter(null, e);
        });
    }
}
