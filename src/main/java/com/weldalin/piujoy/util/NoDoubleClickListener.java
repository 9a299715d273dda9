/*
 * The last forwarded time is kept per instance, so views sharing one listener share one timer.
 */
package com.weldalin.piujoy.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within a second of the last one it passed on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has passed yet. With clicks at 5000, 5400 and 6000 ms, the first and
        // third pass; the dropped one does not restart the wait.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
