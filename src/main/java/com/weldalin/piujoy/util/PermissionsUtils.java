/*
 * Asks only for the permissions not yet granted, and parks the callback in a static field until
 * the activity forwards its result. The callback is cleared before it runs, so each request
 * answers once. A second request made before the first answers replaces the parked callback.
 */
package com.weldalin.piujoy.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: the callback hears true once every permission is granted, false when any
 * is refused. The screen's onRequestPermissionsResult hands the answer back here.
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 0x7e57;
    private static CallbackGroup pending;

    public interface CallbackGroup {
        void result(boolean granted);
    }

    public static void requestPermissions(Activity activity, CallbackGroup callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, the callback answers at once, synchronously, and no
        // system dialog appears.
        if (missing.isEmpty()) {
            callback.result(true);
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        CallbackGroup callback = pending;
        pending = null;
        // An empty result array counts as refused. Otherwise every entry must be
        // PERMISSION_GRANTED for true.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.result(granted);
    }
}
