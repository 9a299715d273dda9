package com.weldalin.piujoy.view;

import android.content.Intent;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.article.PageWebView;
import com.weldalin.piujoy.widget.webview.ProgressWebView;
import com.weldalin.piujoy.widget.webview.bridge.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's content screens (view/), started directly as nothing routes to them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    @Config(shadows = PageWebView.class)
    public void articlePageGetsTheArticleItsCommentsAndRelated() {
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent(ArticleActivity.class).putExtra("article_id", "2")).setup().get();
        ProgressWebView webView = activity.findViewById(R.id.act_article_webView);
        PageWebView page = Shadow.extract(webView);
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        ((JsBridge) page.getJavascriptInterface("WebViewJavascriptBridge")).bridgeSendMessage("{\"msgId\":\"id_init\",\"params\":{},\"token\":\"\"}");
        TestServer.waitFor(() -> page.data("initRelation") != null);
        assertTrue(page.data("initData").getAsJsonObject("article").get("title").getAsString().contains("铁骑传说"));
        assertTrue(page.data("initComment").has("commentList"));
    }
}
