// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Attaches itself to the list and reports a tap on an item to the callback. */
public class AddItemListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector detector;

    public AddItemListener(@NonNull final RecyclerView recyclerView, @NonNull final ItemCallback callback) {
        detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) return false;
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return false;
                callback.onClick(holder, position);
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(this);
    }

    @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        detector.onTouchEvent(e);
        return false;
    }

    @Override public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
