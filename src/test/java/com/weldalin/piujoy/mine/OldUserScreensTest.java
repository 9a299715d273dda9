package com.weldalin.piujoy.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.view.LoginActivity;
import com.weldalin.piujoy.view.MineAccountActivity;
import com.weldalin.piujoy.view.MineCollectActivity;
import com.weldalin.piujoy.view.MineDesActivity;
import com.weldalin.piujoy.view.MineHistoryActivity;
import com.weldalin.piujoy.view.MineShareActivity;
import com.weldalin.piujoy.view.SettingActivity;
import com.weldalin.piujoy.view.UpdateNickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's user screens (view/), started directly as nothing routes to them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldUserScreensTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void loginBySmsCodeStoresTheToken() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.act_login_edPhone)).setText("13911119001");
        activity.findViewById(R.id.act_login_btnTimer).performClick();
        TestServer.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.act_login_edSmsCode)).setText(TestServer.lastSms("13911119001"));
        activity.findViewById(R.id.act_login_btnLogin).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertFalse(PreferenceHelper.userPrefs().get("token", "").isEmpty());
    }

    @Test
    public void settingsLogOutEndsTheSession() throws Exception {
        String token = TestServer.login("13911119005");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.act_setting_btnLoginOut).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("", PreferenceHelper.userPrefs().get("token", ""));
        assertThrows(AssertionError.class, () -> TestServer.body("/user/getUserInfo", "token", token));
    }

    @Test
    public void accountShowsTheUserAndSavesNicknameAndDescription() throws Exception {
        String token = TestServer.login("13911119002");
        MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        TextView nick = account.findViewById(R.id.act_mineAccount_tvNick);
        TestServer.waitFor(() -> nick.getText().length() > 0);
        assertEquals(TestServer.body("/user/getUserInfo", "token", token).get("nickName").getAsString(), nick.getText().toString());

        nick.performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        UpdateNickActivity nickScreen = Robolectric.buildActivity(UpdateNickActivity.class, next).setup().get();
        ((EditText) nickScreen.findViewById(R.id.act_nickName_edText)).setText("老版昵称");
        nickScreen.findViewById(R.id.com_title_tvLeft).performClick();
        TestServer.waitFor(() -> "老版昵称".equals(TestServer.body("/user/getUserInfo", "token", token).get("nickName").getAsString()));

        account.findViewById(R.id.act_mineAccount_tvDes).performClick();
        MineDesActivity des = Robolectric.buildActivity(MineDesActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        ((EditText) des.findViewById(R.id.act_mine_des_input)).setText("老版简介");
        des.findViewById(R.id.com_title_tvLeft).performClick();
        TestServer.waitFor(() -> "老版简介".equals(TestServer.body("/user/getUserInfo", "token", token).get("desc").getAsString()));
    }

    private static String firstTitle(Class<? extends Activity> screen, int listId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(listId);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 1);
        return ((TextView) Users.row(list, 0).findViewById(R.id.itemArticleList_tv_title)).getText().toString();
    }

    @Test
    public void collectionsHistoryAndSharesAreListed() throws Exception {
        String token = TestServer.login("13911119003");
        TestServer.body("/userCollection/addUserCollection", "token", token, "artIds", "2");
        TestServer.body("/article/getArticle", "token", token, "artId", "3");
        TestServer.body("/userShare/userShare", "token", token, "artId", "4", "sharedType", "1");
        assertEquals(title("2"), firstTitle(MineCollectActivity.class, R.id.act_mine_collect_listview));
        assertEquals(title("3"), firstTitle(MineHistoryActivity.class, R.id.act_mine_history_listview));
        assertEquals(title("4"), firstTitle(MineShareActivity.class, R.id.act_mine_share_listview));
    }

    @Test
    public void historySwipeDeletesOneAndEditModeDeletesTheRest() throws Exception {
        String token = TestServer.login("13911119004");
        for (int id = 1; id <= 3; id++) {
            TestServer.body("/article/getArticle", "token", token, "artId", String.valueOf(id));
        }
        MineHistoryActivity activity = Robolectric.buildActivity(MineHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_mine_history_listview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
        Users.row(list, 0).findViewById(R.id.itemRight_tv).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(2, TestServer.body("/userHistory/getUserHistory", "token", token).get("totalCount").getAsInt());

        activity.findViewById(R.id.com_title_tvLeft).performClick();
        activity.findViewById(R.id.act_mine_history_tvSelectAll).performClick();
        activity.findViewById(R.id.act_mine_history_tvDeleteAll).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, TestServer.body("/userHistory/getUserHistory", "token", token).get("totalCount").getAsInt());
    }

    private static String title(String artId) throws Exception {
        return TestServer.body("/article/getArticle", "artId", artId).getAsJsonObject("article").get("title").getAsString();
    }
}
