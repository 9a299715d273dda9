/*
 * Shows a paged list of shared articles fetched through MinePresenter, and lets the user delete
 * them one at a time from a swipe menu or several at once from an edit mode. Presenter results
 * arrive in onEvent, which sends a page to refreshUI, a single deletion to deleteInfo and any
 * other event to deleteAll, which reloads page one. pageCount, isLoad and canLoadMore are shared
 * by refresh, loadMore and refreshUI, and decide whether a reply is appended or replaces the list.
 * In edit mode, holderList and deleteIds collect the visible rows and the checked article ids
 * until deleteIdsClick sends those ids as one comma-joined string.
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
import com.weldalin.piujoy.model.ArticleItemVo.ArtListBean;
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
 * 文件描述：我的分享
 */
public class MineShareActivity extends BaseActivity implements MineView {
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;

    /**
     * Outermost adapter. It wraps loadMoreWrapper, which wraps articleAdapter, so empty-state and
     * footer changes are notified through this one.
     */
    private EmptyWrapper mEmptyWarpper;
    private LoadMoreWrapper loadMoreWrapper;
    private ArticleItemAdapter articleAdapter;

    /**
     * size is the page size and pageCount is the next page to request. refresh sets them to 10 and
     * 1, and refreshUI advances pageCount after each page that matches.
     */
    private int size, pageCount;
    /**
     * Only refreshUI sets this. loadMore does nothing while it is false, which is also its
     * starting value.
     */
    private boolean canLoadMore;
    /**
     * Backing list handed to articleAdapter. Its indexes are what leftItemClick and the swipe menu
     * use to look up an article id.
     */
    private List<ArtListBean> artListBean = new ArrayList<>();

    private MinePresenter persenter;
    // 标题
    private TextView tvTitle;
    // 编辑按钮
    private TextView tvEdit;
    // 回退按钮
    private ImageView ivBack;

    // 底部按钮
    private LinearLayout layoutBot;
    private TextView tvSelectAll, tvDeleteAll;

    @Override
    public void initView() {
        setContentView(R.layout.activity_mine_share);
        tvTitle = (TextView) findView(R.id.com_title_tv);
        tvEdit = (TextView) findView(R.id.com_title_tvLeft);
        ivBack = (ImageView) findView(R.id.com_title_ivBack);
        recyclerView = (RecyclerView) findView(R.id.act_mine_share_listview);
        layoutBot = (LinearLayout) findView(R.id.act_mine_share_layoutBot);
        tvSelectAll = (TextView) findView(R.id.act_mine_share_tvSelectAll);
        tvDeleteAll = (TextView) findView(R.id.act_mine_share_tvDeleteAll);

        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置适配器
        articleAdapter = new ArticleItemAdapter(context, recyclerView, R.layout.app_item_article_list, onSwipeMenuListener);
        // An automatic load-more and a tap on the footer both go to loadMore, so the canLoadMore
        // guard applies to each.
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
        // 设置空的view
        EmptyView empTv = new EmptyView(context);
        // Tapping the empty view reloads the list from page one.
        mEmptyWarpper = new EmptyWrapper<>(recyclerView, loadMoreWrapper, empTv, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                refresh();
            }
        });
        //绑定适配器
        recyclerView.setAdapter(mEmptyWarpper);
        // 初始化对象
        persenter = new MinePresenter(this);
        // 获取数据
        refresh();
    }

    @Override
    public void initListener() {
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // holderList is filled only by showAllAdapterLeftItem, so before edit mode has
                // been entered this does nothing. Each collected circle gets a simulated tap, so
                // selection goes through the circle's own click handling.
                if (holderList != null && holderList.size() > 0) {
                    for (ViewHolder holder : holderList) {
                        holder.getView(R.id.itemLeft_ivCirlcle).performClick();
                    }
                }
            }
        });
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // position indexes artListBean, which is the same list refreshUI passed to the
                // adapter.
                int artId = artListBean.get(position).getArtId();
                if (isSelect) {
                    deleteIds.add(artId);
                } else {
                    if (deleteIds.contains(artId)) {
                        // The cast makes remove match by value; a plain int argument would pick
                        // the remove-by-index overload and drop whatever sits at that index.
                        deleteIds.remove((Integer) artId);
                    }
                }
            }
        });
    }

    @Override
    public void initValue() {
        tvTitle.setText("我的分享");
        tvEdit.setText("编辑");
        tvEdit.setTextColor(getResources().getColor(R.color.txt_color_999999));
        tvEdit.setVisibility(View.VISIBLE);
    }

    /**
     * True while not in edit mode. toggleEditMode sets it to false and deleteIdsClick sets it back
     * to true.
     */
    private boolean isFirstClick = true;
    // 删除数据id
    private ArrayList<Integer> deleteIds = new ArrayList<>();

    // 点击删除事件
    private void toggleEditMode() {
        if (isFirstClick) {
            tvEdit.setText("完成");
            isFirstClick = false;
            layoutBot.setVisibility(View.VISIBLE);
            showAllAdapterLeftItem();
        } else {
            // The bottom bar is made visible here, but deleteIdsClick runs last and sets it to
            // GONE, so leaving edit mode ends with the bar hidden.
            layoutBot.setVisibility(View.VISIBLE);
            hideAllAdapterLeftItem();
            deleteIdsClick();
        }
    }

    /**
     * 删除listdata
     */
    private void deleteIdsClick() {
        // Whether reached from the 完成 tap or the delete button, this always leaves edit mode
        // first, and it only calls the presenter when at least one id is checked.
        if (deleteIds != null) {
            tvEdit.setText("编辑");
            layoutBot.setVisibility(View.GONE);
            isFirstClick = true;
            String artIds = "";
            // Every id is followed by a comma, so ids 3 and 7 give "3,7,", trailing comma
            // included, as the string passed to deleteAllShare.
            for (Integer id : deleteIds) {
                artIds = artIds + id + ",";
            }
            if (deleteIds.size() > 0)
                persenter.deleteAllShare(artIds);
            // Cleared after sending, so the next edit session starts with nothing checked.
            deleteIds.clear();
        }
    }

    // 隐藏左侧layout
    private void hideAllAdapterLeftItem() {
        // Only the holders collected when edit mode was entered are hidden. Rows bound later are
        // not in holderList.
        for (ViewHolder holder : holderList) {
            holder.setVisibility(R.id.itemArticleList_layoutLeft, false);
        }
    }

    /**
     * Holders whose left layout was shown. The list is refilled on each entry to edit mode and
     * used by select-all and by hideAllAdapterLeftItem.
     */
    private List<ViewHolder> holderList = new ArrayList<>();

    // 显示左侧layout
    private void showAllAdapterLeftItem() {
        if (articleAdapter.getDatas() != null) {
            // With positions 0 to 4 fully visible this returns 4, so holders 0 to 4 are collected.
            // With no visible item it returns -1 and the loop does nothing.
            int showItemCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            holderList.clear();
            // The layout manager counts positions of the outer wrapped adapter, which can include
            // the load-more footer, so the loop also stops at articleAdapter's own item count.
            for (int i = 0; i <= showItemCount && i < articleAdapter.getItemCount(); i++) {
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                // rows scrolled off above have no holder
                if (holder == null) continue;
                holder.setVisibility(R.id.itemArticleList_layoutLeft, true);
                holderList.add(holder);
            }
        }
    }

    private boolean isLoad = false;

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // The page requested is the pageCount that refreshUI advanced after the last matching
        // page.
        if (canLoadMore) {
            // Tells refreshUI to append the reply instead of replacing the list.
            isLoad = true;
            persenter.getShare(pageCount, size);
        }
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Resets paging so the reply replaces the list with page one.
        size = 10;
        pageCount = 1;
        isLoad = false;
        persenter.getShare(pageCount, size);
    }


    public void refreshUI(ArticleItemVo data) {
        // An empty or null artList shows the finish footer; on a first page it also empties the
        // list.
        if (data.getArtList() != null && !data.getArtList().isEmpty()) {
            // A page counts as the expected one only when the server's currentPage equals the
            // requested page. Asking for page 2 and getting "2" moves pageCount to 3 and keeps
            // loading enabled; any other value stops further loads and shows the finish footer. A
            // non-numeric value makes Integer.valueOf throw.
            if (pageCount == Integer.valueOf(data.getCurrentPage())) {
                pageCount++;
                canLoadMore = true;
            } else {
                canLoadMore = false;
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
            }
            // Loaded pages are appended; a reply to refresh or deleteAll replaces the list.
            if (isLoad) {
                artListBean.addAll(data.getArtList());
            } else {
                if (artListBean != null)
                    artListBean.clear();
                artListBean.addAll(data.getArtList());
            }
            articleAdapter.setDatas(artListBean);
            // Notifies through the outermost wrapper so the empty view and footer are recomputed
            // as well.
            AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
        } else {
            if (!isLoad) {
                // an empty first page, e.g. after deleting them all: no rows are left
                artListBean.clear();
                AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
            }
            ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
        }
    }

    /**
     * artId is the data field of the delete reply and is passed unchanged to
     * articleAdapter.removeItem. The adapter is then notified directly and also through
     * AdapterUtils.
     */
    public void deleteInfo(Object artId) {
        articleAdapter.removeItem(artId);
        articleAdapter.notifyDataSetChanged();
        AdapterUtils.notifyDataSetChanged(recyclerView, articleAdapter);
    }

    /**
     * Reloads page one with the current size, which refresh already set to 10 in initView, so the
     * list shows what remains after a bulk delete.
     */
    public void deleteAll() {
        pageCount = 1;
        isLoad = false;
        persenter.getShare(pageCount, size);
    }

    //************************* 复写方法 *****************************
    @Override
    public void init() {
    }

    @Override
    public void callNoNetWork() {
    }

    @Override
    public void callNetAvailable() {
    }

    /**
     * Field initializers run during construction, before initView, so this listener already exists
     * when the adapter is created with it.
     */
    private OnSwipeMenuListener onSwipeMenuListener = new OnSwipeMenuListener() {
        @Override
        public int[] getLeftMenuLayoutIds(@IntRange(from = 0) int dataPosition) {
            // No row has a left menu.
            return new int[0];
        }

        @Override
        public int[] getRightMenuLayoutIds(@IntRange(from = 0) int dataPosition) {
            // Holds the right menu layout; onMenuItemClick checks the id of its tappable text.
            return new int[]{R.layout.item_right_article};
        }

        @Override
        public boolean onMenuItemClick(@IntRange(from = 0) int dataPosition, @IdRes int viewId, int direction) {
            boolean isClosePredicate = false;
            // Only direction -1, the right menu, is handled. Every other direction returns false.
            switch (direction) {
                // 右侧菜单
                case -1:
                    if (viewId == R.id.itemRight_tv) {
                        // dataPosition indexes artListBean. The reply to this deletion later comes
                        // back to onEvent as DELETE_USER_SHARE.
                        persenter.deleteShare(artListBean.get(dataPosition).getArtId());
                    }
                    isClosePredicate = true;
                    break;
            }
            return isClosePredicate;
        }
    };

    @Override
    public void onEvent(EventType type, Object data) {
        // Any event type other than these two, not only the reply to a bulk delete, triggers the
        // page-one reload in deleteAll.
        if (type == EventType.GET_USER_SHARE) {
            refreshUI(((ArticleResponse) data).getData());
        } else if (type == EventType.DELETE_USER_SHARE) {
            deleteInfo(((CommentResponse) data).getData());
        } else {
            deleteAll();
        }
    }

    @Override
    public void onEventError(EventType type, String code, String msg) {
        // A login-required code opens LoginActivity without finishing this screen. Any other error
        // only shows the message as a toast.
        if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            MyApp.showToast(context, msg);
        }
    }
}
