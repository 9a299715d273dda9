// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.wrapper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Shows header views before and footer views after the wrapped adapter's items. */
public class HeaderAndFooterWrapper<T extends RecyclerView.Adapter> extends WrapperAdapter<T> {

    private static final int TYPE_HEADER = Integer.MAX_VALUE - 100000;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 200000;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderAndFooterWrapper(@NonNull RecyclerView recyclerView, @NonNull T adapter) {
        super(recyclerView, adapter);
    }

    public void addHeaderView(@NonNull View view) {
        headers.add(view);
    }

    public void addFooterView(@NonNull View view) {
        footers.add(view);
    }

    @Override public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }

    @Override int countBefore() {
        return headers.size();
    }

    @Override int ownViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER + position;
        int footer = position - headers.size() - adapter.getItemCount();
        return footer >= 0 ? TYPE_FOOTER + footer : 0;
    }

    @Override View ownView(int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) return headers.get(viewType - TYPE_HEADER);
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) return footers.get(viewType - TYPE_FOOTER);
        return null;
    }
}
