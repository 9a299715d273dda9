/*
 * Posts form requests through OkGo and turns each reply into a callback on the view. request fills
 * a BaseResponse supplied by the caller from the reply text and passes it to deliver. deliver
 * picks onEvent or onEventError by the reply code, while transport failures go straight to fail.
 * Only views that implement BaseView hear anything.
 */
package com.weldalin.piujoy.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the presenters: posts a request to the backend (path under ApiUrls.baseUrl, the user's
 * token added) and reports the parsed reply to the view as onEvent or onEventError. The presenter
 * is the request tag, so cancel() drops what is in flight.
 */
public abstract class BasePresenter<V> {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /**
     * Posts params to path; on code "1" the view gets onEvent(type, response), else
     * onEventError(type, code, msg) ("-1": not logged in).
     */
    protected <R extends BaseResponse> void request(final EventType type, String path, HttpParams params,
                                                    final R response) {
        // A null params is replaced so that the token can always be added.
        if (params == null) {
            params = new HttpParams();
        }
        // The token is sent on every request; it is empty when no user is logged in.
        params.put("token", PreferenceHelper.userPrefs().get("token", ""));
        // Tagging the call with this presenter is what lets cancel find it later.
        OkGo.post(ApiUrls.baseUrl + path).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response r) {
                // The same response instance is both parsed and delivered, so its code decides
                // which branch deliver takes.
                response.parserText(s);
                deliver(type, response);
            }

            @Override
            public void onError(Call call, Response r, Exception e) {
                // Transport failures report code "0", the same code BaseResponse keeps for a reply
                // it cannot read.
                fail(type, "0", "网络请求失败");
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void deliver(EventType type, BaseResponse response) {
        // A view that does not implement BaseView receives neither a success nor an error.
        if (!(view instanceof BaseView)) {
            return;
        }
        if ("1".equals(response.getCode())) {
            ((BaseView<EventType>) view).onEvent(type, response);
        } else {
            fail(type, response.getCode(), response.getMsg());
        }
    }

    @SuppressWarnings("unchecked")
    protected void fail(EventType type, String code, String msg) {
        if (view instanceof BaseView) {
            ((BaseView<EventType>) view).onEventError(type, code, msg);
        }
    }

    public void cancel() {
        OkGo.getInstance().cancelTag(this);
    }
}
