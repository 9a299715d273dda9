/*
 * Application subclass that records itself as a static instance and opens the user preference
 * store in onCreate, so both can be reached from static code once the process has started.
 */
package com.weldalin.piujoy;

import android.app.Application;
import android.content.Context;

import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the user store for the older screens and the countdown state that
 * TimeButton keeps across screens.
 */
public class MyApp extends Application {

    /**
     * Null until onCreate runs; getInstance returns whatever has been set.
     */
    private static MyApp instance;

    /** The user store (token, history), as the older screens read it. */
    public static PreferenceHelper userPrefrence;

    /** TimeButton's countdown state, by screen tag. */
    public static Map<String, Long> countdowns;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Obtained the same way BaseActivity and BasePresenter obtain the store when they read the
        // token.
        userPrefrence = PreferenceHelper.userPrefs();
    }

    public static void showToast(Context context, String message) {
        ToastUtil.show(context, message);
    }
}
