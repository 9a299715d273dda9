/*
 * Keeps a set of checked row ids next to a swipe-menu adapter's data, so checks follow rows by id
 * rather than by position and survive rebinding. Subclasses supply each row's id and call
 * bindCheck from their own binding code. toggleEditMode, toggleSelectAll, setData and removeItems
 * each keep the set in line with the data, and getSelectedIds hands the result out as one string.
 * None of these methods notifies the list, so after a toggle the caller must refresh the view
 * itself.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.acmenxd.recyclerview.adapter.SimpleSwipeMenuAdapter;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.weldalin.piujoy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A swipe-menu list of the user area whose rows, known by their ids, can be checked in edit mode.
 */
public abstract class SwipeSelectAdapter<T> extends SimpleSwipeMenuAdapter<T> {

    /**
     * Insertion-ordered, so getSelectedIds lists ids in the order they were checked; being a set,
     * a duplicate id counts once.
     */
    private final Set<String> selectedIds = new LinkedHashSet<>();
    private boolean editMode;

    public SwipeSelectAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView, @LayoutRes int layoutId,
                              @NonNull OnSwipeMenuListener swipeMenuListener) {
        // Starts from an empty list, which setData and addData then fill in place through
        // getDatas.
        super(context, recyclerView, layoutId, new ArrayList<T>(), swipeMenuListener);
    }

    /**
     * The row's id; null for a row that can't be checked.
     */
    protected abstract String getItemId(T item);

    /**
     * Called after a tap on a row's check has already updated the set, with the row's new state.
     */
    protected abstract void onItemCheckChanged(int position, boolean checked);

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Switches edit mode on or off; the checks are cleared either way.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        selectedIds.clear();
    }

    /**
     * Checks every row, or none when all were checked.
     */
    public void toggleSelectAll() {
        // The state is read before clearing. With 3 checkable rows all checked, all is true and
        // the set ends empty. With 2 of 3 checked, the set ends holding all 3.
        boolean all = isAllSelected();
        selectedIds.clear();
        if (!all) {
            for (T item : getData()) {
                // Rows with a null id are skipped, which matches how isAllSelected counts rows.
                if (getItemId(item) != null) {
                    selectedIds.add(getItemId(item));
                }
            }
        }
    }

    public boolean isAllSelected() {
        int rows = 0;
        for (T item : getData()) {
            if (getItemId(item) != null) {
                rows++;
            }
        }
        // Only sizes are compared, so this relies on the set holding nothing but ids of current
        // rows. A list that is empty, or has no checkable rows, is never all selected.
        return rows > 0 && selectedIds.size() == rows;
    }

    /**
     * The checked rows' ids joined by commas; "" when none is checked.
     */
    public String getSelectedIds() {
        return TextUtils.join(",", selectedIds);
    }

    public List<T> getData() {
        return getDatas();
    }

    public void setData(List<? extends T> data) {
        getDatas().clear();
        getDatas().addAll(data);
        // Drops checks whose rows are gone from the new data. Ids that are still present stay
        // checked, even if their rows moved.
        selectedIds.retainAll(ids());
    }

    public void addData(List<? extends T> data) {
        // Checks are left as they are, since appending removes no row. Once checkable rows are
        // added, isAllSelected turns false.
        getDatas().addAll(data);
    }

    public void removeItem(Object id) {
        // Passes the id's text form on as a single-entry list.
        removeItems(String.valueOf(id));
    }

    /**
     * Drops the rows with these comma-separated ids.
     */
    public void removeItems(String ids) {
        // Example: "3,7" gives ["3", "7"]. Every row whose id equals either one is removed and
        // unchecked.
        List<String> gone = Arrays.asList(ids.split(","));
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list inside a for-each loop would throw.
        for (Iterator<T> it = getData().iterator(); it.hasNext(); ) {
            if (gone.contains(getItemId(it.next()))) {
                it.remove();
            }
        }
        selectedIds.removeAll(gone);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (T item : getData()) {
            ids.add(getItemId(item));
        }
        return ids;
    }

    /**
     * Shows a row's check in edit mode; a tap on the check checks or unchecks the row.
     */
    protected void bindCheck(View checkLayout, final ImageView check, T item, final int position) {
        final String id = getItemId(item);
        // Rows without an id never show the check, even in edit mode.
        checkLayout.setVisibility(editMode && id != null ? View.VISIBLE : View.GONE);
        check.setImageResource(selectedIds.contains(id) ? R.drawable.app_ic_choice_selected : R.drawable.app_shape_ring);
        check.setOnClickListener(view -> {
            // remove returns true when the id was checked, so checked holds the new state and the
            // check flips in one lookup.
            boolean checked = !selectedIds.remove(id);
            if (checked) {
                selectedIds.add(id);
            }
            check.setImageResource(checked ? R.drawable.app_ic_choice_selected : R.drawable.app_shape_ring);
            // Reports the position captured when the row was bound.
            onItemCheckChanged(position, checked);
        });
    }
}
