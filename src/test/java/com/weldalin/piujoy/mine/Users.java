/*
 * Reads RecyclerView contents for the user-area tests: one helper counts rows, and the other
 * forces a layout so that a row's view can be fetched by position.
 */
package com.weldalin.piujoy.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The user-area tests' way to read a list: count its rows, and lay it out to read one.
 */
final class Users {

    private Users() {
    }

    /** The number of rows of the list with this id, -1 while a status view stands in its place. */
    static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Returning -1 lets a waitFor condition treat an absent list as not loaded yet, instead of
        // throwing on null.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out so that its rows exist; row i's view. */
    static View row(RecyclerView list, int i) {
        // The list is measured and laid out at a fixed 1080 by 20000 pixels on every call. A
        // position that still has no bound view holder makes the return line throw
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
