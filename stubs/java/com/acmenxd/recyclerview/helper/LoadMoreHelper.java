// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.helper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;

/** Ends a page load of a list: redraws the adapter's items. */
public class LoadMoreHelper {

    /** isLoadMore tells a next page from a first page or refresh; both redraw the whole list. */
    public static void refreshComplete(boolean isLoadMore, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.Adapter adapter) {
        AdapterUtils.notifyDataSetChanged(recyclerView, adapter);
    }

    /** After a next page; noMore also puts a LoadMoreWrapper's footer in its "nothing more" state. */
    public static void loadMoreComplete(boolean noMore, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.Adapter adapter) {
        if (noMore && adapter instanceof LoadMoreWrapper) {
            ((LoadMoreView) ((LoadMoreWrapper) adapter).getLoadMoreView()).showFinish();
        }
        AdapterUtils.notifyDataSetChanged(recyclerView, adapter);
    }
}
