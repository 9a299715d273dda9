/*
 * Answers the cache question with a blocking call: a cache-only Glide download either finds the
 * file or fails.
 */
package com.weldalin.piujoy.util.imageloader;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.util.concurrent.FutureTask;

/**
 * Whether Glide already holds an image url in its disk cache.
 */
public class ImageCacheUtils {

    public static boolean isCached(Context context, String url) {
        // Glide hands out a result to wait for only off the main thread: there the check runs on a
        // thread of its own.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the method calls itself on a new thread and blocks on the result.
            // In that inner call the looper check is false, so it goes straight to Glide.
            FutureTask<Boolean> check = new FutureTask<>(() -> isCached(context, url));
            new Thread(check).start();
            try {
                return check.get();
            } catch (Exception e) {
                return false;
            }
        }
        try {
            // onlyRetrieveFromCache turns a miss into a failure instead of a fetch, so a miss, an
            // error or an interruption all report false.
            return Glide.with(context).downloadOnly().load(url)
                    .apply(new com.bumptech.glide.request.RequestOptions().onlyRetrieveFromCache(true))
                    .submit().get() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
