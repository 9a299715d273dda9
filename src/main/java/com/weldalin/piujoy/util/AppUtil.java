package com.weldalin.piujoy.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * App-wide helpers: platform features and where downloaded images are kept.
 */
public class AppUtil {

    /** Shared-element and scene transitions need Lollipop or above. */
    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The local file an image url is saved to. */
    public static String getImageFilePath(String url) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "piujoy");
        return new File(dir, Md5SaltEncode.getMD5Encode(url) + ".jpg").getAbsolutePath();
    }
}
