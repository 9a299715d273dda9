/*
 * Exercises the user screens in the view package against the test server: SMS login storing a
 * token, logout ending the server session, and the account screen saving nickname and description
 * through its editor screens. It also checks that a picked file which is not an image fails to
 * upload, and it covers the collection, history and share lists. editModeDeletesThePickedRows is
 * shared by the three list screens, with a callback that re-adds one article on the server in each
 * screen's own way. ids and title read the server directly, so expected values come from its data
 * rather than fixed text.
 */
package com.weldalin.piujoy.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
        // The timer button asks the server to send a code, and the toast confirms it was sent.
        activity.findViewById(R.id.act_login_btnTimer).performClick();
        TestServer.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.act_login_edSmsCode)).setText(TestServer.lastSms("13911119001"));
        activity.findViewById(R.id.act_login_btnLogin).performClick();
        // The screen finishes after a successful login, which makes finishing the wait condition.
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
        // The assertion shows that after logout, body fails with an AssertionError when given the
        // old token.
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
        // On these editor screens com_title_tvLeft saves; the save reaches the server
        // asynchronously, so the server's value is polled.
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
        // Each list counts one extra item, so a count above 1 means a data row has arrived.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 1);
        return ((TextView) Users.row(list, 0).findViewById(R.id.itemArticleList_tv_title)).getText().toString();
    }

    @Test
    public void collectionsHistoryAndSharesAreListed() throws Exception {
        String token = TestServer.login("13911119003");
        TestServer.body("/userCollection/addUserCollection", "token", token, "artIds", "2");
        // Reading article 3 with the token records it in history.
        TestServer.body("/article/getArticle", "token", token, "artId", "3");
        TestServer.body("/userShare/userShare", "token", token, "artId", "4", "sharedType", "1");
        // Expected titles come from the server, so the check does not depend on seeded titles.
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
        // 3 rows plus the extra item gives 4.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
        Users.row(list, 0).findViewById(R.id.itemRight_tv).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The swipe delete leaves 2 on the server and 3 items in the adapter.
        assertEquals(2, TestServer.body("/userHistory/getUserHistory", "token", token).get("totalCount").getAsInt());

        // On these screens com_title_tvLeft switches on edit mode.
        activity.findViewById(R.id.com_title_tvLeft).performClick();
        activity.findViewById(R.id.act_mine_history_tvSelectAll).performClick();
        activity.findViewById(R.id.act_mine_history_tvDeleteAll).performClick();
        // Only the extra item remains.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, TestServer.body("/userHistory/getUserHistory", "token", token).get("totalCount").getAsInt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountSaysTheUploadFailedWhenThePickedFileIsNoPicture() throws Exception {
        TestServer.login("13911119006");
        MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves plain text bytes for the picked Uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("no picture".getBytes("UTF-8")));
        // Calls the result handler directly with request code 1001, since no pick was started in
        // this test.
        shadowOf(account).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(picked));
        // Checked without waiting: the failure toast is already shown when the result call
        // returns.
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    private static List<Long> ids(String listPath, String token) throws Exception {
        List<Long> ids = new ArrayList<>();
        // artList holds rows in server order; the helper's expected survivors rely on the screen
        // showing that same order.
        JsonArray rows = TestServer.body(listPath, "token", token).getAsJsonArray("artList");
        for (int i = 0; i < rows.size(); i++) {
            ids.add(rows.get(i).getAsJsonObject().get("artId").getAsLong());
        }
        return ids;
    }

    /**
     * Eight rows, scrolled so the first ones are off screen: edit mode marks every row shown up to
     * the last whole one, select-all and delete remove just those; a row picked next, after one of
     * them came back on the server (read, collected or shared again), is all the next delete
     * removes.
     */
    private static void editModeDeletesThePickedRows(Class<? extends Activity> screen, int listId, int selectAllId, int deleteId,
                                                     String listPath, String token, Callback again) throws Exception {
        // Callers must leave exactly eight articles on the server.
        List<Long> before = ids(listPath, token);
        assertEquals(8, before.size());
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(listId);
        // 8 rows plus the extra item gives 9.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
        // a row's height, from a layout too low to show the list's end (which would load the next page)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1);
        int h = list.getChildAt(0).getHeight();
        // Then the list is 3.5 rows high and scrolled by 2 rows: with h = 100 the viewport spans
        // 200 to 550, so the first visible position is 2 and the last whole one is 4, while row 5
        // is cut off.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h * 7 / 2, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, h * 7 / 2);
        list.scrollBy(0, h * 2);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition(), last = layout.findLastCompletelyVisibleItemPosition();
        // Rows off screen on both sides let the test tell the marked rows from the rest.
        assertTrue(first > 0 && last < 7);
        activity.findViewById(R.id.com_title_tvLeft).performClick();
        activity.findViewById(selectAllId).performClick();
        activity.findViewById(deleteId).performClick();
        List<Long> left = new ArrayList<>(before);
        // Survivors are before minus positions first to last; with 2 and 4, the third to fifth ids
        // go.
        left.removeAll(before.subList(first, last + 1));
        // The adapter holds the survivors plus its extra item.
        TestServer.waitFor(() -> ids(listPath, token).size() == left.size() && list.getAdapter().getItemCount() == left.size() + 1);
        assertEquals(left, ids(listPath, token));

        // The first removed row is the one brought back.
        long back = before.get(first);
        again.call(back);
        Users.row(list, 0);
        activity.findViewById(R.id.com_title_tvLeft).performClick();
        // Row 0 is expected to be left.get(0), the first survivor; only it is checked, so the
        // re-added article must stay after the delete.
        Users.row(list, 0).findViewById(R.id.itemLeft_ivCirlcle).performClick();
        activity.findViewById(deleteId).performClick();
        TestServer.waitFor(() -> !ids(listPath, token).contains(left.get(0)));
        assertTrue(ids(listPath, token).contains(back));
    }

    /**
     * Re-adds an article on the server for the helper, in whichever way the screen's list is
     * filled; it may throw because it calls the server.
     */
    interface Callback {
        void call(long artId) throws Exception;
    }

    @Test
    public void collectionsSwipeDeletesOneAndEditModeDeletesThePickedRows() throws Exception {
        String token = TestServer.login("13911119007");
        // One comma-separated artIds value adds nine collections, as the 10 counted items below
        // show.
        TestServer.body("/userCollection/addUserCollection", "token", token, "artIds", "1,2,3,4,5,6,7,8,9,");
        MineCollectActivity activity = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_mine_collect_listview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        Users.row(list, 0).findViewById(R.id.itemRight_tv).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
        // The swipe delete leaves 8, the count editModeDeletesThePickedRows requires.
        assertEquals(8, TestServer.body("/userCollection/getUserCollection", "token", token).get("totalCount").getAsInt());
        // Finishes this screen before the helper opens a fresh one.
        activity.finish();
        editModeDeletesThePickedRows(MineCollectActivity.class, R.id.act_mine_collect_listview, R.id.act_mine_collect_tvSelectAll,
                R.id.act_mine_collect_tvDeleteAll, "/userCollection/getUserCollection", token,
                id -> TestServer.body("/userCollection/addUserCollection", "token", token, "artIds", String.valueOf(id)));
    }

    @Test
    public void historyEditModeDeletesThePickedRows() throws Exception {
        String token = TestServer.login("13911119008");
        // Eight reads give the eight history rows the helper needs.
        for (int id = 1; id <= 8; id++) {
            TestServer.body("/article/getArticle", "token", token, "artId", String.valueOf(id));
        }
        editModeDeletesThePickedRows(MineHistoryActivity.class, R.id.act_mine_history_listview, R.id.act_mine_history_tvSelectAll,
                R.id.act_mine_history_tvDeleteAll, "/userHistory/getUserHistory", token,
                id -> TestServer.body("/article/getArticle", "token", token, "artId", String.valueOf(id)));
    }

    @Test
    public void sharesSwipeDeletesOneAndEditModeDeletesThePickedRows() throws Exception {
        String token = TestServer.login("13911119009");
        for (int id = 1; id <= 9; id++) {
            // Nine shares; after one swipe delete, the eight left are what the helper needs.
            TestServer.body("/userShare/userShare", "token", token, "artId", String.valueOf(id), "sharedType", "1");
        }
        MineShareActivity activity = Robolectric.buildActivity(MineShareActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_mine_share_listview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        Users.row(list, 0).findViewById(R.id.itemRight_tv).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals(8, TestServer.body("/userShare/getUserShare", "token", token).get("totalCount").getAsInt());
        activity.finish();
        editModeDeletesThePickedRows(MineShareActivity.class, R.id.act_mine_share_listview, R.id.act_mine_share_tvSelectAll,
                R.id.act_mine_share_tvDeleteAll, "/userShare/getUserShare", token,
                id -> TestServer.body("/userShare/userShare", "token", token, "artId", String.valueOf(id), "sharedType", "1"));
    }

    private static String title(String artId) throws Exception {
        // Read without a token, unlike the history-building reads, which pass one.
        return TestServer.body("/article/getArticle", "artId", artId).getAsJsonObject("article").get("title").getAsString();
    }
}
