/*
 * Receives strings from the page's JavaScript, which WebView calls on a background thread. It
 * posts each string to the given Handler and parses it there through a fresh JsMsgDispatcher. The
 * dispatcher's callbacks pass network, route, native-method and error messages to the JsMessenger,
 * together with the screen's web view. The init message instead asks the screen to load its
 * article. The context passed in must be the screen itself and implement JsBridgeListener.
 */
package com.weldalin.piujoy.widget.webview.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.weldalin.piujoy.util.LogUtil;
import com.weldalin.piujoy.widget.webview.ProgressWebView;
import com.weldalin.piujoy.widget.webview.impl.JsMsgParser;

import java.io.Serializable;

/**
 * What the H5 page calls (as WebViewJavascriptBridge): bridgeSendMessage(json) with msgId
 * netRequest, pageRouter, id_init or native_method, handled on the main thread; the answers go
 * back through the JsMessenger.
 */
public class JsBridge implements Serializable {
    private static final String TAG = JsBridge.class.getSimpleName();
    private Handler mhHandler;
    private Intent dataIntent;
    private JsBridgeListener mActivity;
    private JsMessenger sendJsBridge;

    public JsBridge(Context context, Handler mhHandler, Intent dataIntent, JsMessenger sendJsBridge) {
        // The cast throws ClassCastException when the context does not implement JsBridgeListener,
        // so construction fails before anything else runs.
        this.mActivity = (JsBridgeListener) context;
        this.mhHandler = mhHandler;
        this.dataIntent = dataIntent;
        this.sendJsBridge = sendJsBridge;
        if (this.dataIntent != null) {
            LogUtil.d(TAG, "this js bridge get intent data success");
        } else {
            LogUtil.d(TAG, "this js bridge get intent data null or fail");
        }

    }

    @JavascriptInterface
    public void bridgeSendMessage(final String jsonStr) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("js调用Android", jsonStr);
                parserMsg(jsonStr);
            }
        };
        // Posting moves the work onto the Handler's thread, where the screen and the web view are
        // touched. The page's call returns before its message is handled.
        mhHandler.post(mRunnable);

    }


    private void parserMsg(String json) {
        // A new dispatcher and callback set is built for every message, so no state carries from
        // one message to the next.
        JsMsgDispatcher msgParser = new JsMsgDispatcher(new JsMsgParser() {

            @Override
            public void netRequest(String msgId, String token, JsonObject params) {
                sendJsBridge.netRequest(msgId, token, params, mActivity.getWebView());
            }

            @Override
            public void pageRouter(String msgId, String token, JsonObject params) {
                sendJsBridge.pageRouter(msgId, token, params, mActivity.getWebView());
            }

            @Override
            public void jsInit(String msgId, String token, JsonObject params) {
                mActivity.loadArticle();
            }

            @Override
            public void error(String msgId, String token, String params) {
                // The dispatcher's text params are dropped. The messenger gets null and sends only
                // its error marker.
                sendJsBridge.error(msgId, token, null, mActivity.getWebView());
            }

            @Override
            public void nativeMethod(String msgId, String token, JsonObject params) {
                sendJsBridge.nativeMethod(msgId, token, params, mActivity.getWebView());
            }
        });

        msgParser.parserMsg(json);

    }

    /**
     * The screen showing the page.
     */
    public interface JsBridgeListener {
        ProgressWebView getWebView();

        /** The page is ready (id_init): fetch the article and send it to the page. */
        void loadArticle();
    }
}
