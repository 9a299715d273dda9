// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.wrapper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.acmenxd.recyclerview.delegate.ViewHolder;

/**
 * The shared part of the wrappers: items before and after the wrapped adapter's items, the rest
 * handed to the wrapped adapter. Any change the wrapped adapter reports redraws this one.
 */
@SuppressWarnings("unchecked")
abstract class WrapperAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final RecyclerView recyclerView;
    protected final T adapter;

    WrapperAdapter(@NonNull RecyclerView recyclerView, @NonNull T adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                notifyDataSetChanged();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyDataSetChanged();
            }

            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** Items of this wrapper placed before the wrapped adapter's items. */
    abstract int countBefore();

    /** The view type of an item of this wrapper, or 0 when the position belongs to the wrapped adapter. */
    abstract int ownViewType(int position);

    /** The view of an item of this wrapper, by its view type. */
    abstract View ownView(int viewType);

    void onBindOwn(RecyclerView.ViewHolder holder, int position) {
    }

    @Override public int getItemViewType(int position) {
        int own = ownViewType(position);
        return own != 0 ? own : adapter.getItemViewType(position - countBefore());
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View own = ownView(viewType);
        if (own != null) {
            if (own.getParent() instanceof ViewGroup) ((ViewGroup) own.getParent()).removeView(own);
            return new ViewHolder(own);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (ownViewType(position) != 0) {
            onBindOwn(holder, position);
        } else {
            adapter.onBindViewHolder(holder, position - countBefore());
        }
    }
}
