// Stand-in for GSYVideoPlayer (not served by Maven Central): a player that goes through the states and callbacks without decoding anything; only the members this app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

public class CommonUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
