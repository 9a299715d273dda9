/*
 * Stateless device queries and keyboard actions that take the caller's Context or Activity. Each
 * one looks up its system service per call and treats a missing service as unavailable. Failures
 * end in a neutral return value rather than an exception.
 */
package com.weldalin.piujoy.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.InputStream;

/**
 * Device helpers: network state, the soft keyboard, the MAC address, asset images and dp sizes.
 */
public class DeviceUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5
        // is 28, where plain truncation would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isConnectNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no network at all. isConnected then separates a usable
        // network from one still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True while the soft keyboard is open for this screen. */
    public static boolean getIMMStatus(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isActive() && activity.getCurrentFocus() != null;
    }

    public static InputMethodManager showIMM(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before showing so the keyboard opens on this view. Focus moves even
        // when the service is missing.
        view.requestFocus();
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
        // The manager is returned, possibly null, so a caller can reuse it without another lookup.
        return imm;
    }

    public static void hideIMM(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // The info object or its address may be null, and the lookup may throw
            // SecurityException. All of these cases yield an empty string.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Decodes assets/<name>; null when there is none. */
    public static Bitmap getBitmapFromAssets(Context context, String name) {
        // try-with-resources closes the asset stream. A missing asset throws from open() and ends
        // as null through the catch.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
