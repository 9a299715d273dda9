/*
 * Shows the user's collected articles as a paged list with swipe-to-delete and a multi-select
 * delete mode. The presenter loads pages and reports back through onEvent, and refreshUI merges
 * each page into artListBean, the list the adapter shows. pageCount always holds the next page to
 * ask for: refresh and deleteAll reset it to 1, and refreshUI advances it while more pages remain.
 * In edit mode, the left check areas of the visible rows are shown and checked article ids collect
 * in deleteIds. deleteIdsClick then sends those ids as one comma-joined string, and the completion
 * event reloads the first page.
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
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.model.ArticleItemVo;
import com.weldalin.piujoy.model.CollectionItemVo;
import com.weldalin.piujoy.presenter.MineCollectPresenter;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.CollectionListResponse;
import com.weldalin.piujoy.ui.adapter.ArticleItemAdapter;
import com.weldalin.piujoy.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MineCollectActivity extends BaseActivity<BasePresenter> implements MineCollectView {

    private TextView tvTitle;
    private TextView tvEdit;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The wrapping order is ArticleItemAdapter inside LoadMoreWrapper inside this EmptyWrapper,
     * and this outermost one is what the RecyclerView gets.
     */
    private EmptyWrapper mEmptyWarpper;

    private ArticleItemAdapter articleAdapter;

    //适配器
    private LoadMoreWrapper loadMoreWrapper;

    private MineCollectPresenter persenter;
    /**
     * The same instance is handed to the adapter in refreshUI, so adapter positions index into it
     * directly.
     */
    private List<ArticleItemVo.ArtListBean> artListBean = new ArrayList<>();

    /**
     * pageCount is the next page to request and size is the page size, which is 10 once refresh
     * has run. canLoadMore stays false until a response reports more pages, and isLoad picks
     * appending (true) or replacing (false) in refreshUI.
     */
    private int pageCount, size;
    private boolean canLoadMore;
    private boolean isLoad = false;

    //底部布局
    private LinearLayout layoutBot;
    //全选
    private TextView tvSelectAll;
    //删除
    private TextView tvDeleteAll;

    /**
     * Holds article ids, not positions; the Integer boxing matters when an id is removed.
     */
    private ArrayList<Integer> deleteIds = new ArrayList<>();

    //侧滑删除
    private OnSwipeMenuListener onSwipeMenuListener = new OnSwipeMenuListener() {
        @Override
        public int[] getLeftMenuLayoutIds(@IntRange(from = 0) int dataPosition) {
            return new int[0];
        }

        @Override
        public int[] getRightMenuLayoutIds(@IntRange(from = 0) int dataPosition) {
            return new int[]{R.layout.item_right_article};
        }

        @Override
        public boolean onMenuItemClick(@IntRange(from = 0) int dataPosition, @IdRes int menuItemId,
                                       int direction) {
            boolean result = false;
            //右侧菜单点击事件
            if (direction == -1) {
                result = true;
                //删除指定Id对应的数据
                if (menuItemId == R.id.itemRight_tv) {
                    // The row is not removed here; deleteInfo removes it when the
                    // DELETE_USER_COLLECTION event comes back.
                    persenter.deleteCollection(artListBean.get(dataPosition).getArtId());
                }
            }
            return result;
        }
    };
    /**
     * True means edit mode is off; toggleEditMode clears it, and deleteIdsClick sets it again.
     */
    private boolean isFirstClick = true;
    /**
     * Filled only by showAllAdapterLeftItem, so it holds the rows that were visible when edit mode
     * began.
     */
    private List<ViewHolder> holderList = new ArrayList<>();

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mine_collect);

        tvTitle = findView(R.id.com_title_tv);
        tvEdit = findView(R.id.com_title_tvLeft);
        ivBack = findView(R.id.com_title_ivBack);
        recyclerView = findView(R.id.act_mine_collect_listview);
        layoutBot = findView(R.id.act_mine_collect_layoutBottom);
        tvSelectAll = findView(R.id.act_mine_collect_tvSelectAll);
        tvDeleteAll = findView(R.id.act_mine_collect_tvDeleteAll);


        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //适配器
        articleAdapter = new ArticleItemAdapter(context, recyclerView, R.layout.app_item_article_list, onSwipeMenuListener);
        //加入加载更多
        loadMoreWrapper = new LoadMoreWrapper<>(recyclerView, articleAdapter, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View itemView) {
                //加载下一页
                loadMore();
            }

            @Override
            public void onLoadMoreClick(@NonNull View itemView) {
                //加载下一页
                loadMore();
            }
        });

        //设置首次加载时, 等待的View数量
        loadMoreWrapper.setRefreshBefore(1);
        //空页面
        EmptyView empTv = new EmptyView(context);
        //添加空白页
        mEmptyWarpper = new EmptyWrapper<>(recyclerView, loadMoreWrapper, empTv, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                refresh();
            }
        });

        recyclerView.setAdapter(mEmptyWarpper);


        persenter = new MineCollectPresenter(this);
        // Loads page 1 as soon as the views exist.
        refresh();


    }

    @Override
    public void initListener() {
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderList != null && holderList.size() > 0) {
                    for (ViewHolder holder : holderList) {
                        // Clicks only the collected holders, so rows that came into view after
                        // edit mode began are not selected.
                        holder.getView(R.id.itemLeft_ivCirlcle).performClick();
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
                //当前是要编辑吗
                toggleEditMode();
            }
        });

        articleAdapter.setOnItemCheckListener(new ArticleItemAdapter.OnItemCheckListener() {
            @Override
            public void leftItemClick(int position, boolean isSelect) {
                // position indexes artListBean, and it is the article id, not the position, that
                // is stored.
                int artId = artListBean.get(position).getArtId();
                if (isSelect) {
                    deleteIds.add(artId);
                } else {
                    if (deleteIds.contains(artId)) {
                        // The Object cast selects remove(Object) rather than remove(int index);
                        // without it, id 5 would remove whatever sits at index 5.
                        deleteIds.remove((Object) artId);
                    }
                }
            }
        });
    }

    @Override
    public void initValue() {
        tvTitle.setText("我的收藏");
        tvEdit.setText("编辑");
        tvEdit.setTextColor(getResources().getColor(R.color.txt_color_999999));
        tvEdit.setVisibility(View.VISIBLE);
    }

    /**
     * The first click enters edit mode. The second click hides the check areas and submits the
     * checked ids, and deleteIdsClick then hides the bottom bar that was just made visible.
     */
    private void toggleEditMode() {
        if (isFirstClick) {
            //显示左侧图标
            tvEdit.setText("完成");
            isFirstClick = false;
            layoutBot.setVisibility(View.VISIBLE);
            //UI提亮状态
            showAllAdapterLeftItem();
        } else {
            //关闭左侧图标
            layoutBot.setVisibility(View.VISIBLE);
            hideAllAdapterLeftItem();
            //请求Id完成删除
            deleteIdsClick();
        }
    }

    /**
     * Always leaves edit mode, even with nothing checked. For ids [3, 7] it builds "3,7," with a
     * trailing comma and sends one request, and an empty list sends none. The list is cleared
     * afterwards either way.
     */
    private void deleteIdsClick() {
        if (deleteIds != null) {
            tvEdit.setText("编辑");
            layoutBot.setVisibility(View.GONE);
            isFirstClick = true;
            String artIds = "";
            for (Integer id : deleteIds) {
                artIds += id + ",";
            }
            if (deleteIds.size() > 0) {
                //发出请求
                persenter.deleteAllCollection(artIds);
            }
            deleteIds.clear();
        }

    }

    private void hideAllAdapterLeftItem() {
        for (ViewHolder holder : holderList) {
            holder.setVisibility(R.id.itemArticleList_layoutLeft, false);
        }

    }

    private void showAllAdapterLeftItem() {

        if (articleAdapter.getDatas() != null) {
            // Only rows fully on screen count: if rows 0 to 5 are complete and row 6 is cut off,
            // six rows get their check area.
            int showItemCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            holderList.clear();
            // Also bounded by the item count, and rows already scrolled off above have no holder
            // and are skipped.
            for (int i = 0; i <= showItemCount && i < articleAdapter.getItemCount(); i++) {
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                // rows scrolled off above have no holder
                if (holder == null) continue;
                holder.setVisibility(R.id.itemArticleList_layoutLeft, true);
                holderList.add(holder);
            }
        }


    }


    //加载下一页
    private void loadMore() {
        // Does nothing once the last page has arrived; isLoad makes refreshUI append instead of
        // replace.
        if (canLoadMore) {
            isLoad = true;
            persenter.getCollectionList(pageCount, size, 1);
        }
    }

    /**
     * Resets paging and asks for page 1 so refreshUI replaces the whole list; the empty view's
     * click also calls this.
     */
    private void refresh() {
        size = 10;
        pageCount = 1;
        isLoad = false;
        persenter.getCollectionList(pageCount, size, 1);
    }


    /**
     * artId comes from the delete response and picks the adapter row to drop. The row count
     * changes without a reload, so pageCount is left as is.
     */
    public void deleteInfo(Object artId) {
        articleAdapter.removeItem(artId);
        //更新数据
        articleAdapter.notifyDataSetChanged();
        AdapterUtils.notifyDataSetChanged(recyclerView, articleAdapter);
    }

    /**
     * After a batch delete the rows shift between pages, so the list is rebuilt from page 1,
     * keeping the current size.
     */
    public void deleteAll() {
        pageCount = 1;
        isLoad = false;
        persenter.getCollectionList(pageCount, size, 1);
    }

    public void refreshUI(CollectionItemVo data) {
        if (data.getCollectionList() != null && !data.getCollectionList().isEmpty()) {
            //分页
            if (pageCount < data.getTotalPage()) {
                //还有下一页时，才能加载下一页
                pageCount++;
                canLoadMore = true;
            } else {
                canLoadMore = false;
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
            }
            // A load-more page is appended, while a refresh or a post-delete reload replaces the
            // list.
            if (isLoad) {
                artListBean.addAll(data.getCollectionList());
            } else {
                if (artListBean != null) {
                    artListBean.clear();
                }
                artListBean.addAll(data.getCollectionList());
            }

            articleAdapter.setDatas(artListBean);
            AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
        } else {
            // An empty load-more page leaves the rows in place and only marks the footer finished.
            if (!isLoad) {
                // an empty first page, e.g. after deleting them all: no rows are left
                artListBean.clear();
                AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
            }
            ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
        }
    }


    @Override
    public void onEvent(EventType type, Object data) {
        // Any event other than these two is treated as the end of a batch delete and reloads page
        // 1.
        if (type == EventType.GET_COLLECTION_LIST) {
            refreshUI(((CollectionListResponse) data).getData());
        } else if (type == EventType.DELETE_USER_COLLECTION) {
            deleteInfo(((CommentResponse) data).getData());
        } else {
            deleteAll();
        }
    }

    @Override
    public void onEventError(EventType type, String code, String msg) {
        // A login error opens the login page; any other error only shows its message.
        if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            MyApp.showToast(context, msg);
        }
    }
}
