/*
 * Lists the user's collected articles with paging, swipe-to-delete and a multi-select edit mode.
 * initValue shows the loading state, and reloadList asks the presenter for page 1.
 * showCollectionList replaces or appends adapter data depending on loadingMore, advances
 * pageIndex, then clears the flag. The title's edit text and the adapter's edit request both go
 * through toggleEditMode, which shows the bottom bar with select-all and delete. refreshBottomBar
 * keeps that bar in step with the selection. Delete results remove the returned ids and show the
 * empty state once the list is empty.
 */
package com.weldalin.piujoy.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.CollectionItemVo;
import com.weldalin.piujoy.presenter.MineCollectPresenter;
import com.weldalin.piujoy.response.CollectionListResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.adapter.CollectionAdapter;
import com.weldalin.piujoy.view.MineCollectView;

public class MineCollectActivity extends BaseActivity implements MineCollectView {

    /**
     * Pages are numbered from 1. pageIndex always holds the next page to request.
     */
    private static final int FIRST_PAGE = 1;
    private static final int DEFAULT_PAGE_SIZE = 10;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int pageIndex = FIRST_PAGE;

    private ImageView backIcon;
    private TextView titleText;
    private TextView rightTitleText;

    private RecyclerView listView;
    private RefreshLayout refreshLayout;

    private CollectionAdapter adapter;

    private LinearLayout bottomLayout;
    private TextView selectAllText;
    private TextView deleteAllText;

    /**
     * Set by loadMore and cleared at the end of showCollectionList. It decides whether results are
     * appended or replace the list, and which refresh call is finished.
     */
    private boolean loadingMore = false;

    @Override
    public MineCollectPresenter createPresenter() {
        return new MineCollectPresenter(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key only leaves edit mode and consumes the event. Otherwise the
        // activity finishes and false is returned.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter != null && adapter.isEditMode()) {
                toggleEditMode();
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
  public void init () {
    }

    /**
     * 初始化布局控件
     */
    @Override
  public void initView () {
        setContentView(R.layout.activity_mine_collect);
        titleText = (TextView) findView(R.id.app_id_title_title_tv);
        rightTitleText = (TextView) findView(R.id.app_id_title_right_title_tv);
        backIcon = (ImageView) findView(R.id.app_id_title_back_icon);

        refreshLayout = (RefreshLayout) findView(R.id.act_mine_collect_refresh_layout);
        listView = (RecyclerView) findView(R.id.act_mine_collect_listview);

        bottomLayout = (LinearLayout) findView(R.id.act_mine_collect_layoutBottom);
        selectAllText = (TextView) findView(R.id.act_mine_collect_tvSelectAll);
        deleteAllText = (TextView) findView(R.id.act_mine_collect_tvDeleteAll);

        // Both the error and the empty-state retry reload from page 1 through initValue.
        initStatusView((StatusView) findViewById(R.id.act_mine_collect_status_layout), this::onRetry, this::onEmptyRetry);

        // 初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // Rows use app_item_article_list, and itemListener supplies their swipe menus.
        adapter = new CollectionAdapter(context, listView, R.layout.app_item_article_list, itemListener);
        listView.setAdapter(adapter);

        titleText.setText(R.string.string_mine_collection);
        rightTitleText.setText(R.string.string_edit);
        rightTitleText.setTextColor(getResources().getColor(R.color.txt_color_999999));
        rightTitleText.setVisibility(View.VISIBLE);
    }

    private void onRetry(View view) {
        initValue();
    }

    private void onEmptyRetry(View view) {
        initValue();
    }

    /**
     * 初始化监听器
     */
    @Override
  public void initListener () {
        backIcon.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);

        // Only load-more is wired; a page-1 reload happens only through initValue.
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));

        adapter.setOnEditListener(new CollectionAdapter.OnEditListener() {
            @Override
            public void onSelectChanged(String ids, boolean checked) {
                // 设置全选text
                refreshBottomBar();
            }

            @Override
            public void onEditRequest(String id) {
                toggleEditMode();
            }
        });
    }

    private void onLoadMore(RefreshLayout layout) {
        // Load-more is skipped while a request is running, and also while pageIndex is still 1.
        // That case is an initial load that has not returned items yet or returned none.
        if (loadingMore == false && pageIndex != FIRST_PAGE) {
            loadMore();
        }
    }

    /**
     * 加载数据
     */
    @Override
  public void initValue () {
        statusView.showLoading();
        reloadList();
    }

    /**
     * 重载数据
     */
    private void reloadList() {
        // A reload restarts at page 1 and clears loadingMore, so showCollectionList replaces the
        // list instead of appending to it.
        pageIndex = FIRST_PAGE;
        loadingMore = false;
        ((MineCollectPresenter) presenter).getCollectionList(pageIndex, pageSize, 1);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Requests the page held in pageIndex, which showCollectionList advanced after the
        // previous page.
        loadingMore = true;
        ((MineCollectPresenter) presenter).getCollectionList(pageIndex, pageSize, 1);
    }

    /**
     * item点击监听
     */
    private OnSwipeMenuListener itemListener = new OnSwipeMenuListener() {
        @Override
        public int[] getLeftMenuLayoutIds(@IntRange(from = 0) int position) {
            // Rows have no left swipe menu.
            return new int[]{};
        }

        @Override
        public int[] getRightMenuLayoutIds(@IntRange(from = 0) int position) {
            // One right menu built from item_right_article; itemRight_tv is the id that
            // onMenuItemClick matches.
            return new int[]{R.layout.item_right_article, R.id.itemRight_tv};
        }

        @Override
        public boolean onMenuItemClick(@IntRange(from = 0) int position, @IdRes int id, int category) {
            // Only category -1 is handled. Its itemRight_tv tap sends the row's article id to
            // deleteCollection and returns true; any other category returns false.
            if (category == -1) {
                switch (id) {
                    case R.id.itemRight_tv:// 右侧文字
                        ((MineCollectPresenter) presenter).deleteCollection(
                                ((CollectionItemVo.CollectionBean) adapter.getData().get(position)).getArtId());
                        break;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 界面点击监听
     */
    @Override
  public void onClick (View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.app_id_title_back_icon:
                finish();
                break;
            case R.id.act_mine_collect_tvSelectAll:
                // After select-all toggles, the list is redrawn to show the new check states, and
                // the bottom bar updates its icon and delete button.
                adapter.toggleSelectAll();
                com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
                refreshBottomBar();
                break;
            case R.id.act_mine_collect_tvDeleteAll:
                // The selected ids come as one string. An empty selection sends no request.
                String collectionIds = adapter.getSelectedIds();
                if (!StringUtils.isEmpty(collectionIds)) {
                  ((MineCollectPresenter) presenter).deleteAllCollection(collectionIds);
                }
                break;
            case R.id.app_id_title_right_title_tv:
                toggleEditMode();
                break;
        }
    }

    /**
     * 请求成功
     */
    public void onEvent(EventType type, Object response) {
        // List results go to showCollectionList. Delete results carry the removed id or ids as a
        // string, which is removed from the adapter before the bottom bar is refreshed.
        if (type == EventType.GET_COLLECTION_LIST) {
            showCollectionList(((CollectionListResponse) response).getData());
        } else if (type == EventType.DELETE_USER_COLLECTION) {
            removeItem((String) ((CommentResponse) response).getData());
            refreshBottomBar();
        } else if (type == EventType.DELETE_ALL_USER_COLLECTION) {
            removeAllItems((String) ((CommentResponse) response).getData());
            refreshBottomBar();
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void onEventError(EventType type, String resultCode, String message) {
        if (type == EventType.GET_COLLECTION_LIST) {
            // A failed list request is treated like an empty page: the empty state on a first
            // load, or no-more-data on a load-more.
            showCollectionList(null);
        } else if (type == EventType.DELETE_USER_COLLECTION
                || type == EventType.DELETE_ALL_USER_COLLECTION) {
            // For delete failures, NEED_LOGIN opens the login screen and any other code toasts the
            // message.
            if (ErrorCode.NEED_LOGIN.getCode().equals(resultCode)) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                ToastUtil.show(this, message);
            }
        }
    }

    /**
     * 重置title状态
     */
    private void toggleEditMode() {
        // 切换编辑模式
        adapter.toggleEditMode();
        // 更新数据
        com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
        // 设置title
        rightTitleText.setText(adapter.isEditMode() ? R.string.string_finish : R.string.string_edit);
        // 设置底部bar
        bottomLayout.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        // 刷新底部
        refreshBottomBar();
    }

    /**
     * 刷新底部的状态
     */
    private void refreshBottomBar() {
        // An empty list hides the bar. A non-empty list only updates the bar's contents and leaves
        // its visibility to toggleEditMode.
        if (adapter.getData() == null || adapter.getData().size() <= 0) {// 列表为空，隐藏底部
            bottomLayout.setVisibility(View.GONE);
        } else {
            // 设置全选text
            Drawable drawable;
            if (adapter.isAllSelected()) {
                drawable = getResources().getDrawable(R.drawable.app_ic_choice_selected);
            } else {
                drawable = getResources().getDrawable(R.drawable.app_shape_ring);
            }
            // setCompoundDrawables uses the drawable's own bounds, so they are set first to a 20dp
            // square.
            int size = ConfigUtils.dp2px(context, 20.0F);
            drawable.setBounds(0, 0, size, size);
            selectAllText.setCompoundDrawables(drawable, null, null, null);

            // 设置删除按钮可用
            deleteAllText.setEnabled(!StringUtils.isEmpty(adapter.getSelectedIds()));
        }
    }

    /**
     * 移除列表数据中某项
     */
    private void removeItem(String collectionId) {
        // Redraws the list after removing the row. When the last row goes, the empty state
        // replaces the list.
        adapter.removeItem(collectionId);
        com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
        // 当没有数据显示空布局
        if (adapter.getData() != null && adapter.getData().size() == 0) {
            statusView.showEmpty();
        }
    }

    /**
     * 移除列表数据中的所有选中项
     */
    private void removeAllItems(String collectionIds) {
        // Same as removeItem, for every id in the string returned by the batch delete.
        adapter.removeItems(collectionIds);
        com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
        // 当没有数据显示空布局
        if (adapter.getData() != null && adapter.getData().size() == 0) {
            statusView.showEmpty();
        }
    }

    /**
     * 展示收藏列表
     */
    public void showCollectionList(CollectionItemVo itemVo) {
        // The flag is copied because it is cleared at the end, and every branch needs the value it
        // had when the request started.
        boolean loadMore = loadingMore;
        if (itemVo != null && itemVo.getCollectionList() != null && !itemVo.getCollectionList().isEmpty()) {// 服务器返回了信息
            // 显示正常布局
            if (!loadMore) {
                // During a load-more the content is already on screen, so only a first load or
                // reload switches the status view.
                statusView.showContent();
            }
            // 添加新数据
            if (pageIndex <= itemVo.getTotalPage()) {
                // pageIndex advances only while it is at or below totalPage. Example with
                // totalPage 2: page 1 moves it to 2, and page 2 moves it to 3. A further request
                // for page 3 ends with no-more-data, whether it returns items (3 > 2) or none.
                pageIndex++;
                if (loadMore) {
                    refreshLayout.finishLoadMore();
                }
            } else {
                if (loadMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
            // Load-more appends to the current rows; a first load or reload replaces them.
            if (loadMore) {// 加载更多
                adapter.addData(itemVo.getCollectionList());
            } else {// 下拉刷新 || 首次加载
                adapter.setData(itemVo.getCollectionList());
            }
            // 更新数据
            com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(loadMore, listView, adapter);
        } else {// 服务器返回为空
            // An empty page during load-more ends paging. On a first load it shows the empty state
            // instead.
            if (loadMore) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // 没有数据显示空布局
                statusView.showEmpty();
            }
        }
        // Ends the pull-to-refresh indicator for any request that was not a load-more.
        if (!loadMore) {// 下拉刷新
            refreshLayout.finishRefresh();
        }
        // Cleared last so the next onLoadMore can request another page.
        loadingMore = false;
    }
}
