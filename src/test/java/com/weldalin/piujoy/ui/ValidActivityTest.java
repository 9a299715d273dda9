/*
 * Runs the SMS verification screen against TestServer from request to close: asking for a code
 * must bring the sent toast, a wrong six-digit code must bring the error toast and leave the
 * screen open, and the code the server last sent to that number must finish the activity.
 */
package com.weldalin.piujoy.ui;

import android.widget.EditText;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ValidActivityTest {

    @Test
    public void codeThenCheckClosesTheScreen() throws Exception {
        TestServer.start();
        ValidActivity activity = Robolectric.buildActivity(ValidActivity.class).setup().get();
        assertEquals("验证", ((android.widget.Button) activity.findViewById(R.id.act_login_btnLogin)).getText().toString());
        ((EditText) activity.findViewById(R.id.act_login_edPhone)).setText("139 0000 2222");
        activity.findViewById(R.id.act_login_btnTimer).performClick();
        TestServer.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.act_login_edSmsCode)).setText("000000");
        activity.findViewById(R.id.act_login_btnLogin).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.act_login_edSmsCode)).setText(TestServer.lastSms("13900002222"));
        activity.findViewById(R.id.act_login_btnLogin).performClick();
        TestServer.waitFor(activity::isFinishing);
    }
}
