/*
 * Tests of the path from SplashActivity through GuideActivity and InviteActivity to MainActivity.
 * The path is steered by the app preference flags init_first and need_invite and by the server's
 * answers. setUp clears both flags, so each test sets only the ones it needs. launchSplash grants
 * the two permissions before building the splash, and nextScreen advances the main looper's clock
 * until the activity starts another screen. One test switches a server stub on and switches it
 * back off in a finally block.
 */
package com.weldalin.piujoy.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.InviteActivity;
import com.weldalin.piujoy.ui.MainActivity;
import com.weldalin.piujoy.ui.SplashActivity;
import com.weldalin.piujoy.ui.WebViewActivity;
import com.weldalin.piujoy.ui.guide.GuideActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.widget.GuideContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, guide and invite code: the screens a start goes through before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * refusedPermissionsToastAndClose answers in this order, so its first DENIED result refers to
     * READ_PHONE_STATE.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        TestServer.start();
        PreferenceHelper.appPrefs().remove("init_first");
        PreferenceHelper.appPrefs().remove("need_invite");
    }

    /** Runs the main looper (its clock too) until the activity starts another screen. */
    static Intent nextScreen(Activity activity) {
        // idleFor also advances the clock, so delayed runnables fire. peekNextStartedActivity
        // leaves the intent in place, and only the final get consumes it.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    static Activity launchSplash() {
        // The permissions are granted before setup, so the splash runs with them already held and
        // never reaches the refusal path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchLoadsTheConfigAndOpensTheGuide() {
        // init_first was removed in setUp, so this launch takes the first-launch path to the
        // guide.
        Activity splash = launchSplash();
        assertEquals(GuideActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // On the way to the guide the splash stores the server's update config, with its
        // versionName, and a non-empty imei.
        assertTrue(PreferenceHelper.appPrefs().get("update_config", "").contains("\"versionName\":\"1.1.0\""));
        assertFalse(PreferenceHelper.appPrefs().get("imei", "").isEmpty());
    }

    @Test
    public void needInviteAnswerSetsTheFlagAndOpensTheInviteScreen() throws Exception {
        PreferenceHelper.appPrefs().put("init_first", false);
        // start() yields the server's base address here. The stub call makes the server answer
        // that an invite is needed, and the finally block switches it off again so other tests get
        // the default answer.
        new URL(TestServer.start() + "/stub/needInvite?on=1").openStream().close();
        try {
            Activity splash = launchSplash();
            assertEquals(InviteActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
            assertTrue(PreferenceHelper.appPrefs().get("need_invite", false));
        } finally {
            new URL(TestServer.start() + "/stub/needInvite?on=0").openStream().close();
        }
    }

    @Test
    public void laterLaunchOpensTheMainScreen() {
        PreferenceHelper.appPrefs().put("init_first", false);
        // need_invite is preset to true, yet with the stub off the server's answer clears it and
        // the splash goes straight to main.
        PreferenceHelper.appPrefs().put("need_invite", true);
        Activity splash = launchSplash();
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertFalse(PreferenceHelper.appPrefs().get("need_invite", true));
    }

    @Test
    public void refusedPermissionsToastAndClose() throws Exception {
        // No permissions are granted here, so the splash requests them; the recorded request code
        // is reused to deliver the answer.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;
        splash.onRequestPermissionsResult(code, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal does not close the splash at once. It finishes only later, and the toast
        // must be present by then.
        assertFalse(splash.isFinishing());
        TestServer.waitFor(splash::isFinishing);
        assertEquals("缺少关键权限，无法运行!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideNextOnTheLastPageRecordsItAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.app_id_guide_vp);
        // The first next moves from page 0 to page 1. init_first is still unset, so the default
        // true comes back.
        guide.findViewById(R.id.app_id_guide_next_iv).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(PreferenceHelper.appPrefs().get("init_first", true));
        // On the last page the container takes a leftward swipe from the pager.
        GuideContainerView container = guide.findViewById(R.id.app_id_guide_container);
        // A down at x 500 followed by a move to x 400 is a 100-pixel drag to the left, which the
        // container must claim from the pager.
        container.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        assertTrue(container.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 500, 0)));

        // A second next on the last page writes init_first as false and opens main.
        guide.findViewById(R.id.app_id_guide_next_iv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceHelper.appPrefs().get("init_first", true));
    }

    @Test
    public void guideOpensTheInviteScreenWhileAnInviteIsNeeded() {
        PreferenceHelper.appPrefs().put("need_invite", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The two clicks reach and then leave the last page; with need_invite true the guide opens
        // the invite screen instead of main.
        guide.findViewById(R.id.app_id_guide_next_iv).performClick();
        guide.findViewById(R.id.app_id_guide_next_iv).performClick();
        assertEquals(InviteActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptedInviteCodeClearsTheFlagAndOpensMain() {
        PreferenceHelper.appPrefs().put("need_invite", true);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        EditText code = invite.findViewById(R.id.invite_code_et);
        // The server accepts this code, after which the flag is cleared, a toast is shown and main
        // is opened.
        code.setText("PIU003");
        invite.findViewById(R.id.invite_confirm_tv).performClick();
        TestServer.waitFor(invite::isFinishing);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceHelper.appPrefs().get("need_invite", true));
        assertEquals(MainActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteCodeIsCheckedBeforeAndByTheServer() {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        EditText code = invite.findViewById(R.id.invite_code_et);
        // The empty and three-character codes are rejected locally, at once, with no wait.
        // "NOPE99" has six characters, so it passes the local checks and the server rejects it
        // while the screen stays open.
        invite.findViewById(R.id.invite_confirm_tv).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        code.setText("PIU");
        invite.findViewById(R.id.invite_confirm_tv).performClick();
        assertEquals("请输入完整的6位邀请码", ShadowToast.getTextOfLatestToast());
        code.setText("NOPE99");
        invite.findViewById(R.id.invite_confirm_tv).performClick();
        TestServer.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());
    }

    @Test
    public void howToGetACodeOpensTheWebPage() {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The link starts WebViewActivity directly, with a fixed url and title as extras.
        invite.findViewById(R.id.invite_get_code_tv).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/statichtml/app/getInvite.html", next.getStringExtra("web_url"));
        assertEquals("如何获取邀请码？", next.getStringExtra("web_title"));
    }
}
