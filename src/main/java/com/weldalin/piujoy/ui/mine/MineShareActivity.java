/*
 * Shows the user's share records as a paged list and supports single and batch deletion. The list
 * is wrapped twice: the adapter inside a LoadMoreWrapper whose footer triggers loadMore, and that
 * inside an EmptyWrapper that the RecyclerView displays. refreshData fetches page 1 while the view
 * is built. loadMore asks for currentPage only when hasMore is set and no load is pending. Replies
 * from MinePresenter arrive in onEvent or onEventError by EventType. showArticles updates
 * currentPage, hasMore and loadingMore, and the list is rebound through emptyWrapper, the
 * outermost adapter.
 */
package com.weldalin.piujoy.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.helper.LoadMoreHelper;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.StringUtils;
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
import com.weldalin.piujoy.widget.EmptyView;

/**
 * Description : 分享记录
 */
public class MineShareActivity extends BaseActivity implements MineView {

    private TextView titleView;
    private TextView rightTitleView;
    private ImageView backView;
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private LinearLayout bottomLayout;
    private TextView selectAllView;
    private TextView deleteAllView;
    private ArticleItemAdapter adapter;
    /**
     * Footer wrapper around the adapter. Its LoadMoreView is asked to show the finished state when
     * no more pages will load.
     */
    private com.acmenxd.recyclerview.wrapper.LoadMoreWrapper loadMoreWrapper;
    /**
     * Outermost adapter set on the list, so every refreshComplete call passes this wrapper.
     */
    private com.acmenxd.recyclerview.wrapper.EmptyWrapper emptyWrapper;
    private int pageSize;
    /**
     * Next page to request. refreshData sets it to 1, and showArticles advances it after a
     * matching reply.
     */
    private int currentPage;
    private boolean loadingMore = false;
    /**
     * Whether another page may be requested. refreshData does not reset it.
     */
    private boolean hasMore;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back only leaves edit mode and consumes the key. Otherwise it closes the
        // screen and returns false.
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
        setContentView(R.layout.activity_mine_share);
        titleView = (TextView) findView(R.id.app_id_title_title_tv);
        rightTitleView = (TextView) findView(R.id.app_id_title_right_title_tv);
        backView = (ImageView) findView(R.id.app_id_title_back);
        listView = (RecyclerView) findView(R.id.act_mine_share_listview);

        bottomLayout = (LinearLayout) findView(R.id.act_mine_share_layoutBot);
        selectAllView = (TextView) findView(R.id.act_mine_share_tvSelectAll);
        deleteAllView = (TextView) findView(R.id.act_mine_share_tvDeleteAll);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ArticleItemAdapter(context, listView, R.layout.app_item_article_list, itemListener);
        // Scrolling to the footer and tapping the footer's error view both go to loadMore, which
        // applies the hasMore and loadingMore checks.
        loadMoreWrapper = new com.acmenxd.recyclerview.wrapper.LoadMoreWrapper<>(listView, adapter, new com.acmenxd.recyclerview.listener.OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull View footerView) {
                loadMore();
            }

            @Override
            public void onLoadMoreClick(@NonNull View errorView) {
                loadMore();
            }
        });
        loadMoreWrapper.setRefreshBefore(1);
        EmptyView emptyView = new EmptyView(context);
        emptyWrapper = new com.acmenxd.recyclerview.wrapper.EmptyWrapper<>(listView, loadMoreWrapper, emptyView, new com.acmenxd.recyclerview.listener.OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View emptyView) {
                // Tapping the empty view reloads from page 1.
                refreshData();
            }
        });
        listView.setAdapter(emptyWrapper);

        // The first page is requested here, while the views are being built; initValue only sets
        // the title bar.
        refreshData();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);
        adapter.setOnItemCheckListener(new ArticleItemAdapter.OnItemCheckListener() {
            @Override
            public void leftItemClick(int position, boolean isSelected) {
                // Any check change recomputes the select-all icon and the delete button.
                MineShareActivity.this.updateBottomBar();
            }
        });
    }

    @Override
    public void initValue() {
        // Sets only the title bar; the data request was already sent in initView.
        titleView.setText(R.string.string_mine_share);
        rightTitleView.setText(R.string.string_edit);
        rightTitleView.setTextColor(getResources().getColor(R.color.txt_color_999999));
        rightTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * loadmore
     */
    private void loadMore() {
        // hasMore starts false and becomes true only after a page matching the requested one
        // arrives, so no load-more runs before the first page.
        // loadingMore stays true until the page's reply, so the page is not asked for twice.
        if (hasMore && !loadingMore) {
            loadingMore = true;
            ((MinePresenter) presenter).getShare(currentPage, pageSize);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Page size 10 and page 1 are set here rather than at declaration. Clearing loadingMore
        // makes the reply replace the list.
        pageSize = 10;
        currentPage = 1;
        loadingMore = false;
        ((MinePresenter) presenter).getShare(currentPage, pageSize);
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
            case R.id.act_mine_share_tvSelectAll://全选
                adapter.toggleSelectAll();
                // Rows are rebound through the outer wrapper so their check marks follow the new
                // selection.
                LoadMoreHelper.refreshComplete(loadingMore, listView, emptyWrapper);
                updateBottomBar();
                break;
            case R.id.act_mine_share_tvDeleteAll://删除所有
                // An empty id string means nothing is selected, and no request is sent.
                String userArtIds = adapter.getSelectedIds();
                if (!StringUtils.isEmpty(userArtIds)) {//is not empty
                    ((MinePresenter) presenter).deleteAllShare(userArtIds);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"unchecked"})
    public void onEvent(EventType eventType, Object object) {
        // A share reply carries an ArticleItemVo. A single delete carries the removed id, cast to
        // int. A batch delete carries the deleted id string.
        if (EventType.GET_USER_SHARE == eventType) {
            ArticleResponse response = ((ArticleResponse) object);
            showArticles(response.getData());
        } else if (EventType.DELETE_USER_SHARE == eventType) {
            CommentResponse response = ((CommentResponse) object);
            deleteItem((int) response.getData());
            updateBottomBar();
        } else if (EventType.DELETE_ALL_USER_SHARE == eventType) {
            CommentResponse response = ((CommentResponse) object);
            String ids = (String) response.getData();
            deleteItems(ids);
            updateBottomBar();
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "ToastUseError"})
    public void onEventError(EventType eventType, String code, String msg) {
        // Any of the three share requests failing opens login for NEED_LOGIN and otherwise shows
        // the message; a failed page fetch also frees loadingMore.
        if (EventType.GET_USER_SHARE == eventType ||
                EventType.DELETE_USER_SHARE == eventType ||
                EventType.DELETE_ALL_USER_SHARE == eventType) {
            if (EventType.GET_USER_SHARE == eventType) {
                // a failed page may be asked for again
                loadingMore = false;
            }
            if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {//the user need to login
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.show(MineShareActivity.this, msg);
            }
        }
    }

    /**
     * toggle edit mode
     */
    private void toggleEditMode() {
        // The adapter holds the edit flag. Rows are rebound, the title switches between finish and
        // edit, and the bottom bar is visible only in edit mode.
        adapter.toggleEditMode();
        LoadMoreHelper.refreshComplete(loadingMore, listView, emptyWrapper);
        rightTitleView.setText(adapter.isEditMode() ? R.string.string_finish : R.string.string_edit);
        bottomLayout.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        updateBottomBar();
    }

    /**
     * update bottom bar
     */
    private void updateBottomBar() {
        // With rows present, the icon shows filled when all are selected and a ring otherwise, at
        // 17.5dp square, and delete is enabled only with a selection. With no rows, the bar is
        // hidden.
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
    private void deleteItem(int userArtId) {
        // Removes the row whose id matches and rebinds through the outer wrapper.
        adapter.removeItem(userArtId);
        LoadMoreHelper.refreshComplete(loadingMore, listView, emptyWrapper);
    }

    /**
     * delete items
     *
     * @param userArtIds ids
     */
    public void deleteItems(String userArtIds) {
        // Removes every row named in the id string and rebinds through the outer wrapper.
        adapter.removeItems(userArtIds);
        LoadMoreHelper.refreshComplete(loadingMore, listView, emptyWrapper);
    }

    /**
     * show article list
     *
     * @param itemArticle {@link ArticleItemVo}
     */
    public void showArticles(ArticleItemVo itemArticle) {
        if (null != itemArticle.getArtList() && !itemArticle.getArtList().isEmpty()) {
            // A page that matches the request advances the counter and allows more. Any other page
            // number stops further loading and calls showFinish() on the footer view. For example,
            // asking for page 3 and getting "2" sets hasMore false. A non-numeric page string makes
            // valueOf throw.
            if (currentPage == Integer.valueOf(itemArticle.getCurrentPage())) {
                ++currentPage;
                hasMore = true;
            } else {
                hasMore = false;
                LoadMoreView lmv = (LoadMoreView) loadMoreWrapper.getLoadMoreView();
                lmv.showFinish();
            }

            // A load-more reply is appended; any other reply replaces all rows.
            if (loadingMore) {
                adapter.addData(itemArticle.getArtList());
            } else {
                adapter.setData(itemArticle.getArtList());
            }
            LoadMoreHelper.refreshComplete(loadingMore, listView, emptyWrapper);
        } else {
            // An empty or null list leaves hasMore and the shown rows unchanged and only calls
            // showFinish() on the footer view.
            LoadMoreView lmv = (LoadMoreView) loadMoreWrapper.getLoadMoreView();
            lmv.showFinish();
        }
        // Cleared after each reply so the next load-more can proceed.
        loadingMore = false;
    }

    private OnSwipeMenuListener itemListener = new OnSwipeMenuListener() {
        @Override
        public int[] getLeftMenuLayoutIds(@IntRange(from = 0) int position) {
            return new int[]{};
        }

        @Override
        public int[] getRightMenuLayoutIds(@IntRange(from = 0) int position) {
            return new int[]{R.layout.item_right_article, R.id.itemRight_tv};
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean onMenuItemClick(@IntRange(from = 0) int position, @IdRes int id, int type) {
            // Only type -1 is handled and consumed. A tap on itemRight_tv asks to delete that
            // row's article by art id; the row goes when DELETE_USER_SHARE arrives.
            if (type == -1) {
                if (id == R.id.itemRight_tv) {
                    ((MinePresenter) presenter).deleteShare(
                            ((ArticleItemVo.ArtListBean) adapter.getData().get(position)).getArtId());
                }
                return true;
            }
            return false;
        }
    };
}
