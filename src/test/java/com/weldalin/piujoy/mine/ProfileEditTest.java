/*
 * Drives the account screen through the nickname and description editors against the test server.
 * It checks each editor's input rules and toasts, then checks the saved value both on the server
 * and back on the account rows. Each editor screen is built by hand from the intent the account
 * screen recorded as started, since Robolectric only records started activities and does not
 * launch them. The account controller is kept so it can be paused and resumed to bring saved
 * values onto its rows.
 */
package com.weldalin.piujoy.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.mine.MineAccountActivity;
import com.weldalin.piujoy.ui.mine.MineDesActivity;
import com.weldalin.piujoy.ui.mine.UpdateNickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nickname and the description, edited from the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Advances the main looper's clock by the given time and runs whatever comes due, so work the
     * screen posts with a delay runs without real waiting.
     */
    private static void pause(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void nicknameAndDescriptionAreSavedAndShownOnTheAccount() throws Exception {
        String token = TestServer.login("13911118201");
        ActivityController<MineAccountActivity> account = Robolectric.buildActivity(MineAccountActivity.class).setup();
        TextView nickRow = account.get().findViewById(R.id.act_mineAccount_tvNick);
        // The row fills in only after the account data arrives, so the test waits for non-empty
        // text before comparing it with the editor's starting value.
        TestServer.waitFor(() -> nickRow.getText().length() > 0);

        account.get().findViewById(R.id.act_mineAccount_layoutNick).performClick();
        Intent toNick = shadowOf(account.get()).getNextStartedActivity();
        UpdateNickActivity nick = Robolectric.buildActivity(UpdateNickActivity.class, toNick).setup().get();
        EditText nickInput = nick.findViewById(R.id.act_nickName_edText);
        assertEquals(nickRow.getText().toString(), nickInput.getText().toString());
        View save = nick.findViewById(R.id.app_id_title_right_title_tv);
        // Twenty-one characters, one past the limit of 20 that the toast names; the test expects
        // the warning and a save button that is invisible but still takes up space.
        nickInput.setText("一二三四五六七八九十一二三四五六七八九十一");
        pause(300);
        assertEquals("昵称不能超过20个字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, save.getVisibility());
        // An empty name is refused only when save is clicked, with its own toast, and no pause is
        // needed first.
        nickInput.setText("");
        save.performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        nickInput.setText("新的昵称");
        // The longer pause lets the screen's delayed check run on valid text, which the test
        // expects to bring the save button back.
        pause(1000);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        TestServer.waitFor(nick::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Reads the profile back from the server so the test proves the save reached it, not just
        // that a toast appeared.
        assertEquals("新的昵称", TestServer.body("/user/getUserInfo", "token", token).get("nickName").getAsString());

        // Pausing and resuming the kept account screen is how the test expects the new nickname to
        // reach its row.
        account.pause().resume();
        TestServer.waitFor(() -> "新的昵称".contentEquals(nickRow.getText()));

        account.get().findViewById(R.id.act_mineAccount_layoutDes).performClick();
        Intent toDes = shadowOf(account.get()).getNextStartedActivity();
        MineDesActivity des = Robolectric.buildActivity(MineDesActivity.class, toDes).setup().get();
        View desSave = des.findViewById(R.id.app_id_title_right_title_tv);
        // Before any typing, the description editor's save button is gone, not merely invisible.
        assertEquals(View.GONE, desSave.getVisibility());
        ((EditText) des.findViewById(R.id.act_mine_des_input)).setText("爱玩也爱写");
        desSave.performClick();
        TestServer.waitFor(des::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The same pause and resume is expected to bring the saved description onto the account
        // screen.
        account.pause().resume();
        TextView desRow = account.get().findViewById(R.id.act_mineAccount_tvDes);
        TestServer.waitFor(() -> "爱玩也爱写".contentEquals(desRow.getText()));
    }
}
