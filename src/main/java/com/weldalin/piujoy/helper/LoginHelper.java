/*
 * Starts screens for the caller: the login screen from an activity, and the web page or game forum
 * that a game card links to. Each method asks the target activity for its own intent and starts it
 * on the context it was given. Nothing is kept between calls.
 */
package com.weldalin.piujoy.helper;

import android.app.Activity;
import android.content.Context;

import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.WebViewActivity;
import com.weldalin.piujoy.ui.game.GameForumActivity;

/**
 * Routes to the login screen, and the links a game card opens.
 */
public class LoginHelper {

    public static void startLogin(Activity activity) {
        activity.startActivity(LoginActivity.newIntent(activity));
    }

    public static class GameLinkRouter {

        public static void openWebsite(Context context, String title, String url) {
            context.startActivity(WebViewActivity.getStartIntent(context, title, url));
        }

        /** Opens the game's forum. */
        public static void openGameBar(Context context, CommendGameVo.GameBean game) {
            // The whole game bean goes to the forum screen's intent factory, which decides what to
            // carry from it.
            context.startActivity(GameForumActivity.createIntent(context, game));
        }
    }
}
