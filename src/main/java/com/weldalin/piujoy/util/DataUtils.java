/*
 * Turns a millisecond epoch time into wall-clock text. A fresh SimpleDateFormat per call means no
 * formatter is shared between threads.
 */
package com.weldalin.piujoy.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DataUtils {

    /** A millisecond time stamp as yyyy-MM-dd HH:mm:ss. */
    public static String timeStampToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
