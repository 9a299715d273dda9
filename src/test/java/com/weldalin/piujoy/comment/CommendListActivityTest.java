/*
 * Tests the recommended-articles list against the test server. It covers the header topic passed
 * in by intent, opening articles, and the unlike feedback that removes an article from later
 * lists; it also checks that a refresh failing offline keeps what was loaded and that a later
 * refresh works. The tall screen qualifier is there so that rows read by child index have been
 * laid out.
 */
package com.weldalin.piujoy.comment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.acmenxd.recyclerview.LoadMoreView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.ui.comment.CommendListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.weldalin.piujoy.comment.CommentListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CommendListActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void recommendedArticlesComplainHeaderUnlikeAndArticle() throws Exception {
        String token = TestServer.login("13900060031");
        // The topic header's data comes from the server's index response and reaches the screen
        // only through the complain_data extra.
        CommendVo.ComplainBean complain = new Gson().fromJson(TestServer.body("/recommon/listIndexArticle").get("complain"), CommendVo.ComplainBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommendListActivity.class).putExtra("complain_data", complain);
        CommendListActivity activity = Robolectric.buildActivity(CommendListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_layout_refresh_rv);
        // header, the 20 articles in two pages, footer
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 22);

        View header = list.getChildAt(0);
        assertEquals(complain.getTopic(), text(header, R.id.item_recommend_head_title));
        assertEquals(complain.getReplyCount() + "人参与讨论", text(header, R.id.item_recommend_head_tv_join));
        // Tapping the header opens ComplainListActivity with the topic id as a string extra.
        header.findViewById(R.id.item_recommend_headFrame).performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.weldalin.piujoy.ui.comment.ComplainListActivity", thread.getComponent().getClassName());
        assertEquals(String.valueOf(complain.getId()), thread.getStringExtra("complainId"));

        // Child 1 is the first article row, right after the header.
        View row = list.getChildAt(1);
        row.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.weldalin.piujoy.ui.article.ArticleActivity", article.getComponent().getClassName());
        String articleId = article.getStringExtra("article_id");

        row.findViewById(R.id.recomend_layout_unlike).performClick();
        // Choosing the second unlike option closes the dialog; once the toast shows, the server's
        // article list must no longer hold the opened article.
        ShadowDialog.getLatestDialog().findViewById(R.id.unlike_dialog_layout2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestServer.waitFor(() -> "已反馈，将减少此类推荐".equals(ShadowToast.getTextOfLatestToast()));
        for (JsonElement left : TestServer.body("/recommon/listArticle", "token", token).getAsJsonObject("artList").getAsJsonArray("list")) {
            assertFalse(articleId.equals(left.getAsJsonObject().get("id").getAsString()));
        }
    }

    @Test
    public void aPullThatFailsCanBePulledAgain() throws Exception {
        TestServer.login("13900060032");
        CommendListActivity activity = Robolectric.buildActivity(CommendListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommendListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_layout_refresh_rv);
        // the two pages, then the empty third one that ends the list
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 22
                && list.getChildAt(list.getChildCount() - 1) instanceof LoadMoreView
                && ((LoadMoreView) list.getChildAt(list.getChildCount() - 1)).getState() == LoadMoreView.FINISH);
        // The wait above ends only when the footer is a LoadMoreView in FINISH state, so no load
        // is still running when the network is cut.
        RefreshLayout refresh = activity.findViewById(R.id.app_layout_refresh_sr_layout);
        // While offline the pull is started, and the wait lasts until the refresh layout is back
        // to idle after failing.
        TestServer.offline(() -> {
            assertTrue(refresh.autoRefresh());
            TestServer.waitFor(() -> refresh.getState() == RefreshState.None);
        });
        // The failed pull leaves the 22 items in place.
        assertEquals(22, list.getAdapter().getItemCount());
        // Back online, a new pull must start again and end with the same 22 items.
        assertTrue(refresh.autoRefresh());
        TestServer.waitFor(() -> refresh.getState() == RefreshState.None && list.getAdapter().getItemCount() == 22);
    }
}
