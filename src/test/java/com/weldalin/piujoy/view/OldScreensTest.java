/*
 * Starts each screen of the older view package from an explicit intent under Robolectric and
 * checks it against TestServer, which is started before every test: what the screen loads, what it
 * sends when the user acts, and where it leads. Each test logs in with its own phone number, and a
 * test that expects an exact row count relies on no other test commenting on its article. Some
 * steps reach private members by reflection, so renaming isSearching or mRefreshListener breaks
 * them.
 */
package com.weldalin.piujoy.view;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.article.PageWebView;
import com.weldalin.piujoy.widget.webview.ProgressWebView;
import com.weldalin.piujoy.widget.webview.bridge.JsBridge;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Robolectric loads no page, so the page-finished callback is fired by hand with the URL
        // the screen last loaded, as a real load would.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        ((JsBridge) page.getJavascriptInterface("WebViewJavascriptBridge")).bridgeSendMessage("{\"msgId\":\"id_init\",\"params\":{},\"token\":\"\"}");
        // Only initRelation is awaited; initData and initComment are read right after, so they
        // must already have reached the page by the time the relation data does.
        TestServer.waitFor(() -> page.data("initRelation") != null);
        assertTrue(page.data("initData").getAsJsonObject("article").get("title").getAsString().contains("铁骑传说"));
        assertTrue(page.data("initComment").has("commentList"));
    }

    @Test
    @Config(shadows = PageWebView.class)
    public void articlePageSendsTheCommentAsTypedAndTheSecondsRead() throws Exception {
        String token = TestServer.login("13911119104");
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, intent(ArticleActivity.class).putExtra("article_id", "19")).setup();
        ArticleActivity activity = controller.get();
        activity.findViewById(R.id.act_article_layoutComment).performClick();
        ((EditText) activity.getDialogEdit().findViewById(R.id.dlg_edit_ed)).setText("画质&帧数都100%满意");
        activity.getDialogEdit().findViewById(R.id.dlg_edit_comfrim).performClick();
        TestServer.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // & and % have meaning in form and URL encoding, so comparing the stored text with the
        // typed one checks that the screen encodes them.
        assertTrue(TestServer.body("/articleComment/getArtCommentList", "articleId", "19").toString().contains("画质&帧数都100%满意"));

        // The lifecycle calls below run at once, so this real sleep is what puts 2000 ms between
        // opening and tearing down the screen; the upload awaited next must then hold a readTime
        // of 2 or more.
        Thread.sleep(2000);
        controller.pause().stop().destroy();
        TestServer.waitFor(() -> TestServer.body("/article/uploadRead", "token", token, "artId", "19").get("readTime").getAsLong() >= 2);
    }

    /** Lays the list out; the text of the view with this id in row i. */
    private static String text(RecyclerView list, int i, int id) {
        // The list is measured at exactly 1080 by 20000 px so that every row fitting in that
        // height is laid out and has a view holder; findViewHolderForAdapterPosition returns null
        // for a row that was not laid out, which the cast below would turn into a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void commentListShowsTheCommentsAndRepliesToOne() throws Exception {
        String token = TestServer.login("13911119101");
        String id = TestServer.body("/articleComment/addArticleComment", "articleId", "17", "comment", "老版评论", "token", token)
                .get("articleCommentId").getAsString();
        ActivityCommentList activity = Robolectric.buildActivity(ActivityCommentList.class, intent(ActivityCommentList.class).putExtra("article_id", "17")).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_comment_listview);
        // Two rows are awaited, with the comment added above at position 0, so this count holds
        // only while no other test comments on article 17.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("老版评论", text(list, 0, R.id.item_comment_tvContent));

        // The reply link on the comment row opens the screen's dialogEdit; its confirm button
        // sends the typed text as a reply to that comment, which is then looked for in the
        // server's reply list for the id taken above.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_tvReply).performClick();
        ((EditText) activity.dialogEdit.findViewById(R.id.dlg_edit_ed)).setText("老版回复");
        activity.dialogEdit.findViewById(R.id.dlg_edit_comfrim).performClick();
        TestServer.waitFor(() -> TestServer.body("/articleCommentReply/getArtCommentReplyList?articleCommentId=" + id).toString().contains("老版回复"));
    }

    @Test
    public void commentListReloadsWhenPulledDown() throws Exception {
        String token = TestServer.login("13911119105");
        // The first comment exists before the screen opens; the second is added after the first
        // load, so only a reload can bring it in.
        TestServer.body("/articleComment/addArticleComment", "articleId", "18", "comment", "第一条", "token", token);
        ActivityCommentList activity = Robolectric.buildActivity(ActivityCommentList.class, intent(ActivityCommentList.class).putExtra("article_id", "18")).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_comment_listview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestServer.body("/articleComment/addArticleComment", "articleId", "18", "comment", "第二条", "token", token);

        SwipeRefreshLayout srl = activity.findViewById(R.id.act_comment_srl);
        long t = SystemClock.uptimeMillis();
        // All events share the time t; the drag goes from y 50 to 450 in 10 px moves, 400 px in
        // all, which must be past the layout's distance to trigger a refresh.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 10) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
        assertTrue(srl.isRefreshing());
        // Robolectric draws no frame, so the spinner's move ends as the layout's own listener ends it
        Field spinnerMoved = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        spinnerMoved.setAccessible(true);
        ((Animation.AnimationListener) spinnerMoved.get(srl)).onAnimationEnd(null);
        // Three rows mean both comments are now listed, and the screen must also have switched the
        // spinner off once the reload finished.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3 && !srl.isRefreshing());
    }

    @Test
    public void replyThreadShowsTheCommentAndItsReplies() throws Exception {
        ReplyCommentData comment = new ReplyCommentData(101, "", "阿喵", "0", "终于定档了，等了好久！", "2024-05-20 11:00:00");
        ActivityReplyComment activity = Robolectric.buildActivity(ActivityReplyComment.class, intent(ActivityReplyComment.class)
                .putExtra("data_type", 1).putExtra("reply_data_comment", comment)).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_comment_listview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        // Row 0 shows the comment handed in through the intent; the server's reply containing 一起冲
        // may land in row 1 or 2, so both are checked.
        assertEquals("终于定档了，等了好久！", text(list, 0, R.id.item_comment_tvContent));
        assertTrue(text(list, 1, R.id.item_comment_tvContent).contains("一起冲") || text(list, 2, R.id.item_comment_tvContent).contains("一起冲"));

        // The login happens after the screen opened; the reply below must still go out with that
        // session and succeed.
        TestServer.login("13911119102");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_comment_tvReply).performClick();
        ((EditText) activity.dialogEdit.findViewById(R.id.dlg_edit_ed)).setText("老版回复的回复");
        activity.dialogEdit.findViewById(R.id.dlg_edit_comfrim).performClick();
        // Any toast ends the wait and the exact text is asserted next, so a failure toast fails
        // here with its own text rather than as a timeout.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void complainThreadShowsItsCommentsAndSendsAGuestToLogin() throws Exception {
        PreferenceHelper.userPrefs().remove("token");
        CommendVo.ComplainBean complain = new Gson().fromJson(TestServer.body("/recommon/listIndexArticle?currentPage=1").get("complain"), CommendVo.ComplainBean.class);
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class, intent(ComplainActivity.class)
                .putExtra("complainId", String.valueOf(complain.getId())).putExtra("complain_data", complain)).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_complain_listView);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        // Row 0 is the topic header built from the bean passed in; row 1 must be a non-empty
        // comment fetched from the server.
        assertEquals(complain.getTopic(), text(list, 0, R.id.item_complainTop_tvTitle));
        assertTrue(text(list, 1, R.id.item_comment_tvContent).length() > 0);

        activity.findViewById(R.id.act_complain_btn).performClick();
        // The keyboard check waits for the keyboard, which opens 500 ms after the dialog.
        Thread.sleep(100);
        // Runs the main looper's tasks that fall due in the next 300 ms before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.dialogEdit.isShowing());
        ((EditText) activity.dialogEdit.findViewById(R.id.dlg_edit_ed)).setText("老版吐槽");
        activity.dialogEdit.findViewById(R.id.dlg_edit_comfrim).performClick();
        // peek leaves the started intent in place for getNextStartedActivity to take below; with
        // the token removed, confirming must start LoginActivity instead of posting the text.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchShowsTheHotTagsAndFindsByKeyword() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = activity.findViewById(R.id.search_tag_hot);
        TestServer.waitFor(() -> hot.getChildCount() > 0);
        ((EditText) activity.findViewById(R.id.search_edit)).setText("铁骑");
        RecyclerView list = activity.findViewById(R.id.search_list);
        // Setting the text alone starts a search; no button is pressed. The list turns visible
        // once results come back.
        TestServer.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertTrue(text(list, 0, R.id.itemArticleList_tv_title).contains("铁骑"));

        ((EditText) activity.findViewById(R.id.search_edit)).setText("迷雾");
        TestServer.waitFor(() -> text(list, 0, R.id.itemArticleList_tv_title).contains("迷雾"));
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.search_edit)).setText("没有这个词");
        TestServer.waitFor(() -> activity.findViewById(R.id.search_layout_noData).isShown());
        assertFalse(list.isShown());
    }

    @Test
    public void searchFollowsTheTypingToItsLastKey() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.search_edit);
        RecyclerView list = activity.findViewById(R.id.search_list);
        int found = TestServer.body("/serach/artcile", "key", "新作").getAsJsonArray("result").size();
        // Two keys set back to back: the list must end on the second key's results even if the
        // answer for 新 arrives later.
        edit.setText("新");
        edit.setText("新作");
        TestServer.waitFor(() -> list.isShown() && list.getAdapter().getItemCount() == found + 1 && text(list, 0, R.id.itemArticleList_tv_title).contains("新作"));
    }

    @Test
    public void searchHistoryKeepsTheLatestTenKeys() throws Exception {
        PreferenceHelper.userPrefs().remove("user_history");
        String[] keys = {"纸灯", "赛道", "火箭", "港口", "灯塔", "森林", "雪山", "河流", "海岛", "峡谷", "沙漠", "冰川"};
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // isSearching is private; each key is set only after the previous search ended, so every
        // key is a separate search and goes into the history.
        Field searching = SearchActivity.class.getDeclaredField("isSearching");
        searching.setAccessible(true);
        for (String key : keys) {
            ((EditText) activity.findViewById(R.id.search_edit)).setText(key);
            TestServer.waitFor(() -> !searching.getBoolean(activity));
        }
        // copyOfRange(keys, 2, 12) is the last ten keys, 火箭 to 冰川: after twelve searches the first
        // two, 纸灯 and 赛道, have dropped out.
        String latest = String.join("^", Arrays.copyOfRange(keys, 2, 12));
        // History is stored oldest first with each key led by ^, so the stored string starts with
        // the separator, as ^火箭^港口...^冰川.
        assertEquals("^" + latest, PreferenceHelper.userPrefs().get("user_history", ""));

        // A new screen reads the history from preferences; its tags must show the same ten in the
        // same order, joined here without the leading ^.
        TagFlowLayout history = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.search_tag_history);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < history.getChildCount(); i++) {
            shown.append(i == 0 ? "" : "^").append(((TextView) history.getChildAt(i)).getText());
        }
        assertEquals(latest, shown.toString());
    }

    @Test
    public void recommendListShowsTheComplainAndReportsAnUnlikedArticle() throws Exception {
        String token = TestServer.login("13911119103");
        CommendVo.ComplainBean complain = new Gson().fromJson(TestServer.body("/recommon/listIndexArticle?currentPage=1").get("complain"), CommendVo.ComplainBean.class);
        ReCommendArtivity activity = Robolectric.buildActivity(ReCommendArtivity.class, intent(ReCommendArtivity.class).putExtra("complain_data", complain)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recomend_listview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 2);
        assertEquals(complain.getTopic(), text(list, 0, R.id.item_recomend_head_title));
        String title = text(list, 1, R.id.recomend_tv_title);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recomend_layout_unlike).performClick();
        // Picks the option under unlike_dialog_layout2 in the dialog the unlike button opened; the
        // article must then drop out of this token's recommendation list on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.unlike_dialog_layout2).performClick();
        TestServer.waitFor(() -> !TestServer.body("/recommon/listArticle?token=" + token).toString().contains(title));
    }

    @Test
    public void splashOpensTheMainScreenWhoseTabsFillFromTheServer() throws Exception {
        // With these granted before start, the splash goes straight on; the started intent is read
        // right after setup with no waiting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        int tags = TestServer.body("/tag/listTag").getAsJsonArray("tagList").size();
        // One tab more than the server's tags must appear once the tag list has loaded.
        TestServer.waitFor(() -> tabs.getTabCount() == tags + 1);
        main.findViewById(R.id.act_main_tabMine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_set).getVisibility());
    }
}
