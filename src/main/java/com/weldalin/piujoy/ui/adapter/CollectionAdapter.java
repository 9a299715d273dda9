/*
 * Adds collection behavior to the shared article row adapter. A long press on a row outside edit
 * mode asks the OnEditListener to enter edit mode, starting from that item's id. Each check change
 * reports all selected ids as one string, along with whether the row was checked.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.model.CollectionItemVo;

/**
 * The collections list: article rows; a long press outside edit mode asks for edit mode.
 */
public class CollectionAdapter extends ArticleItemAdapter<CollectionItemVo.CollectionBean> {

    private OnEditListener onEditListener;

    public CollectionAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView, @LayoutRes int layoutId,
                             @NonNull OnSwipeMenuListener swipeMenuListener) {
        super(context, recyclerView, layoutId, swipeMenuListener);
    }

    @Override
    public void convert(@NonNull ViewHolder viewHolder, @NonNull final CollectionItemVo.CollectionBean item, int dataPosition) {
        // The base binding runs first, so this long-press listener replaces any that was set on
        // the same view there.
        super.convert(viewHolder, item, dataPosition);
        viewHolder.getView(R.id.itemArticleList_layout_nolmol).setOnLongClickListener(view -> {
            if (!isEditMode() && onEditListener != null) {
                onEditListener.onEditRequest(getItemId(item));
            }
            // The press is always consumed, even in edit mode or with no listener, so no click
            // follows it.
            return true;
        });
    }

    @Override
    protected void onItemCheckChanged(int position, boolean checked) {
        if (onEditListener != null) {
            // The position is unused; the listener gets all selected ids in the form
            // getSelectedIds builds them.
            onEditListener.onSelectChanged(getSelectedIds(), checked);
        }
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public interface OnEditListener {
        void onSelectChanged(String ids, boolean checked);

        void onEditRequest(String id);
    }
}
