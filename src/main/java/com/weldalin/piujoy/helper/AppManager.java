/*
 * Keeps every registered activity in a list so that finishAll can finish them in one pass.
 * BaseActivity adds itself in onCreate and removes itself in onDestroy.
 */
package com.weldalin.piujoy.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that the main screen can close them all when it goes away.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates over a copy because finishing an activity can lead back to remove while the
        // loop is running.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared at once, without waiting for each onDestroy to remove its activity.
        activities.clear();
    }
}
