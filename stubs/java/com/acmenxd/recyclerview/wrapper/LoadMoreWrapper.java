// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.wrapper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.listener.OnLoadMoreListener;

/**
 * Adds a LoadMoreView after the wrapped adapter's items (none while it has no items). When an item
 * within refreshBefore of the end is shown, onLoadMore is called once, and again only after the
 * item count changes or showLoading is called; showFinish stops it. With refreshBefore 0 nothing
 * loads by itself: the footer offers a tap instead. A tap on the footer calls onLoadMoreClick.
 */
public class LoadMoreWrapper<T extends RecyclerView.Adapter> extends WrapperAdapter<T> {

    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;
    private final OnLoadMoreListener listener;
    private final LoadMoreView loadMoreView;
    private int refreshBefore = 1;
    /** The item count when a load was last asked for; -1 when a new load may start. */
    private int askedAtCount = -1;

    public LoadMoreWrapper(@NonNull RecyclerView recyclerView, @NonNull T adapter, @NonNull OnLoadMoreListener listener) {
        super(recyclerView, adapter);
        this.listener = listener;
        loadMoreView = new LoadMoreView(recyclerView.getContext(), () -> askedAtCount = -1);
        loadMoreView.setOnClickListener(this::onFooterClick);
    }

    /** How many items before the end showing one starts a load; 0 loads only on a tap. */
    public void setRefreshBefore(int refreshBefore) {
        this.refreshBefore = Math.max(0, refreshBefore);
    }

    public View getLoadMoreView() {
        return loadMoreView;
    }

    @Override public int getItemCount() {
        int count = adapter.getItemCount();
        return count == 0 ? 0 : count + 1;
    }

    @Override int countBefore() {
        return 0;
    }

    @Override int ownViewType(int position) {
        return position == adapter.getItemCount() ? TYPE_LOAD_MORE : 0;
    }

    @Override View ownView(int viewType) {
        return viewType == TYPE_LOAD_MORE ? loadMoreView : null;
    }

    @Override void onBindOwn(RecyclerView.ViewHolder holder, int position) {
        if (refreshBefore == 0 && loadMoreView.getState() == LoadMoreView.LOADING
                && askedAtCount != adapter.getItemCount()) {
            loadMoreView.showClick();
        }
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int count = adapter.getItemCount();
        if (refreshBefore > 0 && position >= count - refreshBefore && askedAtCount != count
                && loadMoreView.getState() != LoadMoreView.FINISH) {
            askedAtCount = count;
            recyclerView.post(() -> listener.onLoadMore(loadMoreView));
        }
    }

    private void onFooterClick(View view) {
        if (loadMoreView.getState() == LoadMoreView.FINISH) return;
        if (loadMoreView.getState() == LoadMoreView.CLICK) loadMoreView.showLoading();
        askedAtCount = adapter.getItemCount();
        listener.onLoadMoreClick(view);
    }
}
