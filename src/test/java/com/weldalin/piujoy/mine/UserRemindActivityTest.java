/*
 * Builds a set of reminders through the server, then drives the reminders screen. It checks the
 * rows' order and content, replies from a row through the comment dialog and opens the sender's
 * avatar in the image viewer. It then deletes reminders one at a time and through the selection
 * mode. One account comments on an article and a second account replies twice. Each UI action is
 * checked against the server's reply list or reminder count rather than only against the screen.
 */
package com.weldalin.piujoy.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.ui.mine.UserRemindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRemindActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Casts the found view to TextView, so the id must name a text view inside that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The server's total reminder count for this token, used to confirm that a deletion on screen
     * also reached the server.
     */
    private static int reminds(String token) throws Exception {
        return TestServer.body("/userRemind/loadReminds", "token", token).get("totalCount").getAsInt();
    }

    @Test
    public void remindersListReplyOpenTheImageAndDelete() throws Exception {
        String me = TestServer.login("13911118501");
        String other = TestServer.token("13911118502");
        // Gives the replying account a head image so that its reminder rows carry an avatar for
        // the image viewer step below.
        TestServer.body("/user/updateHeadImg", "token", other, "headImgBase64", "data:image/png;base64,iVBORw0KGgo=");
        String commentId = TestServer.body("/articleComment/addArticleComment", "token", me, "articleId", "1", "comment", "我的评论")
                .get("articleCommentId").getAsString();
        TestServer.body("/articleCommentReply/addArticleCommentReply", "token", other, "articleCommentId", commentId, "comment", "第一条回复");
        // Loading the reminders between the two replies is what the test relies on to split them.
        // The second reply is expected on top, then a history row, then the first reply.
        TestServer.body("/userRemind/loadReminds", "token", me);
        TestServer.body("/articleCommentReply/addArticleCommentReply", "token", other, "articleCommentId", commentId, "comment", "第二条回复");

        UserRemindActivity activity = Robolectric.buildActivity(UserRemindActivity.class).setup().get();
        // Three rows in total: the newest reply, the history marker with its content hidden, and
        // the older reply.
        TestServer.waitFor(() -> Users.count(activity, R.id.act_mine_remind_listview) == 3);
        RecyclerView list = activity.findViewById(R.id.act_mine_remind_listview);
        assertEquals("第二条回复", text(Users.row(list, 0), R.id.item_remind_tvReply));
        assertEquals("我的评论", text(Users.row(list, 0), R.id.item_remind_tvComment));
        assertEquals(View.VISIBLE, Users.row(list, 1).findViewById(R.id.item_remind_tvHistory).getVisibility());
        assertEquals(View.GONE, Users.row(list, 1).findViewById(R.id.item_remind_layoutContent).getVisibility());
        assertEquals("第一条回复", text(Users.row(list, 2), R.id.item_remind_tvReply));

        // Tapping row 0's content opens the reply dialog, and the sent reply must then show up in
        // the comment's reply list on the server.
        Users.row(list, 0).findViewById(R.id.item_remind_layoutContent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_content_et)).setText("谢谢回复");
        dialog.findViewById(R.id.dialog_comment_send_tv).performClick();
        TestServer.waitFor(() -> "成功回复".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestServer.body("/articleCommentReply/getArtCommentReplyList", "token", me, "articleCommentId", commentId)
                .toString().contains("谢谢回复"));

        // The avatar opens the image viewer with exactly one image, the head image set above.
        Users.row(list, 0).findViewById(R.id.item_remind_ivHead).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageExhibitionActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, ((ImageExhibitionBean) viewer.getSerializableExtra("image_exhibition_data")).getCount());

        // Deleting row 2 on its own leaves two rows on screen and one reminder on the server.
        Users.row(list, 2).findViewById(R.id.itemRight_tv).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, reminds(me));
        // The title's right button is expected to switch the list to selection mode. After row 0
        // is selected and everything selected is deleted, one row stays on screen while the server
        // count reaches zero, so the row left is one the server does not count.
        activity.findViewById(R.id.app_id_title_right_title_tv).performClick();
        Users.row(list, 0).findViewById(R.id.item_remind_ivCircle).performClick();
        activity.findViewById(R.id.act_mine_remind_tvDeleteAll).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, reminds(me));
    }
}
