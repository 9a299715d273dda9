/*
 * File helpers that report failure as a return value instead of throwing.
 */
package com.weldalin.piujoy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies src to dst (parent folders made); listener, if given, runs when the copy succeeded. */
    public static boolean copyFile(String src, String dst, Runnable listener) {
        File out = new File(dst);
        if (out.getParentFile() != null) {
            // The result of mkdirs is ignored. If the folder cannot be made, opening the output
            // fails below and the copy returns false.
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return false;
        }
        // The listener runs only after both streams have been closed by the try block, so it sees
        // the complete file.
        if (listener != null) {
            listener.run();
        }
        return true;
    }
}
