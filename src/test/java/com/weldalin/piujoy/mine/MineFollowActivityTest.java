/*
 * Checks the three pages of the follow screen for seeded user 5. The test first follows game 1 and
 * game bar 11 on the server, so the games and forum pages each get one row. page finds the
 * fragment of a given class whose view holds a list, then reads every row's name from it. It
 * returns an empty list when no such fragment has a list yet, so callers poll until the expected
 * count appears. The games page is reached by clicking its tab, and the forum page by setting the
 * pager's item.
 */
package com.weldalin.piujoy.mine;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.mine.ArticleSourceFragment;
import com.weldalin.piujoy.ui.mine.GameForumFragment;
import com.weldalin.piujoy.ui.mine.GameFragment;
import com.weldalin.piujoy.ui.mine.MineFollowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The follows of the seeded user 5, who follows two article sources.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFollowActivityTest {

    /**
     * Set in setUp for each test, then sent with every server call.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        token = TestServer.login("13800000005");
    }

    /** The texts a list's rows show in textId. */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads every adapter position, not just the attached children, fetching each row
            // through Users.row.
            out.add(((TextView) Users.row(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static List<String> page(MineFollowActivity activity, Class<?> kind) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments of the right class that have no view or list yet are skipped.
            if (kind.isInstance(f) && f.getView() != null && f.getView().findViewById(R.id.app_layout_refresh_rv) != null) {
                return rows(f.getView().findViewById(R.id.app_layout_refresh_rv), R.id.item_mine_follow_name_tv);
            }
        }
        return new ArrayList<>();
    }

    @Test
    public void threePagesOfFollowsSwitchedByTabAndSwipe() throws Exception {
        TestServer.body("/game/updateInterest", "token", token, "gameId", "1", "type", "1");
        TestServer.body("/gameForum/setFollow", "token", token, "gameBarId", "11", "follow", "true");
        MineFollowActivity activity = Robolectric.buildActivity(MineFollowActivity.class,
                MineFollowActivity.Companion.getCallingIntent(RuntimeEnvironment.getApplication(), token)).setup().get();
        ViewPager pager = activity.findViewById(R.id.app_id_activity_mine_follow_viewPager);
        TestServer.waitFor(() -> page(activity, ArticleSourceFragment.class).size() == 2);
        // The article-source page is shown first and lists the seeded user's two sources in server
        // order.
        assertEquals("[游戏日报, 手游周刊]", page(activity, ArticleSourceFragment.class).toString());

        ArrayList<View> tabs = new ArrayList<>();
        // findViewsWithText gathers tabs whose text contains the search text; the first match is
        // the games tab, which is pager index 2.
        activity.findViewById(R.id.app_id_activity_mine_follow_tabs).findViewsWithText(tabs, "游戏", View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        assertEquals(2, pager.getCurrentItem());
        TestServer.waitFor(() -> page(activity, GameFragment.class).size() == 1);
        assertEquals("[星海远征]", page(activity, GameFragment.class).toString());

        // Index 1 is the forum page, reached as a swipe would reach it.
        pager.setCurrentItem(1);
        TestServer.waitFor(() -> page(activity, GameForumFragment.class).size() == 1);
        assertEquals("[星海远征吧]", page(activity, GameForumFragment.class).toString());
    }
}
