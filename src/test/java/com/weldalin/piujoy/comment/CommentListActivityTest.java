/*
 * Tests the article comment list against the test server: paging, thumbs-up by long press,
 * replying to a comment, posting a new one, opening a picture, and that posting without a token
 * leads to login. text and send are shared helpers, and CommendListActivityTest also uses text.
 * send always works on the latest dialog, so that dialog must have been opened just before.
 */
package com.weldalin.piujoy.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.comment.CommentListActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_content_et)).setText(text);
        dialog.findViewById(R.id.dialog_comment_send_tv).performClick();
    }

    /** The comment list, once the status view shows it (it is out of the window while loading). */
    static RecyclerView shownList(Activity activity) {
        TestServer.waitFor(() -> activity.findViewById(R.id.app_layout_refresh_rv) != null);
        return activity.findViewById(R.id.app_layout_refresh_rv);
    }

    private static JsonObject firstComment(String articleId) throws Exception {
        // Reads the server's first comment on the article, the one the tests expect at the top.
        return TestServer.body("/articleComment/getArtCommentList", "articleId", articleId).getAsJsonArray("commentList").get(0).getAsJsonObject();
    }

    @Test
    public void commentsPageThumbsUpReplyCommentAndPicture() throws Exception {
        // Eleven comments come from a different account than the one logged in below: ten plain
        // ones, then "有图" with two pictures.
        String other = TestServer.token("13900060001");
        for (int i = 1; i <= 10; i++) {
            TestServer.body("/articleComment/addArticleComment", "token", other, "articleId", "5", "comment", "评论" + i);
        }
        TestServer.body("/articleComment/addArticleComment", "token", other, "articleId", "5", "comment", "有图",
                "pics", "http://img.example/c/1.jpg,http://img.example/c/2.jpg");
        TestServer.login("13900060002");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class,
                CommentListActivity.newIntent(RuntimeEnvironment.getApplication(), "5")).setup().get();
        RecyclerView list = shownList(activity);
        // Pages hold ten: the first load shows 10, one more load shows 11, and a further load
        // finds nothing and only returns the layout to idle.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        RefreshLayout refresh = activity.findViewById(R.id.app_layout_refresh_sr_layout);
        refresh.autoLoadMore();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        refresh.autoLoadMore();
        TestServer.waitFor(() -> refresh.getState() == RefreshState.None);

        View first = list.getChildAt(0);
        // The newest comment, "有图", is the first row.
        assertEquals("有图", text(first, R.id.item_comment_tvContent));
        // A long press gives the thumbs-up, seen on the server as a count of 1.
        assertTrue(first.performLongClick());
        TestServer.waitFor(() -> firstComment("5").get("thumbsUpCount").getAsInt() == 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.findViewById(R.id.item_comment_tvReply).performClick();
        send("回复一下");
        TestServer.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> firstComment("5").get("replyCount").getAsInt() == 1);
        // the reload after the reply answered before the next post reloads again
        TestServer.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);

        // Clearing toasts keeps the earlier "评论成功" from ending the next wait at once.
        ShadowToast.reset();
        activity.findViewById(R.id.app_reply_btn).performClick();
        send("新评论");
        TestServer.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment goes to the top and the list reloads to its first page of 10; loading
        // more then shows all 12 comments.
        TestServer.waitFor(() -> "新评论".equals(text(list.getChildAt(0), R.id.item_comment_tvContent)));
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(refresh.autoLoadMore());
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);

        // the picture last: the viewer's shared-element exit pauses this window's layout
        ((RecyclerView) list.getChildAt(1).findViewById(R.id.item_comment_rvContent)).getChildAt(1).performClick();
        // Tapping the second picture of row 1, where "有图" now sits below the new comment, opens
        // the viewer at position 1.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.weldalin.piujoy.ui.ImageExhibitionActivity", viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("image_exhibition_position", -1));

        // Finishing the screen sets RESULT_OK.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void postingWithoutTokenOpensLogin() {
        // Without a token, sending from the dialog starts LoginActivity; the test polls for it
        // because the start may come after the click returns.
        PreferenceHelper.userPrefs().remove("token");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class,
                CommentListActivity.newIntent(RuntimeEnvironment.getApplication(), "7")).setup().get();
        activity.findViewById(R.id.app_reply_btn).performClick();
        send("没登录");
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.weldalin.piujoy.ui.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
