// Stand-in for the Umeng common SDK (its init reports to Umeng's servers, which no run may reach): only the members this app calls.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Keeps the app key, channel and switches; sends nothing anywhere. */
public class UMConfigure {

    private static String appKey;
    private static String channel;
    private static boolean logEnabled;
    private static boolean encryptEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        if (logEnabled) Log.i("UMConfigure", "init appkey=" + appKey + " channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        // Only stored in this stub; in the Umeng SDK it encrypts the data the SDK sends.
        encryptEnabled = enabled;
    }
}
