package com.weldalin.piujoy.widget.webview.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.weldalin.piujoy.util.LogUtil;
import com.weldalin.piujoy.view.ArticleActivity;
import com.weldalin.piujoy.widget.webview.impl.JsMsgParser;

import java.io.Serializable;

public class WebJsBridge implements Serializable {
    private static final String TAG = WebJsBridge.class.getSimpleName();
    private Handler mhHandler;
    private Intent dataIntent;
    private ArticleActivity mActivity;
    private SendJsBridge sendJsBridge;

    public WebJsBridge(Context context, Handler mhHandler, Intent dataIntent, SendJsBridge sendJsBridge) {
        this.mActivity = (ArticleActivity) context;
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
        mhHandler.post(mRunnable);

    }


    private void parserMsg(String json) {
        JsMsgParserImpl msgParser = new JsMsgParserImpl(new JsMsgParser() {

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
                mActivity.initHttpData();
            }

            @Override
            public void error(String msgId, String token, String params) {
                sendJsBridge.error(msgId, token, null, mActivity.getWebView());
            }

            @Override
            public void nativeMethod(String msgId, String token, JsonObject params) {
                sendJsBridge.nativeMethod(msgId, token, params, mActivity.getWebView());
            }
        });

        msgParser.parserMsg(json);

    }

}
