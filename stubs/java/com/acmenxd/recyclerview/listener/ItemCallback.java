// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.listener;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/** Hears taps on the items of a list, through AddItemListener. */
public abstract class ItemCallback {
    public abstract void onClick(@NonNull RecyclerView.ViewHolder viewHolder, @IntRange(from = 0) int position);
}
