/*
 * Tests of LoginActivity against the test server: SMS-code login, third-party login, the agreement
 * link and the local rejection of a malformed number. A successful login shows up as the activity
 * finishing and a non-empty token in the user preferences; a failed one leaves the activity open
 * with a toast.
 */
package com.weldalin.piujoy.ui;

import android.widget.Button;
import android.widget.EditText;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.widget.TimeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void smsCodeThenLoginStoresTheToken() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        EditText phone = activity.findViewById(R.id.act_login_edPhone);
        // Appending one digit at a time lets the field reformat after every edit. Eleven digits
        // end up in 3-4-4 groups separated by spaces.
        for (char c : "13900001111".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        assertEquals("139 0000 1111", phone.getText().toString());

        TimeButton timer = activity.findViewById(R.id.act_login_btnTimer);
        // Requesting a code starts the countdown, which keeps the timer disabled after the server
        // confirms the send.
        timer.performClick();
        TestServer.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("counting down", timer.isEnabled());

        ((EditText) activity.findViewById(R.id.act_login_edSmsCode)).setText("000000");
        ((Button) activity.findViewById(R.id.act_login_btnLogin)).performClick();
        // A wrong code only shows a toast and leaves the activity open.
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.act_login_edSmsCode)).setText(TestServer.lastSms("13900001111"));
        ((Button) activity.findViewById(R.id.act_login_btnLogin)).performClick();
        // Only the code the server last sent to this number logs in; the screen then finishes and
        // the token is stored.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceHelper.userPrefs().get("token", "").isEmpty());
    }

    @Test
    public void thirdPartyLoginStoresTheToken() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In the test environment one click on the third-party entry completes the login without
        // any code.
        activity.findViewById(R.id.act_login_wx).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertFalse(PreferenceHelper.userPrefs().get("token", "").isEmpty());
    }

    @Test
    public void agreementOpensTheWebPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement link opens WebViewActivity with a fixed url extra.
        activity.findViewById(R.id.act_login_tvDeal).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://static.example/statichtml/app/resign.html", next.getStringExtra("web_url"));
    }

    @Test
    public void malformedNumberIsRefusedWithoutCountdown() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.act_login_edPhone)).setText("123");
        TimeButton timer = activity.findViewById(R.id.act_login_btnTimer);
        // "123" fails the local format check, so no request is sent and the timer stays enabled.
        timer.performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(timer.isEnabled());
    }
}
