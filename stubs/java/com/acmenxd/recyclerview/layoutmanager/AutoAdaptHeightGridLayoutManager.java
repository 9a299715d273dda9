// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid for a list nested in another list's item: it does not scroll itself, so the list sizes
 * itself to show every cell and the outer list does the scrolling.
 */
public class AutoAdaptHeightGridLayoutManager extends GridLayoutManager {

    public AutoAdaptHeightGridLayoutManager(Context context, int spanCount, int orientation, RecyclerView recyclerView) {
        super(context, spanCount, orientation, false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override public boolean canScrollVertically() {
        return false;
    }

    @Override public boolean canScrollHorizontally() {
        return false;
    }
}
