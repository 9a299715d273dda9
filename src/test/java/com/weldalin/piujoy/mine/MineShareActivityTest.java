/*
 * Covers paging and deleting on the share screen, whose adapter counts one extra item after the
 * rows. Twelve shares give ten rows plus the footer (11), and reaching row 9 loads the other two
 * (13). A swipe delete leaves 12 counted and 11 on the server. Select-all with delete-all leaves a
 * single item, the empty view. The second test taps the footer while page two is loading; with
 * twenty shares the count must settle at 21 and stay there.
 */
package com.weldalin.piujoy.mine;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.mine.MineShareActivity;
import com.weldalin.piujoy.widget.EmptyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineShareActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static int shareCount(String token) throws Exception {
        return TestServer.body("/userShare/getUserShare", "token", token).get("totalCount").getAsInt();
    }

    @Test
    public void scrollingLoadsTheNextPageAndDeletingAllLeavesTheEmptyView() throws Exception {
        String token = TestServer.login("13911118401");
        for (int id = 1; id <= 12; id++) {
            TestServer.body("/userShare/userShare", "token", token, "artId", String.valueOf(id), "sharedType", "2");
        }
        MineShareActivity activity = Robolectric.buildActivity(MineShareActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_mine_share_listview);
        // ten rows and the load-more footer
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Reaching row 9, the last of page one, loads the rest.
        Users.row(list, 9);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);

        Users.row(list, 0).findViewById(R.id.itemRight_tv).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(11, shareCount(token));

        activity.findViewById(R.id.app_id_title_right_title_tv).performClick();
        activity.findViewById(R.id.act_mine_share_tvSelectAll).performClick();
        activity.findViewById(R.id.act_mine_share_tvDeleteAll).performClick();
        // One item remains: the empty view holds the only slot.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, shareCount(token));
        assertTrue(Users.row(list, 0) instanceof EmptyView);
    }

    @Test
    public void aTapOnTheFooterWhileItsPageLoadsAsksForThatPageOnce() throws Exception {
        String token = TestServer.login("13911118402");
        for (int id = 1; id <= 20; id++) {
            TestServer.body("/userShare/userShare", "token", token, "artId", String.valueOf(id), "sharedType", "2");
        }
        MineShareActivity activity = Robolectric.buildActivity(MineShareActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_mine_share_listview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // reaching the footer asks for page 2; a tap on it comes before the reply
        Users.row(list, 10).performClick();
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Page two brings 20 rows plus the footer, 21 in all; idling the looper afterwards lets
        // any late duplicate reply be handled before the count is checked again.
        TestServer.waitFor(() -> requests.runningCallsCount() == 0 && list.getAdapter().getItemCount() == 21);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
