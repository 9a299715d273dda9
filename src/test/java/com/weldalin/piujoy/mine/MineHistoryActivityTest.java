/*
 * Checks deletes on the history screen. Reading three articles on the server fills the history. In
 * edit mode, delete-all stays disabled until a row is checked, and deleting one checked row leaves
 * two. Select-all then removes the rest, hiding the bottom bar and showing the empty view. A user
 * with no history must get the empty view, not the error view, on first load.
 */
package com.weldalin.piujoy.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.mine.MineHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineHistoryActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static int historyCount(String token) throws Exception {
        return TestServer.body("/userHistory/getUserHistory", "token", token).get("totalCount").getAsInt();
    }

    @Test
    public void checkedRowsAreDeletedUntilTheEmptyViewShows() throws Exception {
        String token = TestServer.login("13911118301");
        for (int id = 1; id <= 3; id++) {
            // Fetching an article with a token records a read, which is how these history rows are
            // made.
            TestServer.body("/article/getArticle", "token", token, "artId", String.valueOf(id));
        }
        MineHistoryActivity activity = Robolectric.buildActivity(MineHistoryActivity.class).setup().get();
        TestServer.waitFor(() -> Users.count(activity, R.id.act_mine_history_listview) == 3);
        RecyclerView list = activity.findViewById(R.id.act_mine_history_listview);

        activity.findViewById(R.id.app_id_title_right_title_tv).performClick();
        TextView deleteAll = activity.findViewById(R.id.act_mine_history_tvDeleteAll);
        // Nothing is checked yet, so delete stays disabled.
        assertFalse(deleteAll.isEnabled());
        // Checks row 1 through its circle mark.
        Users.row(list, 1).findViewById(R.id.itemLeft_ivCirlcle).performClick();
        assertTrue(deleteAll.isEnabled());
        deleteAll.performClick();
        // Only the checked row goes: 3 - 1 = 2.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, historyCount(token));

        activity.findViewById(R.id.act_mine_history_tvSelectAll).performClick();
        deleteAll.performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, historyCount(token));
        assertEquals(View.GONE, activity.findViewById(R.id.act_mine_history_layoutBot).getVisibility());
        assertEquals("暂无数据", ((TextView) activity.findViewById(R.id.sv_empty_tip)).getText().toString());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyViewNotTheError() throws Exception {
        TestServer.login("13911118302");
        MineHistoryActivity activity = Robolectric.buildActivity(MineHistoryActivity.class).setup().get();
        // The empty tip appears only after the first reply, so it is polled.
        TestServer.waitFor(() -> activity.findViewById(R.id.sv_empty_tip) != null);
        assertEquals(null, activity.findViewById(R.id.sv_error_tip));
    }
}
