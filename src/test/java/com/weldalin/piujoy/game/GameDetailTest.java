/*
 * Robolectric tests for GameDetailActivity, built from GameTestSupport games by index. They check
 * what the detail page shows, how the follow box reaches the server's followed list, and which
 * activity the site and forum buttons start. Separate tests cover a follow that is refused without
 * a login or cannot be sent, a game with no heat degree, and a game with no forum. After each
 * action that talks to the server, settle is called before the assertions.
 */
package com.weldalin.piujoy.game;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.ui.WebViewActivity;
import com.weldalin.piujoy.ui.game.GameDetailActivity;
import com.weldalin.piujoy.ui.game.GameForumActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * The index picks one of the GameTestSupport games; the tests use 1, 2 and 3.
     */
    private static GameDetailActivity open(int index) throws Exception {
        Intent intent = GameDetailActivity.newIntent(RuntimeEnvironment.getApplication(), GameTestSupport.game(index));
        return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGameFollowsItAndOpensItsSiteAndForum() throws Exception {
        TestServer.login("13900009201");
        GameDetailActivity detail = open(1);
        String shown = GameTestSupport.texts(detail.getWindow().getDecorView());
        // The joined texts show the name twice, then the follow label, the heat score 8.4, the
        // release date and the summary.
        assertTrue(shown, shown.contains("铁骑传说|铁骑传说|关注|热度|8.4|发行时间：2014-05-01|游戏简介|运营十年的奇幻网游"));
        assertTrue(shown, shown.contains("游戏特色|MMORPG|奇幻|"));
        // The rating bar shows 4.2, half of the 8.4 heat score shown above.
        assertEquals(4.2f, ((RatingBar) detail.findViewById(R.id.app_id_activity_game_detail_rating_mrb)).getRating(), 0.01f);
        // The picture pager holds two pages for this game.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.app_id_activity_game_detail_pics_vp)).getAdapter().getCount());

        CheckBox follow = detail.findViewById(R.id.app_id_activity_game_detail_follow_cb);
        // Following adds the game to the server's followed list. The second tap, a second later on
        // the looper clock, removes it and clears the box.
        follow.performClick();
        GameTestSupport.settle();
        assertTrue(follow.isChecked());
        assertTrue(GameTestSupport.get("/userFollow/listFollowGame").contains("\"name\":\"铁骑传说\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        follow.performClick();
        GameTestSupport.settle();
        assertFalse(follow.isChecked());
        assertFalse(GameTestSupport.get("/userFollow/listFollowGame").contains("\"name\":\"铁骑传说\""));

        detail.findViewById(R.id.app_id_activity_game_detail_official_cv).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The official site opens WebViewActivity with the game's page under the "web_url" extra.
        assertEquals("http://static.example/games/ironknight.html", web.getStringExtra("web_url"));
        detail.findViewById(R.id.app_id_activity_game_detail_go_forum_btn).performClick();
        assertEquals(GameForumActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedOrUnsentFollowKeepsTheBox() throws Exception {
        // With no token, a follow tap shows the login toast and the box stays unchecked.
        PreferenceHelper.userPrefs().remove("token");
        GameDetailActivity detail = open(2);
        CheckBox follow = detail.findViewById(R.id.app_id_activity_game_detail_follow_cb);
        follow.performClick();
        GameTestSupport.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(follow.isChecked());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still without a token and now offline, the tap again leaves the box unchecked.
        TestServer.offline(() -> {
            follow.performClick();
            GameTestSupport.settle();
        });
        assertFalse(follow.isChecked());
    }

    @Test
    public void gameWithoutHeatDegreeShowsNoStars() throws Exception {
        CommendGameVo.GameBean game = GameTestSupport.game(1);
        // An empty heat degree must not stop the page from showing the game; the rating bar falls
        // back to 0.
        game.setHeatDegree("");
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                GameDetailActivity.newIntent(RuntimeEnvironment.getApplication(), game)).setup().get();
        assertEquals("铁骑传说", ((TextView) detail.findViewById(R.id.app_id_activity_game_detail_name_tv)).getText().toString());
        assertEquals(0f, ((RatingBar) detail.findViewById(R.id.app_id_activity_game_detail_rating_mrb)).getRating(), 0.01f);
    }

    @Test
    public void gameWithoutForumSaysSo() throws Exception {
        // Game 3 has no forum. The forum button shows a toast and starts no activity.
        GameDetailActivity detail = open(3);
        detail.findViewById(R.id.app_id_activity_game_detail_go_forum_btn).performClick();
        assertEquals("该游戏暂未开通游吧，敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
