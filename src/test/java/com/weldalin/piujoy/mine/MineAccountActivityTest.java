/*
 * Exercises the account screen in ui.mine against the test server. One test sets the nickname and
 * description on the server, then checks that the screen shows them with the phone bound and QQ
 * unbound. Another starts with no token and expects a trip to login, with rows that ignore taps;
 * it then logs in while the screen is stopped and checks that resuming reloads the data and
 * enables the nickname row. The last feeds back a PNG as a gallery pick, then checks the server's
 * head image URL and the stored preference. openAccount treats a filled-in nickname as the sign
 * that user info has loaded.
 */
package com.weldalin.piujoy.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.mine.MineAccountActivity;
import com.weldalin.piujoy.ui.mine.UpdateNickActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineAccountActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static MineAccountActivity openAccount() {
        MineAccountActivity activity = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        TextView nick = activity.findViewById(R.id.act_mineAccount_tvNick);
        // The nickname stays empty until the user info reply is handled.
        TestServer.waitFor(() -> nick.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTheAccountAndItsBoundAccount() throws Exception {
        String token = TestServer.login("13911118101");
        TestServer.body("/user/updateNickName", "token", token, "nickName", "账户页用户");
        TestServer.body("/user/updateUserDesc", "token", token, "desc", "只看不说");
        MineAccountActivity activity = openAccount();
        assertEquals("账户页用户", ((TextView) activity.findViewById(R.id.act_mineAccount_tvNick)).getText().toString());
        assertEquals("只看不说", ((TextView) activity.findViewById(R.id.act_mineAccount_tvDes)).getText().toString());
        // The phone row reads as bound because the account was created by phone login.
        assertEquals("已绑定", ((TextView) activity.findViewById(R.id.act_mineAccount_tvPhone)).getText().toString());
        assertEquals("未绑定", ((TextView) activity.findViewById(R.id.act_mineAccount_tvQQ)).getText().toString());
    }

    @Test
    public void withoutATokenTheServerSendsToLoginAndRowsWorkOnceSignedIn() throws Exception {
        PreferenceHelper.userPrefs().remove("token");
        ActivityController<MineAccountActivity> controller = Robolectric.buildActivity(MineAccountActivity.class).setup();
        MineAccountActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // LoginActivity is started only after the server's reply, so this is polled rather than
        // checked once.
        TestServer.waitFor(() -> shadow.peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so the null check below sees only what the
        // row taps start.
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.act_mineAccount_layoutHead).performClick();
        activity.findViewById(R.id.act_mineAccount_layoutNick).performClick();
        // While signed out, neither tap opens the head dialog or starts the nickname screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadow.getNextStartedActivity());

        // signed in on the login screen, the user comes back to this one
        controller.pause().stop();
        // The token is stored while the screen is stopped, so restart and resume find the user
        // signed in, as after returning from login.
        TestServer.login("13911118103");
        controller.restart().resume();
        TextView nick = activity.findViewById(R.id.act_mineAccount_tvNick);
        TestServer.waitFor(() -> nick.getText().length() > 0);
        activity.findViewById(R.id.act_mineAccount_layoutNick).performClick();
        // Once signed in, the nickname row opens the nickname editor.
        assertEquals(UpdateNickActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedImageIsUploadedAndBecomesTheHeadImage() throws Exception {
        String token = TestServer.login("13911118102");
        MineAccountActivity activity = openAccount();
        activity.findViewById(R.id.act_mineAccount_layoutHead).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the gallery choice; picking it must start an ACTION_GET_CONTENT request.
        assertEquals("从相册选择", options.getListView().getAdapter().getItem(0));
        shadowOf(options).clickOnItem(0);

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // An 8x8 PNG written to the cache directory is the picked image.
        File image = new File(activity.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick's result with the file's Uri, as the gallery would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // The upload finishes in the background, and the success toast marks its end.
        TestServer.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String head = TestServer.body("/user/getUserInfo", "token", token).get("headImgUrl").getAsString();
        // start returns the server's API base; replacing /api with /files/ gives the prefix that
        // uploaded files are served under, so a base ending in /api becomes one ending in /files/.
        assertTrue(head, head.startsWith(TestServer.start().replace("/api", "/files/")));
        // The screen must also store the same URL under user_head_sign.
        assertEquals(head, PreferenceHelper.getInstance().getString("user_head_sign", ""));
    }
}
