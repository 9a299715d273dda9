/*
 * Shows short toasts and skips empty input. It also hands out one static map that any screen can
 * read or write for as long as the process lives.
 */
package com.weldalin.piujoy.helper;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Short toasts, and a small in-memory cache that screens share while the process lives.
 */
public class ToastUtil {

    /**
     * Handed out by reference from getMemoryCache. It is a plain HashMap with no locking, and
     * nothing here ever removes entries.
     */
    private static final Map<String, Object> memoryCache = new HashMap<>();

    public static void show(Context context, String message) {
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        // Using the application context means the toast does not hold on to the activity that
        // asked for it.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static Map<String, Object> getMemoryCache() {
        return memoryCache;
    }
}
