/*
 * Base class for the game forum's tabs. It reads the forum id, creates one presenter per tab and
 * drives paging, while subclasses only say which list to request and how to draw a row. The first
 * load and pull-to-refresh call loadPage(1), and load more calls loadPage(page + 1). The
 * subclass's onEvent passes each answer back to showPage, which stores the page, fills items and
 * settles the refresh layout. init must run before initValue and the listeners, since loadPage
 * uses presenter and gameForumId.
 */
package com.weldalin.piujoy.ui.game;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.callback.EventCallback;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.presenter.GameForumPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the game forum: one list of the forum (argument "game_forum_id") that pages as it is
 * scrolled and reloads when pulled or refreshed.
 */
public abstract class GameForumTabFragment<T> extends BaseFragment implements EventCallback {

    /**
     * Shared with the subclass adapters, which read it by position; only showPage changes it.
     */
    protected final List<T> items = new ArrayList<>();
    protected String gameForumId;
    protected GameForumPresenter presenter;
    protected RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * The last page shown, not the last one requested, so a failed load more asks again for the
     * same next page.
     */
    private int page;

    /** Asks for one page of the list. */
    protected abstract void loadPage(int page);

    protected abstract RecyclerView.Adapter<?> createAdapter();

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_layout_game_refresh_list, container, false);
    }

    @Override
    public void init() {
        // The arguments must be set before this runs; without them getArguments returns null and
        // this line throws.
        gameForumId = getArguments().getString("game_forum_id");
        presenter = new GameForumPresenter(this);
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.app_layout_refresh_sr_layout);
        recyclerView = findView(R.id.app_layout_refresh_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(createAdapter());
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadPage(1);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Example: after page 2 was shown, load more asks for page 3.
                loadPage(page + 1);
            }
        });
    }

    @Override
    public void initValue() {
        loadPage(1);
    }

    /** Reloads the first page, after something was published to this tab. */
    public void refresh() {
        // Scrolls to the top first, so the reloaded first page is seen from its start.
        recyclerView.scrollToPosition(0);
        loadPage(1);
    }

    /**
     * Shows a page that arrived: page 1 replaces the rows, a later one adds to them. A page shorter
     * than the presenter's PAGE_SIZE is the last.
     */
    protected void showPage(int page, List<T> list) {
        // Taken from the page that arrived, so the next load more asks for the page after it.
        this.page = page;
        if (page == 1) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        // The whole list is notified, whether the rows were replaced or appended.
        recyclerView.getAdapter().notifyDataSetChanged();
        refreshLayout.finishRefresh();
        // A null list also ends paging. A page of exactly PAGE_SIZE rows keeps load more on, so a
        // list that ends on a full page stops only after one more, shorter answer.
        if (list == null || list.size() < GameForumPresenter.PAGE_SIZE) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onEventError(EventType type, String code, String message) {
        // Both are finished because the error does not say which kind of load failed; rows and
        // page stay as they were.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtil.show(context, message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's requests when the tab is destroyed.
        presenter.cancel();
    }
}
