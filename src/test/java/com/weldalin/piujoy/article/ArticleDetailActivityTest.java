/*
 * Checks the native article screen, which shows the article as a RecyclerView, by reading its
 * visible texts in order. It then collects, shares and comments from the bottom bar, confirming
 * each against the test server. shown and texts turn a view tree into one text per line and skip
 * whatever is not visible, so assertions read the screen as a user would.
 */
package com.weldalin.piujoy.article;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.article.ArticleDetailActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        PreferenceHelper.userPrefs().remove("token");
    }

    /** The texts of the whole list, as the user reads them scrolling down. */
    static String shown(RecyclerView list) {
        // Measuring at 1080 px wide with up to 100000 px of height, then laying out at that size,
        // lets the list bind all its rows rather than one screen's worth, so every row's text is
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 100000);
        return texts(list);
    }

    /** The texts the user sees under view, one a line. */
    static String texts(View view) {
        // Invisible or gone views drop out together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // Children are read depth first in child order, so text follows the layout order; a view
        // that is neither text nor group gives an empty string.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void showsTheArticleThenCollectsSharesAndComments() throws Exception {
        String token = TestServer.login("13900005001");
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class,
                ArticleDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "3")).setup().get();
        TestServer.waitFor(() -> {
            RecyclerView shownList = activity.findViewById(R.id.app_id_activity_article_detail_rv);
            // The wait lasts until the list has an adapter and its text includes "相关文章", which the
            // test takes as the page having loaded.
            return shownList != null && shownList.getAdapter() != null && shown(shownList).contains("相关文章");
        });
        RecyclerView list = activity.findViewById(R.id.app_id_activity_article_detail_rv);
        String shown = shown(list);
        // The first line read must be the article title as the server returns it for article 3.
        assertTrue(shown, shown.startsWith(TestServer.body("/article/getArticle?artId=3").getAsJsonObject("article").get("title").getAsString()));
        assertTrue(shown, shown.contains("评论\n"));

        activity.findViewById(R.id.app_id_activity_article_detail_bottom_collect_iv).performClick();
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, TestServer.body("/article/getArticle?artId=3&token=" + token).getAsJsonObject("article").get("isCollect").getAsInt());

        activity.findViewById(R.id.app_id_activity_article_detail_bottom_share_iv).performClick();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Index 1 picks the second share entry; the share is then checked by the toast and by
        // article 3 appearing in the user's shares.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> TestServer.body("/userShare/getUserShare?token=" + token).toString().contains("\"artId\":3"));

        activity.findViewById(R.id.app_id_activity_article_detail_bottom_comment_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_content_et)).setText("第三篇的原生评论");
        dialog.findViewById(R.id.dialog_comment_send_tv).performClick();
        // The new comment must show in the list itself, not only on the server, and the toast here
        // reads "评论成功" where the H5 screen's reads "回复成功".
        TestServer.waitFor(() -> shown(list).contains("第三篇的原生评论"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.body("/articleComment/getArtCommentList?articleId=3").toString().contains("第三篇的原生评论"));
    }
}
