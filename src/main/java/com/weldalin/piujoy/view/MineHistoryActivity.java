/*
 * Shows the user's reading history as a paged list with swipe-to-delete rows and a multi-select
 * edit mode. A MinePresenter fetches pages and runs deletes, and its results come back through
 * onEvent. onEvent sends list data to refreshUI, single-delete results to deleteInfo, and any
 * other event to deleteAll, which reloads from page one. The RecyclerView's adapter is stacked:
 * ArticleItemAdapter sits inside a LoadMoreWrapper, which sits inside an EmptyWrapper. pageCount,
 * isLoad and canLoadMore are shared by refresh, loadMore and refreshUI to decide whether a fetched
 * page replaces artListBean or extends it.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.listener.OnLoadMoreListener;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.acmenxd.recyclerview.wrapper.EmptyWrapper;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.model.ArticleItemVo;
import com.weldalin.piujoy.presenter.MinePresenter;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.ArticleResponse;
import com.weldalin.piujoy.ui.adapter.ArticleItemAdapter;
import com.weldalin.piujoy.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MineHistoryActivity
 * @Description 我的历史记录
 */
public class MineHistoryActivity extends BaseActivity implements MineView {

    private TextView tvTitle;
    private TextView tvEdit;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ArticleItemAdapter articleAdapter;
    /**
     * Holds the rows of every page loaded so far, in order, and refreshUI hands it to the adapter.
     */
    private List<ArticleItemVo.ArtListBean> artListBean = new ArrayList<>();
    private MinePresenter persenter;
    private EmptyWrapper mEmptyWarpper;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Next page to request, starting at 1; refreshUI advances it when the server echoes back the
     * page that was asked for.
     */
    private int pageCount;
    private int size;
    /**
     * Set only by refreshUI; while it is false, loadMore does nothing.
     */
    private boolean canLoadMore;
    /**
     * True for a load-more request, so refreshUI appends the page; false for refresh or reload, so
     * the page replaces the list.
     */
    private boolean isLoad = false;
    /**
     * Article ids ticked in edit mode, in the order they were ticked; deleteIdsClick sends them
     * comma-joined.
     */
    private ArrayList<Integer> deleteIds = new ArrayList<>();

    private OnSwipeMenuListener onSwipeMenuListener = new OnSwipeMenuListener() {

        @Override
        public int[] getLeftMenuLayoutIds(@IntRange(from = 0) int dataPosition) {
            // No row has a left swipe menu.
            return new int[0];
        }

        @Override
        public int[] getRightMenuLayoutIds(@IntRange(from = 0) int dataPosition) {
            // Holds the menu layout; onMenuItemClick matches the id of the view inside it.
            return new int[]{
                    R.layout.item_right_article,
            };
        }

        @Override
        public boolean onMenuItemClick(@IntRange(from = 0) int dataPosition, @IdRes int menuItemId, int direction) {
            // Only direction -1 is consumed, and only the item's text view inside it starts a
            // delete; any other direction returns false.
            boolean isConsume = false;
            switch (direction) {
                // 右侧菜单
                case -1:
                    isConsume = true;
                    switch (menuItemId) {
                        case R.id.itemRight_tv:
//                            请求删除接口
                            persenter.deleteHistory(artListBean.get(dataPosition).getArtId());
                            break;
                    }
                    break;
            }
            return isConsume;
        }
    };
    private TextView tvSelectAll;
    private LinearLayout layoutBot;
    private TextView tvDeleteAll;
    /**
     * True while not in edit mode; toggleEditMode clears it and deleteIdsClick sets it back.
     */
    private boolean isFirstClick=true;
    /**
     * Holders whose left area was shown on entering edit mode; select-all and hiding act only on
     * these rows.
     */
    private List<ViewHolder> holderList=new ArrayList<>();

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mine_history);
        tvTitle = (TextView) findView(R.id.com_title_tv);
        tvEdit = (TextView) findView(R.id.com_title_tvLeft);
        ivBack = (ImageView) findView(R.id.com_title_ivBack);
        recyclerView = (RecyclerView) findView(R.id.act_mine_history_listview);

//        底部删除框
        layoutBot = (LinearLayout) findView(R.id.act_mine_history_layoutBot);
        tvSelectAll = (TextView) findView(R.id.act_mine_history_tvSelectAll);
        tvDeleteAll = (TextView) findView(R.id.act_mine_history_tvDeleteAll);

        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 适配器
        articleAdapter = new ArticleItemAdapter(context, recyclerView, R.layout.app_item_article_list, onSwipeMenuListener);
        //loadmore
        loadMoreWrapper = new LoadMoreWrapper<>(recyclerView, articleAdapter, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View itemView) {
                loadMore();
            }

            @Override
            public void onLoadMoreClick(@NonNull View itemView) {
                loadMore();
            }
        });
        loadMoreWrapper.setRefreshBefore(1);
        //empty
        EmptyView empTv = new EmptyView(context);
        // This outermost wrapper is the one set on the RecyclerView, and tapping its empty view
        // reloads from page one.
        mEmptyWarpper = new EmptyWrapper<>(recyclerView, loadMoreWrapper, empTv, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                refresh();
            }
        });
        recyclerView.setAdapter(mEmptyWarpper);

        persenter = new MinePresenter(this);

        // The first fetch runs here, after the presenter exists, and its result arrives later
        // through onEvent.
        refresh();
    }

    @Override
    public void initValue() {
        tvTitle.setText("历史记录");
        tvEdit.setText("编辑");
        tvEdit.setTextColor(getResources().getColor(R.color.txt_color_999999));
        tvEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderList != null && holderList.size() > 0) {
                    for (ViewHolder viewHolder : holderList) {
                        // Clicking each tracked circle, instead of setting state directly, lets
                        // the adapter report every row through leftItemClick.
                        viewHolder.getView(R.id.itemLeft_ivCirlcle).performClick();
                    }
                }
            }
        });
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteIdsClick();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        articleAdapter.setOnItemCheckListener(new ArticleItemAdapter.OnItemCheckListener() {
            @Override
            public void leftItemClick(int position, boolean isSelect) {
                // The cast to Integer makes remove drop the id value rather than the element at
                // that index, so id 5 is removed, not the sixth entry.
                int artId = artListBean.get(position).getArtId();
                if (isSelect) {
                    deleteIds.add(artId);
                } else {
                    if (deleteIds.contains(artId)) {
                        deleteIds.remove((Integer)artId);
                    }
                }
            }
        });
    }

    private void toggleEditMode() {
        // The first press enters edit mode by showing the bottom bar and the row checkboxes. The
        // second press hides the checkboxes and calls deleteIdsClick, which hides the bar, resets
        // the button text and submits the ticked ids.
        if (isFirstClick) {
            tvEdit.setText("完成");
            isFirstClick = false;
            layoutBot.setVisibility(View.VISIBLE);
            showAllAdapterLeftItem();
        } else {
            layoutBot.setVisibility(View.VISIBLE);
            hideAllAdapterLeftItem();
            deleteIdsClick();
        }
    }

    private void deleteIdsClick() {
        if (deleteIds != null) {
            tvEdit.setText("编辑");
            layoutBot.setVisibility(View.GONE);
            isFirstClick = true;
            // Builds a list with a trailing comma, so ids 3 and 7 give "3,7,".
            String artIds = "";
            for (Integer id : deleteIds) {
                artIds=artIds+id+",";
            }
            // With nothing ticked no request is sent, but edit mode is still left and the screen
            // reset.
            if (deleteIds.size() > 0) {
                persenter.deleteAllHistory(artIds);
            }
            // Cleared after the request is made, so the next edit session starts with no
            // selection.
            deleteIds.clear();
        }
    }

    private void hideAllAdapterLeftItem() {
        for (ViewHolder viewHolder : holderList) {
            viewHolder.setVisibility(R.id.itemArticleList_layoutLeft, false);
        }

    }

    private void showAllAdapterLeftItem() {
        if (articleAdapter.getDatas() != null) {
            // Only rows up to the last fully visible position get the left area. For example, with
            // four rows fully visible the index is 3 and the loop covers rows 0 to 3. Rows bound
            // later by scrolling are not added to holderList.
            int showItemCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            holderList.clear();
            for (int i = 0; i <= showItemCount && i < articleAdapter.getItemCount(); i++) {
                ViewHolder viewHolder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                // rows scrolled off above have no holder
                if (viewHolder == null) continue;
                viewHolder.setVisibility(R.id.itemArticleList_layoutLeft, true);
                holderList.add(viewHolder);
            }

        }
    }

    private void loadMore() {
        // Ignored until refreshUI has seen more pages; refreshUI already advanced pageCount, so
        // this asks for the next page.
        if (canLoadMore) {
            isLoad = true;
            persenter.getHistory(pageCount, size);
        }
    }

    private void refresh() {
        // Uses page size 10 from page 1, and isLoad false makes the result replace the list.
        size = 10;
        pageCount = 1;
        isLoad = false;
        persenter.getHistory(pageCount, size);
    }

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    public void refreshUI(ArticleItemVo data) {

        if (data.getArtList() != null && !data.getArtList().isEmpty()) {
            // A match means another page is assumed and pageCount moves on: requesting 2 and
            // getting currentPage 2 gives pageCount 3. Any mismatch ends paging and shows the
            // finish footer.
            if (pageCount == Integer.valueOf(data.getCurrentPage())) { //判断是否可以加载更多
                pageCount = pageCount + 1;
                canLoadMore = true;
            } else {
                canLoadMore = false;
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
            }
            //刷新
            if (isLoad) {
                // A load-more page is appended, while a refresh clears the earlier rows before
                // adding the page.
                artListBean.addAll(data.getArtList());
            } else {
                if (artListBean != null) {
                    artListBean.clear();
                }
                artListBean.addAll(data.getArtList());
            }

            articleAdapter.setDatas(artListBean);
            // Notifies through the outermost wrapper so the empty view and the footer are
            // recomputed with the rows.
            AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
        } else {
            // An empty page during load-more keeps the rows already shown; in both cases the
            // footer switches to finished.
            if (!isLoad) {
                // an empty first page, e.g. after deleting them all: no rows are left
                artListBean.clear();
                AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
            }
            ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
        }
    }

    public void deleteInfo(Object artId) {
        // Removes the row for the id carried in the delete response's data instead of reloading
        // the page.
        articleAdapter.removeItem(artId);
        articleAdapter.notifyDataSetChanged();
        AdapterUtils.notifyDataSetChanged(recyclerView, articleAdapter);
    }

    public void deleteAll() {
        // Reloads page one with the current page size and replaces the list; onEvent reaches this
        // for any event type other than the two it handles explicitly.
        pageCount = 1;
        isLoad = false;
        persenter.getHistory(pageCount, size);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        if (type == EventType.GET_USER_HISTORY) {
            refreshUI(((ArticleResponse) data).getData());
        } else if (type == EventType.DELETE_USER_HISTORY) {
            deleteInfo(((CommentResponse) data).getData());
        } else {
            deleteAll();
        }
    }

    @Override
    public void onEventError(EventType type, String code, String msg) {
        // A NEED_LOGIN code opens LoginActivity, and any other error only shows its message.
        if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            MyApp.showToast(context, msg);
        }
    }
}
