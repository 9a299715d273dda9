// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.listener;

import android.support.annotation.NonNull;
import android.view.View;

/** Hears a LoadMoreWrapper: the list reached its end, or its footer was tapped. */
public abstract class OnLoadMoreListener {

    public abstract void onLoadMore(@NonNull View itemView);

    public void onLoadMoreClick(@NonNull View itemView) {
    }
}
