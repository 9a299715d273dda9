// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.utils;

import android.content.Context;

public class RecyclerViewUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
