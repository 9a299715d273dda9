/*
 * Stateless static helpers cover three things: a platform-level check, a stable local path for a
 * downloaded picture, and a Qiniu upload manager aimed at the API host. Each call builds its
 * result anew.
 */
package com.weldalin.piujoy.util;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.weldalin.piujoy.common.ApiUrls;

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
        // The file name is the MD5 hex of the url, so one url always maps to one file. The folder
        // itself is not created here.
        return new File(dir, Md5SaltEncode.getMD5Encode(url) + ".jpg").getAbsolutePath();
    }

    /** A Qiniu upload manager that uploads to the host (and port) of the base URL, over http. */
    public static UploadManager getUploadManager() {
        Uri api = Uri.parse(ApiUrls.baseUrl);
        // Uri.getPort() is -1 when the url names no port, so such a base URL gives the bare host,
        // and one with port 8080 gives host:8080.
        String host = api.getPort() < 0 ? api.getHost() : api.getHost() + ":" + api.getPort();
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host}))
                .useHttps(false)
                .build());
    }
}
