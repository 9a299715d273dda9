package com.weldalin.piujoy.util.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Whether Glide already holds an image url in its disk cache.
 */
public class ImageCacheUtils {

    public static boolean isCached(Context context, String url) {
        try {
            return Glide.with(context).downloadOnly().load(url)
                    .apply(new com.bumptech.glide.request.RequestOptions().onlyRetrieveFromCache(true))
                    .submit().get() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
