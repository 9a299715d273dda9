/*
 * Drives the game list fragment against the test server. It waits for a first page of ten rows,
 * then scrolls past the end to load the other two, and checks the first row's texts. It opens a
 * row's detail screen from the intent the host was asked to start, follows the game there, and
 * goes back with RESULT_OK. It then posts GameListChanged itself and expects the first row to show
 * the followed label after a reload.
 */
package com.weldalin.piujoy.game;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.helper.event.AppEvent;
import com.weldalin.piujoy.ui.game.GameDetailActivity;
import com.weldalin.piujoy.ui.game.GameFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void listPagesAndAFollowMadeFromARowReloadsIt() throws Exception {
        TestServer.login("13900009101");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.app_layout_refresh_rv);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Laying the window out makes the RecyclerView bind and attach rows, so the scroll below
        // has children to move.
        GameTestSupport.texts(list);
        // Scrolling far past the end reaches the last row, which asks for the next page: 10 + 2 =
        // 12 rows.
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        assertTrue(GameTestSupport.texts(list).startsWith("星海远征|PS5,Xbox,PC|9.2|"));

        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, started.intent).setup().get();
        detail.findViewById(R.id.app_id_activity_game_detail_follow_cb).performClick();
        GameTestSupport.settle();
        detail.findViewById(R.id.app_id_title_back_iv).performClick();
        // Following and then pressing back leaves RESULT_OK for whoever started the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // the main screen turns that result into GameListChanged
        assertFalse(GameTestSupport.texts(list.getChildAt(0)).contains("已关注"));
        // Posted by hand because the host here is a bare FragmentActivity, not the screen that
        // turns the result into this event.
        EventBus.getDefault().post(AppEvent.GameListChanged);
        TestServer.waitFor(() -> GameTestSupport.texts(list.getChildAt(0)).contains("已关注"));
        // The reload starts again from page one, so the two rows paged in earlier are gone and the
        // count drops from 12 back to 10.
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
