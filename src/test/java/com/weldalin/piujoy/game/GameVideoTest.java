/*
 * Checks the forum's inline video player while the device is on mobile data. With
 * need_check_wifi_for_play_video set, tapping start must raise a question dialog. Agreeing plays
 * the video and clears the preference. The full-screen button opens a second player, and back
 * closes it without finishing the forum. With the preference already false, start plays without
 * any dialog. player settles the forum's requests and lays out the window so the first video row
 * is bound before its player is looked up.
 */
package com.weldalin.piujoy.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.ui.game.GameForumActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.widget.video.ScreenSwitchVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameVideoTest {

    /**
     * Compared with getCurrentState after each step.
     */
    private static final int PLAYING = 2;

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The first video of game 1's forum (the device is on mobile data). */
    private static ScreenSwitchVideoPlayer player(GameForumActivity forum) {
        GameTestSupport.settle();
        GameTestSupport.texts(forum.getWindow().getDecorView());
        return forum.findViewById(R.id.app_item_game_forum_video_player);
    }

    private static GameForumActivity open() throws Exception {
        Intent intent = GameForumActivity.createIntent(RuntimeEnvironment.getApplication(), GameTestSupport.game(0));
        return Robolectric.buildActivity(GameForumActivity.class, intent).setup().get();
    }

    @Test
    public void playsAfterTheMobileDataQuestionAndSwitchesToFullScreenAndBack() throws Exception {
        // Set before the forum is opened.
        PreferenceHelper.appPrefs().putBoolean("need_check_wifi_for_play_video", true);
        GameForumActivity forum = open();
        ScreenSwitchVideoPlayer player = player(forum);
        assertTrue(GameTestSupport.texts(forum.getWindow().getDecorView()).contains("星海远征 实机演示|"));

        player.findViewById(R.id.start).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's texts in layout order: message, negative button, positive button.
        assertEquals("当前不是Wi-Fi网络，播放将消耗流量，是否继续？|取消|继续播放|", GameTestSupport.texts(question.getWindow().getDecorView()));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameTestSupport.settle();
        assertEquals(PLAYING, player.getCurrentState());
        // Agreeing stores false, the same state the second test sets by hand.
        assertFalse(PreferenceHelper.appPrefs().getBoolean("need_check_wifi_for_play_video", true));

        player.findViewById(R.id.fullscreen).performClick();
        // Full screen adds a separate player under app_id_custom_full_id, and that player carries
        // on in the playing state.
        ScreenSwitchVideoPlayer full = forum.findViewById(R.id.app_id_custom_full_id);
        assertNotNull(full);
        assertEquals(PLAYING, full.getCurrentState());
        GameTestSupport.texts(full);
        // Back leaves full screen instead of finishing the activity, and the inline player is
        // still playing afterwards.
        forum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(forum.findViewById(R.id.app_id_custom_full_id));
        assertFalse(forum.isFinishing());
        assertEquals(PLAYING, player.getCurrentState());
    }

    @Test
    public void theStoredChoicePlaysWithoutAsking() throws Exception {
        PreferenceHelper.appPrefs().putBoolean("need_check_wifi_for_play_video", false);
        // Clears dialogs left from earlier work so the null check below sees only this test's
        // dialogs.
        ShadowAlertDialog.reset();
        ScreenSwitchVideoPlayer player = player(open());
        player.findViewById(R.id.start).performClick();
        GameTestSupport.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(PLAYING, player.getCurrentState());
    }
}
