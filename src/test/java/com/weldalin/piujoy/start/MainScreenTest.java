/*
 * Tests of MainActivity's bottom tabs, their colours, the hot tab list and the update prompt.
 * startMain writes an update_config JSON, with the offered versionCode formatted into it, to the
 * app preferences and then builds the activity through setup. The offered version therefore
 * decides whether the update dialog appears: 2 shows it and 1 does not. HomeTabTest and
 * MineTabTest open the main screen through the same method, and setUp removes the token so each
 * test starts logged out.
 */
package com.weldalin.piujoy.start;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.MainActivity;
import com.weldalin.piujoy.ui.article.ArticleActivity;
import com.weldalin.piujoy.ui.home.HomeFragment;
import com.weldalin.piujoy.ui.hot.HotFragment;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, their colours, the update check and the hot tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Only the single %d varies. The dialog test expects the dialog message to equal updateContent
     * exactly, so the two must change together.
     */
    private static final String UPDATE = "{\"versionCode\":%d,\"versionName\":\"1.1.0\",\"updateContent\":\"修复已知问题\",\"downloadUrl\":\"http://static.example/download/piujoy.apk\",\"forceUpdate\":0}";

    @Before
    public void setUp() {
        TestServer.start();
        // Without a stored token the screen starts logged out, whatever an earlier test left
        // behind.
        PreferenceHelper.userPrefs().remove("token");
    }

    /**
     * The config is written before the activity is built, so it is already in place when setup
     * runs the activity's lifecycle.
     */
    static MainActivity startMain(int offeredVersion) {
        PreferenceHelper.appPrefs().put("update_config", String.format(UPDATE, offeredVersion));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int color(android.view.View view) {
        // Throws ClassCastException if the background is anything other than a plain
        // ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void tabsSwitchWithTheirColoursAndTheUpdateIsOffered() {
        MainActivity main = startMain(2);
        // Offering version 2 must produce a showing dialog, where offering 1 in the next test
        // produces none.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("修复已知问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());

        RadioButton hot = main.findViewById(R.id.app_act_main_tab_hot);
        hot.performClick();
        // Idling lets the fragment transaction run before visibility and colours are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getResources().getColor(R.color.color_111111), color(main.findViewById(R.id.app_act_main_tab_layout)));
        assertEquals(main.getResources().getColor(R.color.txt_color_5F4BFF), hot.getCurrentTextColor());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HotFragment.class.getName()).isVisible());
        // Switching tabs hides the home fragment rather than removing it, so findFragmentByTag
        // still finds it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isHidden());

        main.findViewById(R.id.app_act_main_tab_mine).performClick();
        // The mine tab brings back the main background colour, and the hot label returns to
        // txt_color_666666 once it is no longer selected.
        assertEquals(main.getResources().getColor(R.color.color_bg_main), color(main.findViewById(R.id.app_act_main_tab_layout)));
        assertEquals(main.getResources().getColor(R.color.txt_color_666666), hot.getCurrentTextColor());
    }

    @Test
    public void anUpToDateAppIsOfferedNothing() {
        startMain(1);
        // With version 1 offered, no dialog is created at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hotTabListsTheMostReadArticles() throws Exception {
        MainActivity main = startMain(1);
        main.findViewById(R.id.app_act_main_tab_hot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment hotTab = main.getSupportFragmentManager().findFragmentByTag(HotFragment.class.getName());
        RecyclerView list = hotTab.getView().findViewById(R.id.fgArticleList_listview);
        // The hot list has no header or footer, so the adapter count must equal the list size
        // exactly.
        JsonArray mostRead = TestServer.body("/recommon/listArticle").getAsJsonObject("artList").getAsJsonArray("list");
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == mostRead.size());
        // Idling again lays out the rows so findViewHolderForAdapterPosition can return the first
        // one.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(mostRead.get(0).getAsJsonObject().get("title").getAsString(),
                ((TextView) first.itemView.findViewById(R.id.itemArticleList_tv_title)).getText().toString());
        first.itemView.findViewById(R.id.itemArticleList_layout_nolmol).performClick();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mostRead.get(0).getAsJsonObject().get("id").getAsString(), next.getStringExtra("article_id"));
    }
}
