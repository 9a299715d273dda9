/*
 * Drives the H5 article screen through its JavaScript bridge: each test opens an article, acts
 * like the page by sending bridge messages, taps native buttons, then checks the screen, the
 * messages the app pushed back to the page and the test server's stored state. PageWebView,
 * installed as the WebView shadow, records every bridgeFetchMessage call so the data the page
 * received can be read back. The token preference is cleared before each test, so screens act
 * logged out until TestServer.login is called.
 */
package com.weldalin.piujoy.article;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.article.ArticleActivity;
import com.weldalin.piujoy.ui.comment.CommentListActivity;
import com.weldalin.piujoy.ui.comment.ReplyActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.widget.webview.ProgressWebView;
import com.weldalin.piujoy.widget.webview.bridge.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class ArticleActivityTest {

    private ActivityController<ArticleActivity> controller;
    private ArticleActivity activity;
    /**
     * The shadow of the screen's WebView; its data(...) returns what the app sent the page.
     */
    private PageWebView page;
    private JsBridge bridge;

    @Before
    public void setUp() {
        TestServer.start();
        PreferenceHelper.userPrefs().remove("token");
    }

    /** Opens the article screen; the page, once loaded, asks for its data (id_init). */
    private void open(String articleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("article_id", articleId);
        // setup() runs the activity through create, start and resume, so the views and the WebView
        // exist when read below.
        controller = Robolectric.buildActivity(ArticleActivity.class, intent).setup();
        activity = controller.get();
        ProgressWebView webView = activity.findViewById(R.id.act_article_webView);
        page = Shadow.extract(webView);
        assertEquals("file:///android_asset/module/index.html", page.getLastLoadedUrl());
        // The shadow does not run the page, so the test fires onPageFinished itself to let the
        // activity go on as if index.html had loaded.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        bridge = (JsBridge) page.getJavascriptInterface("WebViewJavascriptBridge");
        pageSends("{\"msgId\":\"id_init\",\"params\":{},\"token\":\"\"}");
        // Replies come asynchronously from the server; open returns only once an initRelation
        // message has reached the page, which the tests take as loading being complete.
        TestServer.waitFor(() -> page.data("initRelation") != null);
    }

    /** What the page's script calls: WebViewJavascriptBridge.bridgeSendMessage(json). */
    private void pageSends(String json) {
        bridge.bridgeSendMessage(json);
        // Idling the main looper runs whatever the bridge posted, so on return the app has handled
        // the message and any screen it starts is recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void onIdInitTheArticleCommentsAndRelatedGoToThePage() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("module/index.html")) {
            // Checks that the asset page defines bridgeFetchMessage, the same name PageWebView
            // matches in the javascript: URLs the app loads.
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("bridgeFetchMessage"));
        }
        open("1");
        // Once the data has arrived, the content layout shows and the loading image is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_article_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.act_article_ivLoading).getVisibility());
        JsonObject article = page.data("initData").getAsJsonObject("article");
        assertEquals(TestServer.body("/article/getArticle?artId=1").getAsJsonObject("article").get("title"), article.get("title"));
        assertTrue(article.get("article_content").getAsString().contains("artContent"));
        assertTrue(page.data("initComment").getAsJsonArray("commentList").toString().contains("终于定档了，等了好久！"));
        assertTrue(page.data("initRelation").getAsJsonArray("relateList").size() > 0);
    }

    @Test
    public void collectOpensLoginWithoutTokenThenCollectsAndUncollects() throws Exception {
        open("4");
        View star = activity.findViewById(R.id.act_article_ivStar);
        star.performClick();
        // With no token, tapping the star only starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String token = TestServer.login("13900005101");
        star.performClick();
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The star's drawable is checked by the resource it was made from: the selected star after
        // collecting.
        assertEquals(R.drawable.ic_detail_star_selected, shadowOf(((android.widget.ImageView) star).getDrawable()).getCreatedFromResId());
        // The server, asked with the same token, must report the article as collected (1), and as
        // 0 after the second tap.
        assertEquals(1, TestServer.body("/article/getArticle?artId=4&token=" + token).getAsJsonObject("article").get("isCollect").getAsInt());

        star.performClick();
        TestServer.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TestServer.body("/article/getArticle?artId=4&token=" + token).getAsJsonObject("article").get("isCollect").getAsInt());
    }

    @Test
    public void sharesThroughThePanelAndReportsIt() throws Exception {
        String token = TestServer.login("13900005102");
        open("5");
        activity.findViewById(R.id.act_article_ivShare).performClick();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Index 3 picks the fourth entry of the share dialog's list; the test passes once the
        // success toast shows and the server's share list holds article 5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> TestServer.body("/userShare/getUserShare?token=" + token).toString().contains("\"artId\":5"));
    }

    @Test
    public void commentsFromTheBottomBar() throws Exception {
        TestServer.login("13900005103");
        open("6");
        activity.findViewById(R.id.act_article_layoutComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_content_et)).setText("第六篇底栏评论");
        dialog.findViewById(R.id.dialog_comment_send_tv).performClick();
        TestServer.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send closes the comment dialog.
        assertTrue(!dialog.isShowing());
        assertTrue(TestServer.body("/articleComment/getArtCommentList?articleId=6").toString().contains("第六篇底栏评论"));
    }

    @Test
    public void pageRoutesOpenArticleCommentListAndReplyScreens() {
        open("7");
        // Ids arrive as JSON numbers but are passed on as string extras: id 8 becomes article_id
        // "8".
        pageSends("{\"msgId\":\"pageRouter\",\"params\":{\"router\":\"article_detail\",\"data\":{\"id\":8}}}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("article_id"));

        pageSends("{\"msgId\":\"pageRouter\",\"params\":{\"router\":\"article_comment\",\"data\":{\"articleId\":7}}}");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("article_id"));

        // A restore_comment route opens the reply screen with data_type 1 and a ReplyCommentData
        // built from the message: commentId 107 becomes id, commentUserContent becomes content,
        // and the string "3" of commentUserCount becomes thumbsUpCount 3.
        pageSends("{\"msgId\":\"pageRouter\",\"params\":{\"router\":\"restore_comment\",\"data\":{\"commentId\":107,"
                + "\"commentUser\":\"阿喵\",\"commentUserContent\":\"好文\",\"commentUserCount\":\"3\",\"articleId\":7}}}");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("data_type", 0));
        ReplyCommentData reply = (ReplyCommentData) next.getSerializableExtra("reply_data_comment");
        assertNotNull(reply);
        assertEquals(107, reply.id);
        assertEquals("好文", reply.content);
        assertEquals(3, reply.thumbsUpCount);
    }

    @Test
    public void leavingReportsTheReadingTime() throws Exception {
        String token = TestServer.login("13900005104");
        open("9");
        // Over a second of real time passes, so the reading time reported on leaving is at least
        // 1.
        Thread.sleep(1100);
        // Ending the activity's lifecycle is what sends the reading record; the wait then polls
        // the user's history until its first entry shows it.
        controller.pause().stop().destroy();
        TestServer.waitFor(() -> TestServer.body("/userHistory/getUserHistory?token=" + token).getAsJsonArray("artList")
                .get(0).getAsJsonObject().get("readTime").getAsInt() >= 1);
    }

    @Test
    public void pageAnswerCommentSendsTheWholeText() throws Exception {
        TestServer.login("13900005105");
        open("10");
        // A native_method message asking for answerComment must open the comment dialog.
        pageSends("{\"msgId\":\"native_method\",\"params\":{\"method\":\"answerComment\",\"data\":{\"id\":10}}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_comment_content_et)).setText("A&B #1 +2");
        dialog.findViewById(R.id.dialog_comment_send_tv).performClick();
        TestServer.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestServer.body("/articleComment/getArtCommentList?articleId=10").toString().contains("A&B #1 +2"));
    }
}
