// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;

import java.util.List;

/**
 * A one-layout adapter whose items can be swiped sideways to show menus behind them: swipe left
 * for the right menu, right for the left menu. Taps on the menus' views go to the listener.
 */
public abstract class SimpleSwipeMenuAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    private final int layoutId;
    private List<T> datas;
    private final OnSwipeMenuListener swipeMenuListener;

    public SimpleSwipeMenuAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView, @LayoutRes int layoutId,
                                  @NonNull List<T> datas, @NonNull OnSwipeMenuListener swipeMenuListener) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.datas = datas;
        this.swipeMenuListener = swipeMenuListener;
    }

    public abstract void convert(@NonNull ViewHolder viewHolder, @NonNull T item, @IntRange(from = 0) int dataPosition);

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(@NonNull List<T> datas) {
        this.datas = datas;
    }

    @Override public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SwipeMenuLayout layout = new SwipeMenuLayout(mContext);
        layout.content = LayoutInflater.from(mContext).inflate(layoutId, layout.row, false);
        layout.row.addView(layout.content);
        layout.row.addView(layout.rightMenu);
        return new ViewHolder(layout);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        layout.dataPosition = position;
        fillMenu(layout, layout.leftMenu, swipeMenuListener.getLeftMenuLayoutIds(position), 1);
        fillMenu(layout, layout.rightMenu, swipeMenuListener.getRightMenuLayoutIds(position), -1);
        layout.close(false);
        convert(holder, datas.get(position), position);
    }

    private void fillMenu(SwipeMenuLayout layout, LinearLayout menu, int[] ids, int direction) {
        menu.removeAllViews();
        if (ids == null) return;
        Resources res = mContext.getResources();
        for (int id : ids) {
            String type;
            try {
                type = res.getResourceTypeName(id);
            } catch (Resources.NotFoundException e) {
                continue;
            }
            if (!"layout".equals(type)) continue;
            View item = LayoutInflater.from(mContext).inflate(id, menu, false);
            item.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            menu.addView(item);
            listenTaps(layout, item, direction);
        }
    }

    /** The menu's root and each of its views with an id report taps by their id. */
    private void listenTaps(final SwipeMenuLayout layout, View view, final int direction) {
        view.setOnClickListener(v -> {
            if (swipeMenuListener.onMenuItemClick(layout.dataPosition, v.getId(), direction)) {
                layout.close(true);
            }
        });
        listenChildTaps(layout, view, direction);
    }

    private void listenChildTaps(SwipeMenuLayout layout, View view, int direction) {
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                listenTaps(layout, child, direction);
            } else {
                listenChildTaps(layout, child, direction);
            }
        }
    }

    /** An item row: [left menu][content, as wide as the list][right menu], scrolled to the content. */
    private static class SwipeMenuLayout extends HorizontalScrollView {
        final LinearLayout row;
        final LinearLayout leftMenu;
        final LinearLayout rightMenu;
        View content;
        int dataPosition;
        private boolean closed = true;

        SwipeMenuLayout(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            leftMenu = menu(context);
            rightMenu = menu(context);
            row.addView(leftMenu);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private static LinearLayout menu(Context context) {
            LinearLayout menu = new LinearLayout(context);
            menu.setOrientation(LinearLayout.HORIZONTAL);
            menu.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return menu;
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (content != null && width > 0) content.getLayoutParams().width = width;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (closed) scrollTo(leftMenu.getWidth(), 0);
        }

        void close(boolean animate) {
            closed = true;
            if (animate) smoothScrollTo(leftMenu.getWidth(), 0);
            else scrollTo(leftMenu.getWidth(), 0);
        }

        @Override public boolean onTouchEvent(MotionEvent ev) {
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                post(this::settle);
            }
            return handled;
        }

        /** Snaps to the nearest of: left menu open, closed, right menu open. */
        private void settle() {
            int x = getScrollX();
            int left = leftMenu.getWidth();
            int right = rightMenu.getWidth();
            if (left > 0 && x < left / 2) {
                closed = false;
                smoothScrollTo(0, 0);
            } else if (right > 0 && x > left + right / 2) {
                closed = false;
                smoothScrollTo(left + right, 0);
            } else {
                close(true);
            }
        }
    }
}
