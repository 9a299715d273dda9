package com.weldalin.piujoy.game;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Logs a phone in through the stand-in server, waits for the app's requests, reads a screen. */
final class GameTestSupport {

    private GameTestSupport() {
    }

    /** A GET on the stand-in server, with the stored token. */
    static String get(String path) throws Exception {
        String url = System.getProperty("piujoy.api") + path + (path.contains("?") ? "&" : "?")
                + "token=" + PreferenceHelper.userPrefs().get("token", "");
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The game list's game at index, as a row hands it on. */
    static CommendGameVo.GameBean game(int index) throws Exception {
        String json = get("/game/listGame?currentPage=1");
        return new Gson().fromJson(new JsonParser().parse(json).getAsJsonObject().get("body"), CommendGameVo.class)
                .getGameList().get(index);
    }

    /** Waits until the app's requests have all been answered and their replies handled. */
    static void settle() {
        TestServer.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible, non-empty TextViews under view, after laying its window out on the screen. */
    static String texts(View view) {
        View root = view.getRootView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
