// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.listener;

import android.support.annotation.IdRes;
import android.support.annotation.IntRange;

/** Names the menus behind an item of a SimpleSwipeMenuAdapter and hears taps on them. */
public abstract class OnSwipeMenuListener {

    /** Layouts shown when the item is swiped right; ids that are not layouts are skipped. */
    public abstract int[] getLeftMenuLayoutIds(@IntRange(from = 0) int dataPosition);

    /** Layouts shown when the item is swiped left; ids that are not layouts are skipped. */
    public abstract int[] getRightMenuLayoutIds(@IntRange(from = 0) int dataPosition);

    /**
     * A tap on a view of a menu. direction is 1 for the left menu and -1 for the right one. Return
     * true to close the menu.
     */
    public abstract boolean onMenuItemClick(@IntRange(from = 0) int dataPosition, @IdRes int menuItemId, int direction);
}
