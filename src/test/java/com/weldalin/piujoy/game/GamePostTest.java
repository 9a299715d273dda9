/*
 * Walks a forum post from end to end. It opens the forum for the first game in the server's list,
 * picks the last post on the pager's second page, and checks the detail header and the first
 * comment. It then posts a comment through the dialog, collects and shares the post, and checks
 * each action against the server's user lists. It opens the reply screen from a comment, and
 * finally destroys the detail screen. viewCount reads the post's count from the server before and
 * after, so the final check holds whatever count the seed starts at.
 */
package com.weldalin.piujoy.game;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.presenter.ReplyPresenter;
import com.weldalin.piujoy.ui.comment.ReplyActivity;
import com.weldalin.piujoy.ui.game.GameForumActivity;
import com.weldalin.piujoy.ui.game.GameForumPostDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePostTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Replaces the whole JSON body with the captured digits, so a body holding "viewCount":7
     * yields 7. If the field is absent, the body is left unchanged and parseInt throws.
     */
    private static int viewCount() throws Exception {
        return Integer.parseInt(GameTestSupport.get("/gameForumPost/loadPostDetail?postId=301")
                .replaceAll(".*\"viewCount\":(\\d+).*", "$1"));
    }

    @Test
    public void postShowsCommentsTakesOneCollectsSharesAndReportsTheVisit() throws Exception {
        TestServer.login("13900009501");
        Intent intent = GameForumActivity.createIntent(RuntimeEnvironment.getApplication(), GameTestSupport.game(0));
        GameForumActivity forum = Robolectric.buildActivity(GameForumActivity.class, intent).setup().get();
        GameTestSupport.settle();
        ViewPager pager = forum.findViewById(R.id.app_id_activity_game_forum_vp);
        pager.setCurrentItem(1);
        RecyclerView posts = pager.getChildAt(1).findViewById(R.id.app_layout_refresh_rv);
        // Binds the post rows so the last child exists to be clicked.
        GameTestSupport.texts(posts);
        posts.getChildAt(posts.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(forum).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);

        // Read before the detail screen opens; the last assertion expects exactly one more once
        // the screen has been destroyed.
        int views = viewCount();
        ActivityController<GameForumPostDetailActivity> controller = Robolectric.buildActivity(GameForumPostDetailActivity.class, started.intent).setup();
        GameForumPostDetailActivity detail = controller.get();
        GameTestSupport.settle();
        RecyclerView list = detail.findViewById(R.id.app_id_activity_article_detail_rv);
        assertTrue(GameTestSupport.texts(list).startsWith("试玩版全收集攻略|手柄不离手 2024-05-20 12:40:00|整理了试玩版所有收集品的位置"));
        // The comments sit in the detail list's second item, so it is scrolled into view before
        // texts reads it.
        list.scrollToPosition(1);
        assertTrue(GameTestSupport.texts(list).contains("评论|手柄不离手|2024-05-20 13:00:00|1|第二个星球的隐藏宝箱在瀑布后面。|"));

        detail.findViewById(R.id.app_id_activity_article_detail_bottom_comment_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_content_et)).setText("地图很有用");
        dialog.findViewById(R.id.dialog_comment_send_tv).performClick();
        GameTestSupport.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A posted comment leaves RESULT_OK on the detail screen for the forum that started it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
        RecyclerView comments = list.findViewById(R.id.app_id_item_article_detail_comments_rv);
        // The new comment leads the list, under the name the server gave this user, which ends in
        // the digits of the login number.
        assertTrue(GameTestSupport.texts(comments).startsWith("玩家9501|"));

        detail.findViewById(R.id.app_id_activity_article_detail_bottom_collect_iv).performClick();
        GameTestSupport.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(GameTestSupport.get("/userCollection/getUserCollection?type=2").contains("\"artId\":301"));

        detail.findViewById(R.id.app_id_activity_article_detail_bottom_share_iv).performClick();
        GameTestSupport.settle();
        // The fourth share option is picked; the test checks only the success toast and that post
        // 301 now appears in the server's type-2 share list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        GameTestSupport.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(GameTestSupport.get("/userShare/getUserShare?type=2").contains("\"artId\":301"));

        // Lays out again so that the refreshed comment rows are bound before the second one is
        // clicked.
        GameTestSupport.texts(comments);
        comments.getChildAt(1).performClick();
        ShadowActivity.IntentForResult replies = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ReplyActivity.class.getName(), replies.intent.getComponent().getClassName());
        // The -1 default makes an absent data_type extra fail the check instead of passing by
        // chance.
        assertEquals(ReplyPresenter.TYPE_POST, replies.intent.getIntExtra("data_type", -1));
        assertEquals(1, replies.requestCode);

        // The visit is expected to be reported on teardown; settle waits for that request before
        // the count is read again.
        controller.pause().stop().destroy();
        GameTestSupport.settle();
        assertEquals(views + 1, viewCount());
    }
}
