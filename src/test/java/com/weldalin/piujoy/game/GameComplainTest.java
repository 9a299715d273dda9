/*
 * Robolectric tests for GameFormComplainActivity, one complain's thread inside a game forum.
 * openThread reaches it as a user would: it opens the forum, switches to the complains tab, taps
 * the first complain, and builds the thread from the intent the forum started for a result. row
 * finds a comment row by its text after scrolling, and send fills the latest comment dialog.
 * GameTestSupport.settle is called after every step that loads data, so each assertion sees
 * finished requests. The tests cover showing and posting comments and replies, the login redirect
 * without a token, and a refresh that fails offline.
 */
package com.weldalin.piujoy.game;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.game.GameFormComplainActivity;
import com.weldalin.piujoy.ui.game.GameForumActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameComplainTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The forum of game 2 (铁骑传说), its complains tab, its first complain's thread. */
    private static GameFormComplainActivity openThread() throws Exception {
        // GameTestSupport.game(1) is the game whose forum is opened. The doc comment above names
        // it.
        Intent intent = GameForumActivity.createIntent(RuntimeEnvironment.getApplication(), GameTestSupport.game(1));
        GameForumActivity forum = Robolectric.buildActivity(GameForumActivity.class, intent).setup().get();
        GameTestSupport.settle();
        ViewPager pager = forum.findViewById(R.id.app_id_activity_game_forum_vp);
        // Page 2 of the forum pager is the complains tab. Row 0 of its list is the complain that
        // gets opened.
        pager.setCurrentItem(2);
        GameTestSupport.texts(pager);
        ((RecyclerView) pager.getChildAt(2).findViewById(R.id.app_layout_refresh_rv)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(forum).getNextStartedActivityForResult();
        // The forum starts the thread for a result with request code 2.
        assertEquals(2, started.requestCode);
        GameFormComplainActivity thread = Robolectric.buildActivity(GameFormComplainActivity.class, started.intent).setup().get();
        GameTestSupport.settle();
        return thread;
    }

    /** The comment row showing text, the list scrolled to the comments. */
    private static android.view.View row(GameFormComplainActivity thread, String text) {
        RecyclerView list = thread.findViewById(R.id.app_layout_refresh_rv);
        // Scrolling to position 1 brings the comment rows past the header into view before the
        // children are searched.
        list.scrollToPosition(1);
        GameTestSupport.texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (GameTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // When no row matches, the error lists every text in the list, so the failure shows what
        // was shown instead.
        throw new AssertionError("no row with " + text + " in " + GameTestSupport.texts(list));
    }

    private static void send(String content) {
        // The dialog is the most recent one shown. This only works right after a tap that opens
        // the comment dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_content_et)).setText(content);
        dialog.findViewById(R.id.dialog_comment_send_tv).performClick();
        // Settling lets the post and the list reload finish before the caller checks toasts or
        // rows.
        GameTestSupport.settle();
    }

    @Test
    public void threadShowsItsCommentsTakesOneAndAReply() throws Exception {
        TestServer.login("13900009401");
        GameFormComplainActivity thread = openThread();
        String shown = GameTestSupport.texts(thread.getWindow().getDecorView());
        // The texts helper joins view texts with "|". This pattern is the complain's topic
        // followed by its content and then the count line.
        assertTrue(shown, shown.contains("副本匹配太慢了|新副本匹配经常要等十分钟以上，希望官方优化。|已有"));
        String first = GameTestSupport.texts(row(thread, "匹配确实太慢了"));
        assertTrue(first, first.contains("匹配确实太慢了，十分钟还没进。|共 1 条回复|"));
        // A comment row starts with its author's name.
        assertTrue(first, first.startsWith("白给王者|"));

        thread.findViewById(R.id.act_complain_btn).performClick();
        send("周末排队更久");
        assertEquals("成功吐槽", ShadowToast.getTextOfLatestToast());
        // Posting a comment sets the thread's result to RESULT_OK for the forum that opened it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(thread).getResultCode());
        // A new comment shows a reply count of 0; the reply below raises it to 1.
        assertTrue(GameTestSupport.texts(row(thread, "周末排队更久")).contains("周末排队更久|共 0 条回复|"));

        row(thread, "周末排队更久").findViewById(R.id.item_comment_tvReply).performClick();
        send("同感");
        assertEquals("成功回复", ShadowToast.getTextOfLatestToast());
        assertTrue(GameTestSupport.texts(row(thread, "周末排队更久")).contains("周末排队更久|共 1 条回复|"));
    }

    @Test
    public void withoutATokenCommentingOpensLogin() throws Exception {
        PreferenceHelper.userPrefs().remove("token");
        GameFormComplainActivity thread = openThread();
        // Clearing the dialog record first lets the final assertNull prove that no dialog opened
        // on either tap.
        ShadowDialog.reset();
        thread.findViewById(R.id.act_complain_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
        // Any row with a reply count line is a comment row. Its reply button must also open login.
        row(thread, "条回复").findViewById(R.id.item_comment_tvReply).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPullThatFailsCanBePulledAgain() throws Exception {
        GameFormComplainActivity thread = openThread();
        RecyclerView list = thread.findViewById(R.id.app_layout_refresh_rv);
        int shown = list.getAdapter().getItemCount();
        RefreshLayout refresh = thread.findViewById(R.id.app_layout_refresh_sr_layout);
        // The refresh runs while TestServer is offline and must end in RefreshState.None with the
        // rows unchanged.
        TestServer.offline(() -> {
            assertTrue(refresh.autoRefresh());
            GameTestSupport.settle();
        });
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(shown, list.getAdapter().getItemCount());
        // A second refresh, back online, also ends idle with the same number of items.
        assertTrue(refresh.autoRefresh());
        GameTestSupport.settle();
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(shown, list.getAdapter().getItemCount());
    }
}
