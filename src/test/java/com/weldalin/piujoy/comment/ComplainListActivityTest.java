/*
 * Robolectric tests that run ComplainListActivity against TestServer. Each test first seeds
 * comments or replies through server endpoints, then opens the activity with a complain's extras
 * and checks what the RecyclerView shows. The tests cover the login redirect, posting, replying
 * and deleting, which comment rows open a reply thread, and recovery after a refresh fails
 * offline. The send and text helpers are shared with CommentListActivityTest, so dialogs and rows
 * are read the same way in both files.
 */
package com.weldalin.piujoy.comment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.ui.comment.ComplainListActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.weldalin.piujoy.comment.CommentListActivityTest.send;
import static com.weldalin.piujoy.comment.CommentListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ComplainListActivityTest {

    @Before
    public void setUp() {
        // Every helper used here (body, token, login, offline, waitFor) talks to TestServer, so it
        // is started before each test.
        TestServer.start();
    }

    /** The thread of a complain, opened with the extras the recommend list's head gives. */
    private static ComplainListActivity open(String complainId) throws Exception {
        // Complain "2" takes its bean from the "complain" field of the server's recommend index
        // response, so the header matches the server's own data. Any other id gets a minimal bean
        // holding only that id and a one-letter topic.
        CommendVo.ComplainBean bean = "2".equals(complainId)
                ? new Gson().fromJson(TestServer.body("/recommon/listIndexArticle").get("complain"), CommendVo.ComplainBean.class)
                : new Gson().fromJson("{\"id\":" + complainId + ",\"topic\":\"t\"}", CommendVo.ComplainBean.class);
        // The activity receives both the serialized bean under "complain_data" and the id string
        // under "complainId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainListActivity.class)
                .putExtra("complain_data", bean).putExtra("complainId", complainId);
        // setup() runs create, start and resume, so the views exist and the first page request has
        // already been issued when the activity is returned.
        return Robolectric.buildActivity(ComplainListActivity.class, intent).setup().get();
    }

    @Test
    public void dailyComplainThread() throws Exception {
        // The comments are written under a second account. The signed-in user added later
        // therefore sees them as someone else's.
        String other = TestServer.token("13900060021");
        // Ten comments plus the ones the server already holds give the 12 that the count below
        // expects, enough to span two pages.
        for (int i = 1; i <= 10; i++) {
            TestServer.body("/complainComment/addComplainComment", "token", other, "complainId", "2", "comment", "吐槽" + i);
        }
        // Without a stored token the complain button must open the login screen and not the
        // comment dialog.
        PreferenceHelper.userPrefs().remove("token");
        ComplainListActivity activity = open("2");
        activity.findViewById(R.id.act_complain_btn).performClick();
        assertEquals("com.weldalin.piujoy.ui.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RecyclerView list = activity.findViewById(R.id.app_layout_refresh_rv);
        // header, 12 comments in two pages, footer
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 14);
        // Child 0 is the header. That only holds because the list has not been scrolled.
        View header = list.getChildAt(0);
        assertEquals("游戏里最让你心动的角色", text(header, R.id.item_complainTop_tvTitle));
        RecyclerView images = header.findViewById(R.id.item_complainTop_rvImage);
        TextView flex = header.findViewById(R.id.item_complainTop_tvImageFlex);
        // With the image grid folded, the header shows 3 images. Tapping the flex text shows all 4
        // and changes its label; a second tap folds it back to 3.
        assertEquals(3, images.getAdapter().getItemCount());
        flex.performClick();
        assertEquals(4, images.getAdapter().getItemCount());
        assertEquals("收起图片", flex.getText().toString());
        // The looper clock moves on a second, so the second tap is not at the same instant as the
        // first. The follow and thumbs-up tests elsewhere wait the same way between repeated taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        flex.performClick();
        assertEquals(3, images.getAdapter().getItemCount());

        // From here on a token is stored, so the same button opens the comment dialog that send
        // fills and submits.
        TestServer.login("13900060022");
        activity.findViewById(R.id.act_complain_btn).performClick();
        send("我来吐槽");
        TestServer.waitFor(() -> "成功吐槽".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment appears at row 1, right under the header, so the list puts the newest
        // first.
        TestServer.waitFor(() -> "我来吐槽".equals(text(list.getChildAt(1), R.id.item_comment_tvContent)));

        // Row 2 is now the newest seeded comment. A reply does not add a row; it only changes that
        // row's reply count. The 15 rows are the earlier 14 plus the comment just posted.
        list.getChildAt(2).findViewById(R.id.item_comment_tvReply).performClick();
        send("回复吐槽");
        TestServer.waitFor(() -> "成功回复".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> "共 1 条回复".equals(text(list.getChildAt(2), R.id.item_comment_tvReplyCount))
                && list.getAdapter().getItemCount() == 15);

        // A long press on the user's own comment deletes it. Row 1 then falls back to "吐槽10", the
        // last seeded comment, which confirms both the delete and the newest-first order.
        list.getChildAt(1).performLongClick();
        TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> "吐槽10".equals(text(list.getChildAt(1), R.id.item_comment_tvContent)));
    }

    @Test
    public void onlyACommentWithRepliesOpensItsThread() throws Exception {
        String other = TestServer.token("13900060023");
        // The reply goes to comment 110, an existing comment on complain 1. The new comment "没人理"
        // gets no replies, so the two rows differ only in whether they have replies.
        TestServer.body("/complainCommentReply/addComplainCommentReply", "token", other, "complainCommentId", "110", "comment", "同感");
        TestServer.body("/complainComment/addComplainComment", "token", other, "complainId", "1", "comment", "没人理");
        ComplainListActivity activity = open("1");
        RecyclerView list = activity.findViewById(R.id.app_layout_refresh_rv);
        // More than two children means the header plus at least two comment rows have been laid
        // out.
        TestServer.waitFor(() -> list.getChildCount() > 2);
        assertEquals("没人理", text(list.getChildAt(1), R.id.item_comment_tvContent));

        // Tapping the reply count of a comment with no replies starts nothing.
        list.getChildAt(1).findViewById(R.id.item_comment_tvReplyCount).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(2).findViewById(R.id.item_comment_tvReplyCount).performClick();
        // Comment 110 opens ReplyActivity with data_type 0 and carries its id in the
        // ReplyCommentData extra.
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.weldalin.piujoy.ui.comment.ReplyActivity", thread.getComponent().getClassName());
        assertEquals(0, thread.getIntExtra("data_type", -1));
        assertEquals(110, ((ReplyCommentData) thread.getSerializableExtra("reply_data_comment")).id);
    }

    @Test
    public void aPullThatFailsCanBePulledAgain() throws Exception {
        ComplainListActivity activity = open("1");
        RecyclerView list = activity.findViewById(R.id.app_layout_refresh_rv);
        // the first page, then the empty second one that ends the list
        TestServer.waitFor(() -> list.getChildCount() > 2
                && list.getChildAt(list.getChildCount() - 1) instanceof LoadMoreView
                && ((LoadMoreView) list.getChildAt(list.getChildCount() - 1)).getState() == LoadMoreView.FINISH);
        int shown = list.getAdapter().getItemCount();
        RefreshLayout refresh = activity.findViewById(R.id.app_layout_refresh_sr_layout);
        // Inside offline the refresh request fails. autoRefresh returning true shows a refresh
        // really started, and waiting for RefreshState.None shows it ended and did not hang.
        TestServer.offline(() -> {
            assertTrue(refresh.autoRefresh());
            TestServer.waitFor(() -> refresh.getState() == RefreshState.None);
        });
        // The failed refresh leaves the rows as they were.
        assertEquals(shown, list.getAdapter().getItemCount());
        assertTrue(refresh.autoRefresh());
        // An online refresh afterwards ends normally and yields the same rows, so the failure left
        // no stuck state.
        TestServer.waitFor(() -> refresh.getState() == RefreshState.None && list.getAdapter().getItemCount() == shown);
    }
}
