/*
 * Base class for the follow pages. It owns the status view, the load-more layout, the adapter and
 * the paging state; subclasses only choose which presenter call loads a page. The first load shows
 * loading, then content, empty or error through the status view, while later pages are appended
 * through load more. The loadingMore flag tells onEvent and onEventError which of the two kinds of
 * request answered, so the code assumes only one request is pending at a time.
 */
package com.weldalin.piujoy.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.MineFollowVo;
import com.weldalin.piujoy.presenter.MineFollowPresenter;
import com.weldalin.piujoy.response.MineFollowResponse;
import com.weldalin.piujoy.ui.adapter.FollowAdapter;

import java.util.List;

/**
 * A page of MineFollowActivity: a paged list of what the user follows. Without the token it was
 * given the page stays empty.
 */
public abstract class FollowListFragment extends BaseFragment implements BaseView<EventType> {

    /**
     * Created in initValue before the first load; subclasses' load uses it.
     */
    protected MineFollowPresenter presenter;
    private StatusView statusView;
    private RefreshLayout refreshLayout;
    private FollowAdapter adapter;
    /**
     * The last page shown; it starts at 1 for the first load.
     */
    private int page = 1;
    /**
     * Set just before a load-more request and cleared after any answer, success or error.
     */
    private boolean loadingMore;

    /**
     * Stores the token under "token", the key initValue checks.
     */
    static Fragment withToken(Fragment fragment, String token) {
        Bundle args = new Bundle();
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the presenter for this page's list.
     */
    abstract void load(int page);

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_layout_refresh_list, container, false);
    }

    @Override
    public void initView() {
        statusView = findView(R.id.app_layout_refresh_status_layout);
        refreshLayout = findView(R.id.app_layout_refresh_sr_layout);
        RecyclerView list = findView(R.id.app_layout_refresh_rv);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FollowAdapter(context);
        list.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // Only load more is handled; this page sets no pull-to-refresh listener.
        refreshLayout.setOnLoadMoreListener(layout -> {
            loadingMore = true;
            load(page + 1);
        });
    }

    @Override
    public void initValue() {
        presenter = new MineFollowPresenter(this);
        // A missing arguments bundle counts as no token, just like an empty one.
        if (TextUtils.isEmpty(getArguments() == null ? null : getArguments().getString("token"))) {
            statusView.showEmpty();
        } else {
            statusView.showLoading();
            load(1);
        }
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // Every event is treated as a follow list response, whatever its type.
        MineFollowVo vo = ((MineFollowResponse) data).getData();
        List<MineFollowVo.FollowBean> list = vo.getFollowList();
        if (loadingMore) {
            adapter.setData(true, list);
            // page only advances when rows came back. Example: at page 2 of 3, a non-empty answer
            // makes page 3 and ends load more. An empty answer keeps page 2, and since 2 is less
            // than 3, load more stays on.
            page += list.isEmpty() ? 0 : 1;
            if (page >= vo.getTotalPage()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        } else if (list.isEmpty()) {
            // An empty first answer shows the empty view and leaves the adapter and page
            // unchanged.
            statusView.showEmpty();
        } else {
            // Reset to 1 because this branch handles the first page's answer.
            page = 1;
            adapter.setData(false, list);
            statusView.showContent();
        }
        loadingMore = false;
    }

    @Override
    public void onEventError(EventType type, String code, String message) {
        // A failed load more keeps the rows and page, so the next attempt asks for the same page +
        // 1.
        if (loadingMore) {
            refreshLayout.finishLoadMore();
        } else {
            statusView.showError();
        }
        loadingMore = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests are cancelled together with the view.
        presenter.cancel();
    }
}
