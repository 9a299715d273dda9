/*
 * Walks the app from its launch screen through every screen it starts, under Robolectric with
 * native graphics on a 360x640 dp hdpi screen. A local server comes up first on a fixed port and
 * is always stopped in finally. Each screen is settled, then recorded: the visible texts of the
 * screen and of any showing dialog are printed, and a PNG of its decor is written. The screen is
 * then replaced by the activity it started, and the walk ends when a screen starts none.
 */
package com.weldalin.piujoy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldalin.piujoy.ui.SplashActivity;
import com.weldalin.piujoy.ui.guide.GuideActivity;
import com.weldalin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): the stand-in server on 127.0.0.1:8081, then SplashActivity
 * with its permissions granted, followed screen by screen (the guide's next tapped twice); prints
 * each screen's texts and saves its picture under target/screens/. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer server;
        try {
            // The port is fixed, unlike TestServer's free port, so anything already listening on
            // it stops the run. That bind failure becomes a message and a failed test.
            server = StubServer.start(8081, Paths.get("stubs/server/data.json"));
        } catch (BindException e) {
            System.out.println("127.0.0.1:8081 is taken: stop what listens there, then start again.");
            throw new AssertionError("port 8081 is taken");
        }
        try {
            // Granted before the launch screen is built, so its permission checks pass without a
            // prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // n counts the screens from 1 in the order they appear. It also orders and separates
            // the saved pictures, so two visits to the same class write two files.
            for (int n = 1; screen != null; n++) {
                settle();
                show(n, screen);
                if (screen instanceof GuideActivity) {
                    // Tapped twice after the guide has been recorded. Any activity those taps
                    // start is picked up below like any other.
                    screen.findViewById(R.id.app_id_guide_next_iv).performClick();
                    screen.findViewById(R.id.app_id_guide_next_iv).performClick();
                }
                // One started intent is taken per screen. The class named by its component is
                // built with that intent, so the new screen receives the extras.
                Intent next = shadowOf(screen).getNextStartedActivity();
                screen = next == null ? null : (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /** Lets replies land and delayed steps run (two seconds). */
    private static void settle() throws InterruptedException {
        // Forty rounds of 50 ms advance the main looper's clock by 2 s and also sleep 2 s of real
        // time. Posted delays run, and so do replies that arrive from network threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + n + " " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts(decor, new ArrayList<>())));
        // Only the latest dialog is checked, and it is printed only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
        // The bitmap takes the decor's laid-out size, so a decor with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use. A file such as 3-GuideActivity.png is overwritten
        // by a later run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static List<String> texts(View view, List<String> out) {
        // A TextView is listed only if part of it is on screen and its text is not empty. Line
        // breaks become spaces, so each text stays on one printed line. TextView subclasses such
        // as buttons are leaves, and groups are walked depth-first in child order.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
