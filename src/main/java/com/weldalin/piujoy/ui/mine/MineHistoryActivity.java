/*
 * Shows the user's reading history as a paged article list and lets the user delete entries one at
 * a time by swiping or several at once in edit mode. Every request goes through MinePresenter
 * (getHistory, deleteHistory, deleteAllHistory), and each reply comes back through onEvent or
 * onEventError, selected by EventType. currentPage and loadingMore are shared by refreshData,
 * loadMore and showArticles. They decide whether a reply replaces or extends the list and how the
 * refresh layout and status view end up. Edit mode is held by the adapter; toggleEditMode and
 * updateBottomBar keep the title text and bottom bar in step with it.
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

import com.acmenxd.recyclerview.helper.LoadMoreHelper;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.ArticleItemVo;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.MinePresenter;
import com.weldalin.piujoy.response.ArticleResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.adapter.ArticleItemAdapter;
import com.weldalin.piujoy.view.MineView;

/**
 * Description : 阅读历史
 */
public class MineHistoryActivity extends BaseActivity implements MineView {

    /**
     * Pages are numbered from 1, and each request asks for PAGE_SIZE rows.
     */
    private static final int PAGE_SIZE = 10;
    private static final int FIRST_PAGE = 1;

    private TextView titleView;
    private TextView rightTitleView;
    private ImageView backView;
    private RecyclerView listView;
    private RefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private LinearLayout bottomLayout;
    private TextView selectAllView;
    private TextView deleteAllView;
    private ArticleItemAdapter adapter;
    private int pageSize = PAGE_SIZE;
    /**
     * Next page to request. showArticles advances it only when the returned page number equals it.
     */
    private int currentPage = FIRST_PAGE;
    /**
     * True from a load-more request until its reply is handled in showArticles. It decides whether
     * that reply is appended or replaces the list, and which finish call the refresh layout gets.
     */
    private boolean loadingMore = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back only leaves edit mode and consumes the key. Otherwise it closes the
        // screen and returns false. Keys other than back go to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (null != adapter && adapter.isEditMode()) {
                toggleEditMode();
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void init() {

    }

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter(this);
    }

    /**
     * Each call builds a new MinePresenter; all requests in this class go through presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mine_history);
        titleView = (TextView) findView(R.id.app_id_title_title_tv);
        rightTitleView = (TextView) findView(R.id.app_id_title_right_title_tv);
        backView = (ImageView) findView(R.id.app_id_title_back);
        refreshLayout = (RefreshLayout) findView(R.id.act_mine_history_refresh_layout);
        listView = (RecyclerView) findView(R.id.act_mine_history_listview);
        bottomLayout = (LinearLayout) findView(R.id.act_mine_history_layoutBot);
        selectAllView = (TextView) findView(R.id.act_mine_history_tvSelectAll);
        deleteAllView = (TextView) findView(R.id.act_mine_history_tvDeleteAll);
        // Both retry actions call initValue, which shows the loading view and asks for page 1
        // again.
        initStatusView(
                (StatusView) findViewById(R.id.act_mine_history_status_layout),
                this::onErrorRetryClick,
                this::onEmptyRetryClick);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // itemListener is a field initializer, so it is already set when initView runs.
        adapter = new ArticleItemAdapter(context, listView, R.layout.app_item_article_list, itemListener);
        listView.setAdapter(adapter);
        titleView.setText(R.string.string_history_record);
        rightTitleView.setText(R.string.string_edit);
        rightTitleView.setTextColor(getResources().getColor(R.color.txt_color_999999));
        rightTitleView.setVisibility(View.VISIBLE);
    }

    private void onEmptyRetryClick(View view) {
        initValue();
    }

    private void onErrorRetryClick(View view) {
        initValue();
    }

    @Override
    public void initValue() {
        // The loading view stays until showArticles switches to content, empty or error.
        statusView.showLoading();
        refreshData();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);
        // Only load-more is wired here; the first page is requested from initValue.
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemCheckListener(this::onItemChecked);
    }

    private void onLoadMore(RefreshLayout layout) {
        // Load-more is ignored while a request is pending, and also while currentPage is still
        // FIRST_PAGE, that is, before a first page has been accepted.
        if (!loadingMore) {
            if (currentPage != FIRST_PAGE) {
                loadMore();
            }
        }
    }

    private void onItemChecked(int position, boolean isSelected) {
        // Any change to a row's check state recomputes the select-all icon and the delete button.
        updateBottomBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_title_back://返回按钮
                finish();
                break;
            case R.id.app_id_title_right_title_tv://编辑/完成
                toggleEditMode();
                break;
            case R.id.act_mine_history_tvSelectAll://全选
                adapter.toggleSelectAll();
                // Rows are rebound so their check marks follow the new selection.
                LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
                updateBottomBar();
                break;
            case R.id.act_mine_history_tvDeleteAll://删除所有
                // The adapter returns the selected ids as one string; an empty string sends no
                // request.
                String ids = adapter.getSelectedIds();
                if (!StringUtils.isEmpty(ids)) {//is not empty
                    ((MinePresenter) presenter).deleteAllHistory(ids);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"unchecked"})
    public void onEvent(EventType eventType, Object object) {
        // A history reply carries an ArticleItemVo. A single delete carries the removed id, cast
        // to int. A batch delete carries the id string that was deleted.
        if (EventType.GET_USER_HISTORY == eventType) {
            ArticleResponse response = ((ArticleResponse) object);
            showArticles(response.getData());
        } else if (EventType.DELETE_USER_HISTORY == eventType) {
            CommentResponse response = ((CommentResponse) object);
            deleteItem((int) response.getData());
            updateBottomBar();
        } else if (EventType.DELETE_ALL_USER_HISTORY == eventType) {
            CommentResponse response = ((CommentResponse) object);
            String ids = (String) response.getData();
            deleteItems(ids);
            updateBottomBar();
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "ToastUseError"})
    public void onEventError(EventType eventType, String code, String msg) {
        // A failed history fetch goes through showArticles(null), which shows the error view on a
        // first load or ends load-more. A failed delete opens the login screen when the code is
        // NEED_LOGIN and shows the message otherwise.
        if (EventType.GET_USER_HISTORY == eventType) {
            showArticles(null);
        } else if (EventType.DELETE_USER_HISTORY == eventType ||
                EventType.DELETE_ALL_USER_HISTORY == eventType) {
            if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {//the user need to login
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.show(MineHistoryActivity.this, msg);
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Resetting both fields before the request makes the reply replace the list, starting from
        // page 1.
        currentPage = FIRST_PAGE;
        loadingMore = false;
        ((MinePresenter) presenter).getHistory(currentPage, pageSize);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The flag is set before the request so that showArticles appends the reply instead of
        // replacing the list.
        loadingMore = true;
        ((MinePresenter) presenter).getHistory(currentPage, pageSize);
    }

    /**
     * toggle edit mode
     */
    private void toggleEditMode() {
        // The adapter holds the edit flag. The title reads "finish" and the bottom bar is visible
        // only while it is on, then the bar's icon and delete state are refreshed.
        adapter.toggleEditMode();
        LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
        rightTitleView.setText(adapter.isEditMode() ? R.string.string_finish : R.string.string_edit);
        bottomLayout.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        updateBottomBar();
    }

    /**
     * update bottom bar
     */
    private void updateBottomBar() {
        // With rows present, the select-all icon shows filled when all are selected and a ring
        // otherwise, drawn 17.5dp square. Delete is enabled only when at least one id is selected.
        // With no rows, the bar is hidden even if the adapter is still in edit mode.
        if (null != adapter.getData() && adapter.getData().size() > 0) {
            Drawable leftDrawable = null;
            if (adapter.isAllSelected()) {
                leftDrawable = getResources().getDrawable(R.drawable.app_ic_choice_selected);
            } else {
                leftDrawable = getResources().getDrawable(R.drawable.app_shape_ring);
            }
            leftDrawable.setBounds(0, 0, ConfigUtils.dp2px(context, 17.5f), ConfigUtils.dp2px(context, 17.5f));
            selectAllView.setCompoundDrawables(leftDrawable, null, null, null);
            deleteAllView.setEnabled(!StringUtils.isEmpty(adapter.getSelectedIds()));
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * delete item
     *
     * @param userArtId 唯一id
     */
    public void deleteItem(int userArtId) {
        // Removes the row whose id matches, rebinds the list, and switches to the empty view when
        // it was the last row.
        adapter.removeItem(userArtId);
        LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
        showEmptyWhenNoneLeft();
    }

    /**
     * delete items
     *
     * @param ids ids
     */
    public void deleteItems(String ids) {
        adapter.removeItems(ids);
        LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
        showEmptyWhenNoneLeft();
    }

    private void showEmptyWhenNoneLeft() {
        if (adapter.getData().isEmpty()) {
            statusView.showEmpty();
        }
    }

    /**
     * show article list
     *
     * @param itemArticle {@link ArticleItemVo}
     */
    public void showArticles(ArticleItemVo itemArticle) {
        // The flag is read once on entry, because the field is cleared at the end so the next
        // request starts fresh.
        final boolean loadingMore = this.loadingMore;
        if (null != itemArticle && null != itemArticle.getArtList() && !itemArticle.getArtList().isEmpty()) {
            if (!loadingMore) {
                statusView.showContent();
            }
            // Example: currentPage 1 and a reply page of "1" moves currentPage to 2 and ends the
            // load-more indicator. A reply for any other page marks no more data on load-more.
            // After a first load it leaves currentPage at 1, so onLoadMore never asks for more.
            // valueOf throws on a non-numeric page string.
            if (currentPage == Integer.valueOf(itemArticle.getCurrentPage())) {
                ++currentPage;
                if (loadingMore) {
                    refreshLayout.finishLoadMore();
                }
            } else {
                if (loadingMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            // A load-more reply is appended; a refresh reply replaces all rows.
            if (this.loadingMore) {
                adapter.addData(itemArticle.getArtList());
            } else {
                adapter.setData(itemArticle.getArtList());
            }
            LoadMoreHelper.refreshComplete(this.loadingMore, listView, adapter);
        } else {
            // An empty or null result keeps the shown list during load-more. On a first load it
            // shows the error view for a failed request and the empty view for an empty list.
            if (loadingMore) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else if (null == itemArticle) {
                statusView.showError();
            } else {
                statusView.showEmpty();
            }
        }

        // Only a first-page reply ends the pull-to-refresh indicator; load-more replies were
        // finished above.
        if (!loadingMore) {
            refreshLayout.finishRefresh();
        }

        // Cleared on every reply, so a later load-more is not blocked.
        this.loadingMore = false;
    }

    private OnSwipeMenuListener itemListener = new OnSwipeMenuListener() {
        @Override
        public int[] getLeftMenuLayoutIds(@IntRange(from = 0) int position) {
            // Returns no left menu; the right menu ids are a layout and the view id checked below.
            return new int[]{};
        }

        @Override
        public int[] getRightMenuLayoutIds(@IntRange(from = 0) int position) {
            return new int[]{R.layout.item_right_article, R.id.itemRight_tv};
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean onMenuItemClick(@IntRange(from = 0) int position, @IdRes int id, int type) {
            // Only type -1 is handled and consumed. For that type, a tap on itemRight_tv asks to
            // delete the row's article by its art id; the row is removed later, when
            // DELETE_USER_HISTORY arrives.
            if (type == -1) {
                if (id == R.id.itemRight_tv) {
                    ((MinePresenter) presenter).deleteHistory(
                            ((ArticleItemVo.ArtListBean) adapter.getData().get(position)).getArtId());
                }
                return true;
            }
            return false;
        }
    };

}
