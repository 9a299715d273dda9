/*
 * Adds a 3 dp horizontal progress bar to a WebView, pinned at its top-left corner. The chrome
 * client drives the bar and hides it at progress 100, and the page-finished callback hides it too.
 * A listener receives the page title and each finished load. Both callbacks check the listener for
 * null every time, so it may be set, replaced or cleared at any point. The view also keeps the
 * page's JsBridge and JsMessenger that the screen hands it.
 */
package com.weldalin.piujoy.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.widget.webview.bridge.JsBridge;
import com.weldalin.piujoy.widget.webview.bridge.JsMessenger;

/**
 * WebView with a thin progress bar along its top while a page loads. Links open inside it. The
 * listener hears the page title and the end of each load.
 */
public class ProgressWebView extends WebView {

    private final Context mContext;
    private final ProgressBar progressBar;
    private ProgressWebListener progressWebListener;
    private JsBridge webJsBridge;
    private JsMessenger sendJsBridge;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // AbsoluteLayout params place the bar at x = 0, y = 0 over the page. It spans the full
        // width, and its height is 3 dp converted to pixels.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ConfigUtils.dp2px(context, 3), 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 99 the bar stays visible and at 100 it is hidden. A later value below 100,
                // when a new load starts, shows it again.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (progressWebListener != null) {
                    progressWebListener.onReceivedTitle(title);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden here as well as at progress 100, so whichever callback comes
                // first removes it.
                progressBar.setVisibility(View.GONE);
                if (progressWebListener != null) {
                    progressWebListener.onPageFinished(view, url);
                }
            }
        });
    }

    /**
     * The context the view was made with: the activity showing it.
     */
    public Context getmContext() {
        return mContext;
    }

    /** The page's bridge, kept with the view. */
    public void setWebJsBridge(JsBridge webJsBridge) {
        this.webJsBridge = webJsBridge;
    }

    /** The messenger to the page, kept with the view. */
    public void setSendJsBridge(JsMessenger sendJsBridge) {
        this.sendJsBridge = sendJsBridge;
    }

    /**
     * May be null; both callbacks then skip it.
     */
    public void setProgressWebListener(ProgressWebListener progressWebListener) {
        this.progressWebListener = progressWebListener;
    }

    public interface ProgressWebListener {
        void onReceivedTitle(String title);

        void onPageFinished(WebView view, String url);
    }
}
