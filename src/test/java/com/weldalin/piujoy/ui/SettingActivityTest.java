/*
 * Tests of SettingActivity: a settings row starts WebViewActivity with title and url extras, the
 * version is shown, and logging out clears the token. The started intent is fed back into
 * WebViewActivity to check that the web screen shows that title and loads that url, covering both
 * ends of the extras contract.
 */
package com.weldalin.piujoy.ui;

import android.content.Intent;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void rowsOpenTheWebPageWithTitleAndUrl() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.act_setting_about_us).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("关于我们", next.getStringExtra("web_title"));
        assertEquals("http://static.example/statichtml/app/aboutus.html", next.getStringExtra("web_url"));

        // The intent the row produced is used to build the web screen, so the extras are checked
        // from the receiving side too.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.app_id_title_title_tv)).getText().toString());
        assertEquals("http://static.example/statichtml/app/aboutus.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view_wv)).getLastLoadedUrl());
    }

    @Test
    public void showsTheVersionAndLogsOut() {
        // A stored token puts the screen in its logged-in state, so the test can check that logout
        // removes it.
        PreferenceHelper.userPrefs().put("token", "some-token");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((TextView) activity.findViewById(R.id.settting_act_tvVersion)).getText().toString().isEmpty());

        activity.findViewById(R.id.act_setting_btnLoginOut).performClick();
        // Logout finishes the screen, and the token is empty by the time the wait returns.
        TestServer.waitFor(activity::isFinishing);
        assertTrue(PreferenceHelper.userPrefs().get("token", "").isEmpty());
    }
}
