/*
 * Shows a single web page in a ProgressWebView under a title bar. getStartIntent puts the title
 * and URL into extras and init reads them back. initView inflates the layout and configures the
 * web settings, then initValue sets the title and loads the URL, so the settings are in place
 * before the first load. The back icon finishes the activity.
 */
package com.weldalin.piujoy.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.LogUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.widget.webview.ProgressWebView;

public class WebViewActivity extends BaseActivity<BasePresenter> {
    private static final String TAG = "com.weldalin.piujoy.ui.WebViewActivity";

    private String pageTitle;
    private String pageUrl;

    private ProgressWebView webView;

    /**
     * The extra keys "web_title" and "web_url" must match the ones read in init.
     */
    public static Intent getStartIntent(Context context, String title, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("web_title", title);
        i.putExtra("web_url", url);
        return i;
    }

    @Override
    public void init() {
        pageTitle = getIntent().getStringExtra("web_title");
        pageUrl = getIntent().getStringExtra("web_url");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_web_view);
        webView = findView(R.id.web_view_wv);
        configWebSettings();
    }

    private void configWebSettings() {
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); //初始图片缩放率
        webView.getSettings().setAllowFileAccess(false);
        // JavaScript, DOM storage and database storage are enabled so script-driven pages can run
        // and keep local data, while local file access stays off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开新窗口
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //设置支持缩放。(缩放的前提是支持setBuiltInZoomControls(true)
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // Wide viewport together with overview mode lays the page out to the screen width.
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // When ConfigUtils reports the network type as the string "null", cached content is used
        // even if stale, with the network as fallback; otherwise the page's cache headers decide.
        if (ConfigUtils.getNetworkType(context).equals("null")) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            // 根据cache-control决定是否从网络上取数据
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    @Override
    public void initListener() {
        findView(R.id.app_id_title_back_iv).setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // Logs the title and URL taken from the intent before the page loads.
        LogUtils.log(TAG + ", title:" + pageTitle + ", url:" + pageUrl);
        TextView titleTv = findView(R.id.app_id_title_title_tv);
        titleTv.setText(pageTitle);
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the back icon is handled here; every other click reaches just the base class
        // handler.
        if (id == R.id.app_id_title_back_iv) {
            finish();
        }
    }
}
