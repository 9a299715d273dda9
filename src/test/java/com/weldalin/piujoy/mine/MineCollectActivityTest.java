/*
 * Runs the collection screen through paging and both delete paths. Twelve collections are added on
 * the server, so the first page shows ten and a load-more brings in the other two. A swipe delete
 * of row 0 must cut both the list and the server total to eleven and bring another title to the
 * top. Edit mode then shows the bottom bar, and select-all with delete-all must empty both the
 * list and the server, leaving the empty view.
 */
package com.weldalin.piujoy.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.mine.MineCollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineCollectActivityTest {

    @Test
    public void pagesSwipeDeletesAndDeletesAllInEditMode() throws Exception {
        TestServer.start();
        String token = TestServer.login("13911118001");
        // Twelve collections, two more than the first page holds.
        for (int id = 1; id <= 12; id++) {
            TestServer.body("/userCollection/addUserCollection", "token", token, "artIds", String.valueOf(id));
        }
        MineCollectActivity activity = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        TestServer.waitFor(() -> Users.count(activity, R.id.act_mine_collect_listview) == 10);
        RecyclerView list = activity.findViewById(R.id.act_mine_collect_listview);
        ((SmartRefreshLayout) activity.findViewById(R.id.act_mine_collect_refresh_layout)).autoLoadMore();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, TestServer.body("/userCollection/getUserCollection", "token", token).get("totalCount").getAsInt());

        String first = ((TextView) Users.row(list, 0).findViewById(R.id.itemArticleList_tv_title)).getText().toString();
        // Clicks the row's right-side delete action directly rather than swiping.
        Users.row(list, 0).findViewById(R.id.itemRight_tv).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(11, TestServer.body("/userCollection/getUserCollection", "token", token).get("totalCount").getAsInt());
        // A different title at the top shows that row 0 itself was removed.
        assertTrue(!first.equals(((TextView) Users.row(list, 0).findViewById(R.id.itemArticleList_tv_title)).getText().toString()));

        // The title's right text switches on edit mode, which reveals the bottom bar.
        activity.findViewById(R.id.app_id_title_right_title_tv).performClick();
        View bar = activity.findViewById(R.id.act_mine_collect_layoutBottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(R.id.act_mine_collect_tvSelectAll).performClick();
        activity.findViewById(R.id.act_mine_collect_tvDeleteAll).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, TestServer.body("/userCollection/getUserCollection", "token", token).get("totalCount").getAsInt());
        assertEquals("暂无数据", ((TextView) activity.findViewById(R.id.sv_empty_tip)).getText().toString());
    }
}
