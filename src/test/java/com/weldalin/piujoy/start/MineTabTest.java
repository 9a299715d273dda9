/*
 * Tests of the mine tab in its logged-out and logged-in states and in the case of a stale token.
 * setUp removes the stored token. mineTab opens the main screen with no update prompt, clicks the
 * mine tab and idles the looper so the tab is shown. opened clicks a view and returns the class
 * name of the activity that click started, so each entry is checked against the screen it opens.
 */
package com.weldalin.piujoy.start;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.MainActivity;
import com.weldalin.piujoy.ui.SettingActivity;
import com.weldalin.piujoy.ui.mine.MineAccountActivity;
import com.weldalin.piujoy.ui.mine.MineCollectActivity;
import com.weldalin.piujoy.ui.mine.MineHistoryActivity;
import com.weldalin.piujoy.ui.mine.MineShareActivity;
import com.weldalin.piujoy.ui.mine.UserRemindActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: login entries when logged out, the user's info and entries when logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Before
    public void setUp() {
        TestServer.start();
        PreferenceHelper.userPrefs().remove("token");
    }

    /**
     * Idling runs the tab switch so the mine views are laid out before the caller reads them.
     */
    private static MainActivity mineTab() {
        MainActivity main = MainScreenTest.startMain(1);
        main.findViewById(R.id.app_act_main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Each call consumes the started intent, so consecutive calls check separate clicks. The call
     * throws if the click started nothing.
     */
    private static String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutTheEntriesOpenLogin() {
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.act_mine_login_layout).getVisibility());
        // When logged out, all four entries, including the third-party ones, lead to the same
        // LoginActivity.
        for (int id : new int[]{R.id.act_mine_login_qq, R.id.act_mine_login_wx, R.id.act_mine_login_wb, R.id.act_mine_login_phone}) {
            assertEquals(LoginActivity.class.getName(), opened(main, id));
        }
    }

    @Test
    public void loggedInTheUserShowsAndTheEntriesOpenTheirScreens() throws Exception {
        String token = TestServer.login("13900010011");
        // The user info is fetched directly from the server before the screen opens, to serve as
        // the expected values.
        JsonObject user = TestServer.body("/user/getUserInfo?token=" + token);
        MainActivity main = mineTab();
        // The nickname is filled in asynchronously after the tab appears, so the test polls for it
        // before checking the other fields.
        TestServer.waitFor(() -> user.get("nickName").getAsString().equals(((TextView) main.findViewById(R.id.mine_nick)).getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.act_mine_person_layout).getVisibility());
        // The level is shown with a "Lv. " prefix, so level 3 reads "Lv. 3".
        assertEquals("Lv. " + user.get("level").getAsInt(), ((TextView) main.findViewById(R.id.mime_level)).getText().toString());

        assertEquals(MineAccountActivity.class.getName(), opened(main, R.id.mine_head_img));
        assertEquals(MineCollectActivity.class.getName(), opened(main, R.id.act_mine_favorite));
        assertEquals(MineShareActivity.class.getName(), opened(main, R.id.act_mine_share));
        assertEquals(MineHistoryActivity.class.getName(), opened(main, R.id.act_mine_history));
        assertEquals(UserRemindActivity.class.getName(), opened(main, R.id.act_mine_msg));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.mine_set));
    }

    @Test
    public void anUnknownTokenIsDroppedAndTheLoginEntriesReturn() {
        // The server does not know this token. The test expects the app to drop it from the
        // preferences and fall back to the login entries.
        PreferenceHelper.userPrefs().put("token", "no-such-token");
        MainActivity main = mineTab();
        TestServer.waitFor(() -> main.findViewById(R.id.act_mine_login_layout).getVisibility() == View.VISIBLE);
        assertTrue(PreferenceHelper.userPrefs().get("token", "").isEmpty());
        // After the token is dropped, the entries behave as they do when logged out.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.act_mine_login_phone));
    }
}
