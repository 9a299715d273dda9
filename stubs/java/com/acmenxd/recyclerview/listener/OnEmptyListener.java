// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.listener;

import android.support.annotation.NonNull;
import android.view.View;

/** Hears taps on the view an EmptyWrapper shows for an empty list. */
public abstract class OnEmptyListener {
    public abstract void onEmptyClick(@NonNull View itemView);
}
