// Stand-in for PictureSelector (not served by Maven Central): a gallery picker on the system pickers; only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a system picker and reads its result: each picked item becomes a file path (content
 * items and a camera's preview bitmap are copied into the cache folder first).
 */
public class PictureSelector {

    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        // mimeType is ignored here and only images are offered, unlike the library, where ofVideo
        // or ofAll would show videos too.
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /** The picked items the returning intent carries, in order; empty when it carries none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // This reads the system picker's ClipData, its data URI or a camera thumbnail, unlike the
        // library, which reads the list its own gallery put in the intent.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) add(result, clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            add(result, data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // A camera started without an output URI returns only a small thumbnail, and that is
            // what gets saved here, unlike the library, which has the camera write the full photo
            // to a file.
            String path = savePreview((Bitmap) data.getExtras().get("data"));
            if (path != null) result.add(new LocalMedia(path));
        }
        return result;
    }

    private static void add(List<LocalMedia> result, Uri uri) {
        if (uri == null) return;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            result.add(new LocalMedia(uri.getPath()));
            return;
        }
        String path = copyToCache(uri);
        if (path != null) result.add(new LocalMedia(path));
    }

    private static File cacheFile(String suffix) {
        return new File(appContext.getCacheDir(), "picked_" + System.nanoTime() + suffix);
    }

    private static String copyToCache(Uri uri) {
        if (appContext == null) return null;
        File file = cacheFile(".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String savePreview(Bitmap bitmap) {
        if (appContext == null) return null;
        File file = cacheFile(".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
