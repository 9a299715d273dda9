/*
 * Turns the page's requests into app actions and writes answers back into the page through the
 * inherited sendJsMethod. netRequest issues a GET and returns the reply wrapped in a
 * FetchMessageBean. pageRouter and nativeMethod decode their params with Gson and hand them to a
 * new JsRouterBridge or JsNativeMethodBridge. The send methods push JSON strings that the caller
 * has already built. Every call names its target web view, so one instance serves whatever view it
 * is given.
 */
package com.weldalin.piujoy.widget.webview.bridge;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.StringCallback;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.widget.webview.ProgressWebView;
import com.weldalin.piujoy.widget.webview.base.BaseJsSendBridge;
import com.weldalin.piujoy.widget.webview.bean.FetchMessageBean;
import com.weldalin.piujoy.widget.webview.bean.JsNativeMethodBean;
import com.weldalin.piujoy.widget.webview.bean.JsNetRequestBean;
import com.weldalin.piujoy.widget.webview.bean.JsPageRouterBean;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What the app sends the H5 page (javascript:bridgeFetchMessage(message)), and the handling of
 * the page's routes, network requests and native methods.
 */
public class JsMessenger extends BaseJsSendBridge {

    /**
     * msgId is not used. Absent params make Gson return null, and then nothing is requested or
     * sent back.
     */
    public void netRequest(String msgId, final String token, JsonObject params, final ProgressWebView webView) {

        JsNetRequestBean requestBean = new Gson().fromJson(params, JsNetRequestBean.class);
        if (requestBean == null) {
            return;
        }
        requestNet(token, requestBean, webView);

    }



    public void pageRouter(String msgId, String token, JsonObject params, final ProgressWebView webView) {

        JsPageRouterBean routerBean = new Gson().fromJson(params, JsPageRouterBean.class);
        JsRouterBridge routerBridge = new JsRouterBridge();
        if (routerBean == null) {
            return;
        }
        String router = routerBean.getRouter();
        // Router names match exactly. Any other name falls through every case and does nothing.
        switch (router){
            case "article_detail":
                routerBridge.dealArticle(routerBean.getData(),webView);
                break;
            case "restore_comment":
                routerBridge.dealReplyComment(routerBean.getData(),webView);
                break;
            case "article_comment":
                routerBridge.dealCommontList(routerBean.getData(),webView);
                break;
        }

    }


    /**
     * sendRelation, sendComment and sendArticle all forward a finished JSON string unchanged.
     * sender drops a null string.
     */
    public void sendRelation(String params,ProgressWebView webView) {
        sender(params,webView);
    }

    public void sendComment(String params,ProgressWebView webView) {
        sender(params,webView);

    }

    public void sendArticle(String params,ProgressWebView webView) {
        sender(params,webView);
    }

    public void error(String msgId, String token, JsonObject params, ProgressWebView webView) {
        // Sends the literal "error", quotes included, as the argument. msgId, token and params are
        // ignored.
        sendJsMethod(webView, "\"error\"");
    }

    public void nativeMethod(String msgId, String token, JsonObject params, ProgressWebView webView) {
        dealNatvieMethod(params,webView);
    }


    /**
     * Every message to the page passes through here, and a null string is silently skipped.
     */
    private void sender(String params, ProgressWebView webView) {
        if (params == null) {
            return;
        }
        sendJsMethod(webView, params);
    }

    /**
     * web发起请求处理网络请求
     *
     * @param token  网络的回调标志
     * @param requestBean 网络请求参数
     */

    private void requestNet(final String token, final JsNetRequestBean requestBean, final ProgressWebView webView) {
        // Builds a query from the body's entries, URI-encoding each value. For example,
        // {"page":"2","q":"a b"} gives "&page=2&q=a%20b". Each value must be a JSON primitive,
        // because getAsString throws on an object or array.
        String body = "";
        JsonObject objBody = requestBean.getBody();
        for (Map.Entry<String, JsonElement> element : objBody.entrySet()) {
            String key = element.getKey();
            String value = element.getValue().getAsString();
            body = body + "&" + key + "=" + Uri.encode(value);

        }

        OkgoUtil.get(requestBean.getUrl(), body,this, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                FetchMessageBean messageBean = new FetchMessageBean();
                // msgId is always "netRequest", and the page's token and method are echoed back
                // with the reply. The raw response text s becomes data.
                messageBean.setMsgId("netRequest");
                messageBean.setToken(token);

                FetchMessageBean.FetchParams fetchParams = new FetchMessageBean.FetchParams();
                fetchParams.setData(s);
                fetchParams.setMethod(requestBean.getMethod());

                messageBean.setParams(fetchParams);
                sender(new Gson().toJson(messageBean), webView);
            }

        });
    }


    private void dealNatvieMethod(JsonObject params, ProgressWebView webView) {
        // Each key in data is optional, and a missing one keeps "" or 0. For example, shareDetail
        // with {"id":7} calls dealShare with id 7 and an empty type, title and image. Methods that
        // match no case do nothing.
        JsNativeMethodBean bean = new Gson().fromJson(params, JsNativeMethodBean.class);
       JsonObject data = bean.getData();
        JsNativeMethodBridge bridge = new JsNativeMethodBridge();
        switch (bean.getMethod()){
            case "shareDetail":
                String shareType = "";
                long id = 0;
                String title = "";
                String imgUrl = "";
                if(data.has("shareType")){
                    shareType = data.get("shareType").getAsString();
                }
                if(data.has("id")){
                   id = data.get("id").getAsLong();
                }
                if(data.has("shareTitle")){
                    title = data.get("shareTitle").getAsString();
                }

                if(data.has("shareImage")){
                    imgUrl = data.get("shareImage").getAsString();
                }
                bridge.dealShare(shareType,id,webView,title,imgUrl);
                break;

            case "answerComment":
                long articleId = 0;
                if(data.has("id")){
                    articleId = data.get("id").getAsLong();
                }
                bridge.dealComment(webView,articleId);
                break;

            default:
                break;
        }
    }

}
