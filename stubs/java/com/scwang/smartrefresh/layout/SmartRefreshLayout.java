// Stand-in for SmartRefreshLayout 1.1.x (not served by Maven Central): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one content view. Pulling the content down past a threshold while it is at its top starts
 * a refresh; scrolling a RecyclerView inside it to its end starts a load-more when a load-more
 * listener is set. Listeners are called after the state changes, posted to the main thread.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean noMoreData;
    private RecyclerView watchedList;
    private final int touchSlop;
    private final float pullThreshold;
    private float downY;
    private boolean pulling;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        watchList();
        return this;
    }

    @Override public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        watchList();
        return this;
    }

    @Override public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        state = RefreshState.Refreshing;
        noMoreData = false;
        post(() -> {
            if (refreshListener != null && state == RefreshState.Refreshing) refreshListener.onRefresh(this);
        });
        return true;
    }

    @Override public boolean autoLoadMore() {
        if (state != RefreshState.None || noMoreData || loadMoreListener == null) return false;
        state = RefreshState.Loading;
        post(() -> {
            if (loadMoreListener != null && state == RefreshState.Loading) loadMoreListener.onLoadMore(this);
        });
        return true;
    }

    @Override public RefreshLayout finishRefresh() {
        // The state goes back to None at once and nothing is animated, unlike the library, where
        // the refresh ends after a short delay while its header slides back.
        if (state == RefreshState.Refreshing) state = RefreshState.None;
        noMoreData = false;
        return this;
    }

    @Override public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) state = RefreshState.None;
        return this;
    }

    @Override public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    @Override public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    @Override public ViewGroup getLayout() {
        return this;
    }

    @Override public RefreshState getState() {
        return state;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        watchList();
    }

    /** Hooks the first RecyclerView found inside, so that reaching its end loads more. */
    private void watchList() {
        if (watchedList != null) return;
        watchedList = findList(this);
        if (watchedList == null) return;
        watchedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) autoLoadMore();
            }
        });
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean contentAtTop() {
        View target = watchedList != null ? watchedList : content();
        return target == null || !target.canScrollVertically(-1);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && state == RefreshState.None && ev.getY() - downY > touchSlop && contentAtTop()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        float pulled = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && state == RefreshState.None && pulled * 2 > touchSlop && contentAtTop()) {
                    pulling = true;
                }
                // Only the content is moved down, by half the finger distance, and no header is
                // drawn in the space, unlike the library, which shows a header view above the
                // content while it is pulled.
                if (pulling && content != null) content.setTranslationY(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= pullThreshold) {
                    autoRefresh();
                }
                pulling = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
