/*
 * A pull-to-refresh container whose refreshable child is a sideways-scrolling RecyclerView laid
 * out as a two-row staggered grid. The base class gets that child from createRefreshableView. It
 * polls isReadyForPullStart and isReadyForPullEnd to decide whether a pull may begin, and both
 * answer from the layout manager's visible positions and the pixel edges of the outermost child.
 * Touch dispatch compares horizontal and vertical movement between consecutive events. If a parent
 * was registered through setParentViewGroup, it asks that parent to stop or resume intercepting,
 * so sideways drags stay here and mostly vertical ones can go to the parent.
 */
package com.weldalin.piujoy.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.weldalin.piujoy.R;

public class PullToRefreshHorizontalRecycleView extends PullToRefreshBase<RecyclerView> {
    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Subclasses can override createRecyclerView to change the list built here.
        return createRecyclerView(context, attrs);
    }

    public PullToRefreshHorizontalRecycleView(Context context) {
        super(context);
        // Each constructor runs setupView only after the base constructor returns, so the wrapper
        // it configures already exists.
        setupView(context);
    }

    public PullToRefreshHorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);

    }

    public PullToRefreshHorizontalRecycleView(Context context, Mode mode) {
        super(context, mode);
        setupView(context);
    }

    public PullToRefreshHorizontalRecycleView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        setupView(context);
    }

    private void setupView(Context context) {
        FrameLayout frameLayout = getRefreshableViewWrapper();
        //控制父布局不截断子view
        frameLayout.setClipChildren(false);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // Makes the base class track pulls along the X axis, which is why the readiness checks
        // compare left and right edges.
        return Orientation.HORIZONTAL;
    }


    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView;
        recyclerView = new RecyclerView(context, attrs);
        // A fixed id lets the list be found by id and lets Android save and restore its view
        // state.
        recyclerView.setId(R.id.listView);
        recyclerView.setClipChildren(false);
        // Declares that adapter changes do not alter the list's own size, so item updates need not
        // relayout the list itself.
        recyclerView.setHasFixedSize(true);
        // Two spans scrolling horizontally means items fill two rows. The span position array used
        // below gets its length from this span count.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        getRefreshableView().addItemDecoration(decor);
    }

    /**
     * The adapter set here is what both readiness checks read. With none set, both report ready.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }


    /**
     * Screen coordinates of the previous DOWN or MOVE event in the current gesture, -1 until the
     * first DOWN.
     */
    int lastRawX = -1;
    int lastRawY = -1;

    /**
     * 为了让PullToRefresh能够正常滚动，所以需要设计一个手势的分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-relative, so the deltas stay meaningful even if this view
        // shifts inside a scrolling parent.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // These start at zero on every call, so only the step since the previous event is
        // compared. From (100,200) to (112,205), X 12 ≥ Y 5 keeps the parent blocked. From
        // (100,200) to (103,215), 3 < 15 lets the parent intercept. A tie, including no movement,
        // counts as horizontal.
        int dealtX = 0;
        int dealtY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = x;
                lastRawY = y;
                // The parent is blocked on DOWN before any direction is known, so it cannot take
                // the gesture on the first move.
                if (parentViewGroup != null)
                    parentViewGroup.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dealtX += Math.abs(x - lastRawX);
                dealtY += Math.abs(y - lastRawY);
                if (dealtX >= dealtY) {
                    if (parentViewGroup != null)
                        parentViewGroup.requestDisallowInterceptTouchEvent(true);
                } else if (parentViewGroup != null)
                    parentViewGroup.requestDisallowInterceptTouchEvent(false);
                // The last position is updated on DOWN and MOVE, so each step is measured from the
                // previous event of the same gesture.
                lastRawX = x;
                lastRawY = y;
                break;
        }
        // Every event still goes to the base dispatch, whatever was decided about the parent.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set through setParentViewGroup. While it is null, no intercept requests are made.
     */
    private ViewGroup parentViewGroup;

    public void setParentViewGroup(ViewGroup parent) {
        this.parentViewGroup = parent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // mIsBeingDragged is the base class's flag for a pull in progress. While it is set, the
        // parent stays blocked even if a single move step was mostly vertical.
        if (mIsBeingDragged) {
            if (parentViewGroup != null) {
                parentViewGroup.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsBeingDragged) {
            if (parentViewGroup != null) {
                parentViewGroup.requestDisallowInterceptTouchEvent(true);
            }

        }
        return super.onTouchEvent(ev);

    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();

    }

    private boolean isLastItemVisible() {
        // With no adapter or no items, both ends report ready, so a pull can start either way.
        boolean result = true;
        final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (null == adapter || adapter.getItemCount() == 0)
            return result;
        final int lastItemPosition = adapter.getItemCount() - 1;
        final int lastVisiblePosition = getLastVisiblePosition();
        // Allowing the second-to-last position covers the two rows. In a 10-item list the last
        // index is 9, and a last visible position of 8 still qualifies. Visible positions 3 to 8
        // give child index 5, whose right edge must not pass the list's right edge.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - getFirstVisiblePosition();
            final View lastVisibleChild = getRefreshableView().getChildAt(childIndex);
            if (lastVisibleChild != null) {
                result = lastVisibleChild.getRight() <= getRefreshableView().getRight();
            }else {
                // No child at that index means the end cannot be confirmed, so the pull is
                // refused.
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Layout managers other than linear or staggered leave the result at 0. For a staggered grid,
     * the smallest per-span first position is used, so spans [4,3] give 3.
     */
    private int getFirstVisiblePosition() {
        int position = 0;
        final RecyclerView.LayoutManager layoutManager = getRefreshableView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Allocated on first use from the span count and shared with getLastVisiblePosition.
            // Each lookup overwrites it.
            if (null == spanPositions)
                spanPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(spanPositions);
            position = findMin(spanPositions);
        }
        return position;
    }

    /**
     * For a staggered grid, the largest per-span last position is used, so spans [8,9] give 9.
     */
    private int getLastVisiblePosition() {
        int position = 0;
        final RecyclerView.LayoutManager layoutManager = getRefreshableView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            if (null == spanPositions)
                spanPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(spanPositions);
            position = findMax(spanPositions);
        }
        return position;
    }


    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        boolean result = true;
        if (null == adapter || adapter.getItemCount() == 0) {
            return result;
        }
        // Position 0 or 1 counts as the start because the first item of either row can be the
        // first visible one. Child 0's left edge must then be at or right of the list's left edge.
        if ((getFirstVisiblePosition() <= 1)) {
            final View firstVisibleChild = getRefreshableView().getChildAt(0);
            if (firstVisibleChild != null) {
                result = firstVisibleChild.getLeft() >= getRefreshableView().getLeft();
            }else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Reads positions[0] first, so the array must hold at least one element, which a span count of
     * one or more ensures.
     */
    private int findMax(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int findMin(int[] positions) {
        int min = positions[0];
        for (int value : positions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private int[] spanPositions;

}
