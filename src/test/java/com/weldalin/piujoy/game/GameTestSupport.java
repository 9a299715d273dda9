/*
 * Shared helpers for the game tests. get and game read the server directly, and settle waits until
 * the app's own HTTP calls and main-looper work are done. texts flattens a view tree into one
 * pipe-separated string that tests match with equals, startsWith or contains. Before reading,
 * texts forces a full-screen measure and layout, which is what makes RecyclerViews bind and attach
 * rows. Several tests call it for that side effect alone.
 */
package com.weldalin.piujoy.game;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import static org.robolectric.Shadows.shadowOf;

/** Reads the stand-in server with the stored token, waits for the app's requests, reads a screen. */
final class GameTestSupport {

    private GameTestSupport() {
    }

    /** The body of a GET on the stand-in server, with the stored token, as JSON text. */
    static String get(String path) throws Exception {
        // A token that isn't stored is sent as the empty string.
        return TestServer.body(path, "token", PreferenceHelper.userPrefs().get("token", "")).toString();
    }

    /** The game list's game at index, as a row hands it on. */
    static CommendGameVo.GameBean game(int index) throws Exception {
        // Reads page one without a token; index 0 is the first game the list shows.
        return new Gson().fromJson(TestServer.body("/game/listGame?currentPage=1"), CommendGameVo.class).getGameList().get(index);
    }

    /** Waits until the app's requests have all been answered and their replies handled. */
    static void settle() {
        // Order matters: the running-call count reaches zero when OkHttp finishes, but the reply
        // handlers still wait on the main looper, which idle() then runs.
        TestServer.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible, non-empty TextViews under view, after laying its window out on the screen. */
    static String texts(View view) {
        View root = view.getRootView();
        // The whole window is laid out at display size, not just the given view, so views below it
        // get real bounds.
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
        // A view that is not VISIBLE skips its whole subtree, so text inside a GONE container
        // never shows up.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, not even a separator; texts "A" and "B" give "A|B|".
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
