// Stand-in for GSYVideoPlayer (not served by Maven Central): a player that goes through the states and callbacks without decoding anything; only the members this app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    public static void printfError(String message) {
        // This logs every time, unlike GSYVideoPlayer, which logs only after debugging has been
        // enabled.
        Log.e("GSYVideoPlayer", message);
    }
}
