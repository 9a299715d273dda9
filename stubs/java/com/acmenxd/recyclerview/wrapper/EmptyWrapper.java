// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.wrapper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.acmenxd.recyclerview.listener.OnEmptyListener;

/** Shows one view in place of the wrapped adapter's items while it has none; a tap on it is reported. */
public class EmptyWrapper<T extends RecyclerView.Adapter> extends WrapperAdapter<T> {

    private static final int TYPE_EMPTY = Integer.MAX_VALUE - 1;
    private final View emptyView;

    public EmptyWrapper(@NonNull RecyclerView recyclerView, @NonNull T adapter, @NonNull View emptyView,
                        @NonNull final OnEmptyListener listener) {
        super(recyclerView, adapter);
        this.emptyView = emptyView;
        if (emptyView.getLayoutParams() == null) {
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView.setOnClickListener(v -> listener.onEmptyClick(v));
    }

    private boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    @Override public int getItemCount() {
        return isEmpty() ? 1 : adapter.getItemCount();
    }

    @Override int countBefore() {
        return 0;
    }

    @Override int ownViewType(int position) {
        return isEmpty() ? TYPE_EMPTY : 0;
    }

    @Override View ownView(int viewType) {
        return viewType == TYPE_EMPTY ? emptyView : null;
    }
}
