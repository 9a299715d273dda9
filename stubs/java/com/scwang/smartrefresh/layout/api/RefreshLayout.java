// Stand-in for SmartRefreshLayout 1.1.x (not served by Maven Central): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/** A layout that refreshes its content when pulled down and loads more when its list reaches the end. */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Starts a refresh as a pull would; false when one is running or a load is. */
    boolean autoRefresh();

    /** Starts a load-more as reaching the list end would; false when it cannot start now. */
    boolean autoLoadMore();

    /** Ends a refresh; as a successful one, it also lets loads start again (as resetNoMoreData). */
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends the load and stops further loads until a refresh or resetNoMoreData. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout resetNoMoreData();

    ViewGroup getLayout();

    RefreshState getState();
}
