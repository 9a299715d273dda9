/*
 * Robolectric tests for ReplyActivity, the thread view of one comment. The first test reaches the
 * thread the way a user does: it seeds a comment and 11 replies on article 6 and taps the reply
 * count in CommentListActivity. It then replays the started intent, pages the replies, gives
 * thumbs-up to the head and a reply and checks them against the server, and replies to the head.
 * The second test opens threads directly with newIntent, showing that the int type argument
 * decides which thread's replies are loaded.
 */
package com.weldalin.piujoy.comment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.ui.comment.CommentListActivity;
import com.weldalin.piujoy.ui.comment.ReplyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.weldalin.piujoy.comment.CommentListActivityTest.send;
import static com.weldalin.piujoy.comment.CommentListActivityTest.shownList;
import static com.weldalin.piujoy.comment.CommentListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Fetches path from the server with query given as alternating key and value strings. It
     * returns thumbsUpCount of the first element of the array under listKey, so the entry being
     * checked must come first in that list. For example,
     * thumbs("/articleComment/getArtCommentList", "commentList", "articleId", "6") reads the first
     * comment of article 6.
     */
    private static int thumbs(String path, String listKey, String... query) throws Exception {
        return TestServer.body(path, query).getAsJsonArray(listKey).get(0).getAsJsonObject().get("thumbsUpCount").getAsInt();
    }

    @Test
    public void articleCommentThreadPagesThumbsUpAndReplies() throws Exception {
        String other = TestServer.token("13900060011");
        // The id of the comment is read back from the add response. The replies and later server
        // checks need it.
        String commentId = TestServer.body("/articleComment/addArticleComment", "token", other, "articleId", "6", "comment", "楼主").get("id").getAsString();
        // Eleven replies are one more than the first page holds. The first load shows the head
        // plus 10 replies, 11 items, and load more adds the 11th reply, giving 12.
        for (int i = 1; i <= 11; i++) {
            TestServer.body("/articleCommentReply/addArticleCommentReply", "token", other, "articleCommentId", commentId, "comment", "回复" + i);
        }
        TestServer.login("13900060012");
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                CommentListActivity.newIntent(RuntimeEnvironment.getApplication(), "6")).setup().get();
        RecyclerView commentList = shownList(comments);
        TestServer.waitFor(() -> commentList.getChildCount() > 0);
        // Row 0 of the comment list is the comment just added. Its reply count tap starts
        // ReplyActivity, and that intent is reused as is.
        commentList.getChildAt(0).findViewById(R.id.item_comment_tvReplyCount).performClick();
        Intent intent = shadowOf(comments).getNextStartedActivity();

        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        // The title shows the name of the user who wrote the head comment, as the server returns
        // it.
        assertEquals("玩家0011", ((TextView) activity.findViewById(R.id.app_id_title_title_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.app_layout_refresh_rv);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        View head = list.getChildAt(0);
        assertEquals("楼主", text(head, R.id.item_comment_tvContent));
        assertEquals("回复1", text(list.getChildAt(1), R.id.item_comment_tvContent));
        RefreshLayout refresh = activity.findViewById(R.id.app_layout_refresh_sr_layout);
        refresh.autoLoadMore();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A second load more finds nothing left. The test only waits for the refresh layout to go
        // idle.
        refresh.autoLoadMore();
        TestServer.waitFor(() -> refresh.getState() == RefreshState.None);

        // Tapping the count text on the head updates it to "1" at once, before the server
        // confirms. The server check relies on the new comment being first in article 6's list.
        head.findViewById(R.id.item_comment_tvThumbsUp).performClick();
        assertEquals("1", text(head, R.id.item_comment_tvThumbsUp));
        TestServer.waitFor(() -> thumbs("/articleComment/getArtCommentList", "commentList", "articleId", "6") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On a reply row the icon is tapped and not the text; both must count the thumbs-up.
        list.getChildAt(1).findViewById(R.id.item_comment_ivThumbsUp).performClick();
        assertEquals("1", text(list.getChildAt(1), R.id.item_comment_tvThumbsUp));
        TestServer.waitFor(() -> thumbs("/articleCommentReply/getArtCommentReplyList", "artCommentReplyList", "articleCommentId", commentId) == 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Replying to the head raises the server's reply total to 12. The list then reloads from
        // the first page, so it drops back to 11 items, and a load more brings it to 13: the head
        // plus 12 replies.
        head.findViewById(R.id.item_comment_ivReply).performClick();
        send("我也回复");
        TestServer.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, TestServer.body("/articleCommentReply/getArtCommentReplyList", "articleCommentId", commentId).get("totalCount").getAsInt());
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(refresh.autoLoadMore());
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
        activity.finish();
        // After a reply the activity finishes with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void complainAndPostCommentsReadTheirOwnThreads() {
        // Comment 107 with type 0 is read as a complain comment. The reply it shows comes from the
        // server's seeded data for that thread.
        ReplyCommentData complainComment = new ReplyCommentData(107, "", "玩家", "0", "《纸灯》里的小女孩，结局哭了。", "");
        ReplyActivity complain = Robolectric.buildActivity(ReplyActivity.class,
                ReplyActivity.newIntent(RuntimeEnvironment.getApplication(), complainComment, 0)).setup().get();
        RecyclerView complainList = complain.findViewById(R.id.app_layout_refresh_rv);
        TestServer.waitFor(() -> complainList.getChildCount() > 1);
        assertEquals("那个结局我也哭了", text(complainList.getChildAt(1), R.id.item_comment_tvContent));

        ReplyCommentData postComment = new ReplyCommentData(111, "", "玩家", "0", "第二个星球的隐藏宝箱在瀑布后面。", "");
        // Comment 111 with type 2 shows its own seeded reply, so the type sent in the intent, not
        // the id alone, picks where the replies come from.
        ReplyActivity post = Robolectric.buildActivity(ReplyActivity.class,
                ReplyActivity.newIntent(RuntimeEnvironment.getApplication(), postComment, 2)).setup().get();
        RecyclerView postList = post.findViewById(R.id.app_layout_refresh_rv);
        TestServer.waitFor(() -> postList.getChildCount() > 1);
        assertEquals("感谢，找到了！", text(postList.getChildAt(1), R.id.item_comment_tvContent));
    }
}
