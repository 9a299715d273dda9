// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public class AdapterUtils {

    /** Tells each adapter its data changed; waits for the list's layout pass if one is running. */
    public static void notifyDataSetChanged(@NonNull final RecyclerView recyclerView, final RecyclerView.Adapter... adapters) {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> notifyDataSetChanged(recyclerView, adapters));
            return;
        }
        for (RecyclerView.Adapter adapter : adapters) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }
}
