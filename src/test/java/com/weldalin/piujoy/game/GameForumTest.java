/*
 * Robolectric tests for GameForumActivity. The forum is opened for one of the GameTestSupport
 * games and allowed to settle, and its header and tabs are then read as text joined by "|". The
 * first test checks the header and tabs, then follows and unfollows against the server's forum
 * detail. It also checks that a follow failing offline leaves the box in its earlier state, and
 * publishes a comment and a complain from the floating menu. The second test checks that following
 * and publishing need a login and that a token the server rejects also opens login.
 */
package com.weldalin.piujoy.game;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.weldalin.lib_middle.widget.circularfloatingactionmenu.library.FloatingActionButton;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.game.GameForumActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameForumTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static GameForumActivity open(int game) throws Exception {
        Intent intent = GameForumActivity.createIntent(RuntimeEnvironment.getApplication(), GameTestSupport.game(game));
        GameForumActivity forum = Robolectric.buildActivity(GameForumActivity.class, intent).setup().get();
        GameTestSupport.settle();
        return forum;
    }

    /** Opens the floating menu and taps the item. */
    private static void publishMenu(GameForumActivity forum, int item) {
        findFab(forum.getWindow().getDecorView()).performClick();
        forum.findViewById(item).performClick();
    }

    /**
     * Depth-first search in child order that returns the first FloatingActionButton found, or null
     * if there is none.
     */
    private static View findFab(View view) {
        if (view instanceof FloatingActionButton) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findFab(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The forum's dialog has a topic field as well as content, unlike the comment dialog in the
     * thread tests.
     */
    private static void send(String topic, String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_topic_et)).setText(topic);
        ((EditText) dialog.findViewById(R.id.dialog_comment_content_et)).setText(content);
        dialog.findViewById(R.id.dialog_comment_send_tv).performClick();
        GameTestSupport.settle();
    }

    /**
     * Selects the page and then reads the pager child with the same index. This relies on the
     * pager's children being in page order.
     */
    private static String tab(GameForumActivity forum, int index) {
        ViewPager pager = forum.findViewById(R.id.app_id_activity_game_forum_vp);
        pager.setCurrentItem(index);
        return GameTestSupport.texts(pager.getChildAt(index));
    }

    @Test
    public void followsListsTheTabsAndPublishesToThem() throws Exception {
        TestServer.login("13900009301");
        GameForumActivity forum = open(2);
        String header = GameTestSupport.texts(forum.getWindow().getDecorView());
        // The follower count is matched with \d+, since following changes it. The tab titles
        // follow the description.
        assertTrue(header, header.matches("纸灯\\|纸灯\\|\\d+人关注\\|关注\\|剪纸风格的解谜冒险.*\\|视频\\|帖子\\|吐槽\\|.*"));
        assertTrue(tab(forum, 1).contains("第五章的机关怎么过|"));
        // This game's complains tab starts empty.
        assertEquals("", tab(forum, 2));

        CheckBox follow = forum.findViewById(R.id.app_id_activity_game_forum_follow_cb);
        follow.performClick();
        GameTestSupport.settle();
        // After each tap the forum detail on the server reports isInterest as "1" or "0", so the
        // box change reached the server.
        assertTrue(GameTestSupport.get("/gameForum/loadForumDetail?gameBarId=13").contains("\"isInterest\":\"1\""));
        follow.performClick();
        GameTestSupport.settle();
        assertTrue(GameTestSupport.get("/gameForum/loadForumDetail?gameBarId=13").contains("\"isInterest\":\"0\""));
        // An offline tap on an unfollowed forum leaves the box unchecked and shows a network error
        // toast.
        TestServer.offline(() -> {
            follow.performClick();
            GameTestSupport.settle();
        });
        assertFalse(follow.isChecked());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        follow.performClick();
        GameTestSupport.settle();
        assertTrue(follow.isChecked());
        // An offline tap on a followed forum leaves it checked, and the server still has the
        // follow. A failed request always restores the box to its state before the tap.
        TestServer.offline(() -> {
            follow.performClick();
            GameTestSupport.settle();
        });
        assertTrue(follow.isChecked());
        assertTrue(GameTestSupport.get("/gameForum/loadForumDetail?gameBarId=13").contains("\"isInterest\":\"1\""));

        publishMenu(forum, R.id.app_id_game_forum_pub_comment);
        send("通关心得", "第五章要先转左边的灯");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment shows first on the posts tab (tab 1). The complain below shows first on
        // tab 2.
        assertTrue(tab(forum, 1).startsWith("通关心得|第五章要先转左边的灯|"));

        publishMenu(forum, R.id.app_id_game_forum_pub_complain);
        send("存档丢了", "更新后存档不见了");
        assertTrue(tab(forum, 2).startsWith("存档丢了|更新后存档不见了|"));
    }

    @Test
    public void followingAndPublishingNeedALogin() throws Exception {
        PreferenceHelper.userPrefs().remove("token");
        GameForumActivity forum = open(0);
        CheckBox follow = forum.findViewById(R.id.app_id_activity_game_forum_follow_cb);
        follow.performClick();
        // Without a token, both the follow box and the publish menu show the login toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(follow.isChecked());
        ShadowDialog.reset();
        publishMenu(forum, R.id.app_id_game_forum_pub_comment);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // No dialog opens, and the forum stays open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(forum.isFinishing());

        // A token the server no longer knows: the follow opens login and the box shows no follow.
        PreferenceHelper.userPrefs().put("token", "expired");
        GameForumActivity stale = open(0);
        CheckBox box = stale.findViewById(R.id.app_id_activity_game_forum_follow_cb);
        box.performClick();
        // The server rejects the token only when the request returns, so the test waits until an
        // activity is started. The box is then left unchecked.
        TestServer.waitFor(() -> shadowOf(stale).peekNextStartedActivity() != null);
        assertFalse(box.isChecked());
    }
}
