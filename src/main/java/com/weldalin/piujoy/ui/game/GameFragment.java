/*
 * Main screen's game list. It loads games ten at a time through GameListPresenter, which answers
 * through onEvent with the page number in the response's extra. Page 1 replaces the adapter's
 * rows, later pages append, and the total page count decides whether load more stays on. The
 * fragment is registered with EventBus from onCreate to onDestroy, so a GameListChanged event
 * reloads page 1 even while the tab is not shown.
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
import com.weldalin.piujoy.helper.event.AppEvent;
import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.presenter.GameListPresenter;
import com.weldalin.piujoy.response.DataResponse;
import com.weldalin.piujoy.ui.adapter.GameListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen's game tab: the games, page by page. A row opens the game's detail for result
 * (request code 4); the main screen turns a changed follow into AppEvent.GameListChanged, which
 * reloads the list.
 */
public class GameFragment extends BaseFragment implements EventCallback {

    /**
     * Rows per request; every loadGameList call passes it.
     */
    private static final int PAGE_SIZE = 10;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GameListAdapter adapter;
    private GameListPresenter presenter;
    /**
     * The last page received, used by load more to ask for the next one.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription lasts the fragment's whole
        // life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.cancel();
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_game, container, false);
    }

    @Override
    public void init() {
        presenter = new GameListPresenter(this);
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.app_layout_refresh_sr_layout);
        recyclerView = findView(R.id.app_layout_refresh_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The click starts the detail from the activity, so the result with request code 4 arrives
        // at the activity rather than at this fragment.
        adapter = new GameListAdapter(context, game ->
                getActivity().startActivityForResult(GameDetailActivity.newIntent(context, game), 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                presenter.loadGameList(1, PAGE_SIZE);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                presenter.loadGameList(page + 1, PAGE_SIZE);
            }
        });
    }

    @Override
    public void initValue() {
        presenter.loadGameList(1, PAGE_SIZE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        // Other AppEvent values are ignored.
        if (event == AppEvent.GameListChanged) {
            presenter.loadGameList(1, PAGE_SIZE);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(EventType type, Object data) {
        if (type == EventType.GAME_LIST) {
            DataResponse<CommendGameVo> response = (DataResponse<CommendGameVo>) data;
            CommendGameVo vo = response.getData();
            // The page comes from the response rather than a request counter, so it always matches
            // the data shown.
            page = (Integer) response.getExtra();
            // The first argument is true only for later pages, which are appended; page 1 replaces
            // the rows.
            adapter.setData(page > 1, vo.getGameList());
            refreshLayout.finishRefresh();
            // Example: with 3 total pages, page 3 ends load more. Page 2 keeps it on, and
            // resetNoMoreData clears an earlier end after a refresh back to page 1.
            if (page >= vo.getTotalPage()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.resetNoMoreData();
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onEventError(EventType type, String code, String message) {
        // Both are finished because the error does not say which load failed; the rows stay as
        // they were.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtil.show(context, message);
    }
}
