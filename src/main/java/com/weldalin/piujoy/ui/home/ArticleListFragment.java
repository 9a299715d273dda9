/*
 * Shows a paged article list for one tag in a pull-to-refresh RecyclerView. The adapters stack as
 * ArticleListAdapter inside a load-more footer, inside an empty-view wrapper. refresh, a swipe and
 * a tap on the empty view all go back to page 1 with size 10 and call the presenter's refresh. The
 * footer calls loadMore, which asks for pageCount only while canLoadMore is set. The presenter
 * answers through refreshUI, which moves pageCount to the server's nextPage, uses isLoad to choose
 * between replacing and appending rows, and stops the spinner. The tag comes from the "tag_id"
 * argument read in init.
 */
package com.weldalin.piujoy.ui.home;

import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.listener.AddItemListener;
import com.acmenxd.recyclerview.listener.ItemCallback;
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.listener.OnLoadMoreListener;
import com.acmenxd.recyclerview.wrapper.EmptyWrapper;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.model.ArticleListBean;
import com.weldalin.piujoy.persenter.ArticlePersenter;
import com.weldalin.piujoy.ui.adapter.ArticleListAdapter;
import com.weldalin.piujoy.widget.EmptyView;

public class ArticleListFragment extends BaseFragment implements BaseIView<ArticleListBean> {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreWrapper loadMoreWrapper;
    private EmptyWrapper mEmptyWarpper;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private ArticleListAdapter articleAdapter;
    /**
     * The gate for loadMore; it is written only in refreshUI, from the page numbers in the
     * response.
     */
    private boolean canLoadMore;
    private String tagId;
    /**
     * The page size sent with each request; every refresh path sets it back to 10, and nothing
     * else changes it.
     */
    private int size = 10;
    /**
     * The page the next request asks for; refresh and a swipe reset it to 1, and refreshUI moves
     * it to the server's nextPage.
     */
    private int pageCount = 1;
    /**
     * True after a load-more request and false after a refresh; refreshUI reads it to decide
     * between appending and replacing rows.
     */
    private boolean isLoad = false;
    private ArticlePersenter articlePersenter;
    private AddItemListener itemListener;

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articlelist, container, false);
        return view;
    }

    @Override
    public void init() {
        // getArguments returns null when the fragment was created without arguments, so the
        // creator must supply a Bundle that holds "tag_id".
        tagId = getArguments().getString("tag_id");
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.fgArticleList_srl);
        recyclerView = (RecyclerView) findView(R.id.fgArticleList_listview);
    }

    @Override
    public void initValue() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        articleAdapter = new ArticleListAdapter(context);
        // The automatic trigger and a tap on the footer both go through loadMore, so canLoadMore
        // gates both.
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
        EmptyView empTv = new EmptyView(context);

        // This is the outermost adapter, the one onResume sets on the RecyclerView; a tap on its
        // empty view starts a page-1 refresh.
        mEmptyWarpper = new EmptyWrapper<>(recyclerView, loadMoreWrapper, empTv, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                refresh();
            }
        });
        // Must exist before refresh's posted runnable or a swipe sends a request.
        articlePersenter = new ArticlePersenter(this);
        // The first page is requested as soon as the adapters and presenter exist.
        refresh();
    }


    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe starts again from page 1. isLoad false tells the next refreshUI that
                // this is a first page, not an appended one.
                if (swipeRefreshLayout.isRefreshing()) {
                    ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showLoading();
                    pageCount = 1;
                    size = 10;
                    articlePersenter.refresh(tagId, String.valueOf(size), String.valueOf(pageCount));
                    isLoad = false;

                } else {
                    // If the callback arrives while no refresh is running, this makes sure the
                    // spinner is off.
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
        itemListener = new AddItemListener(recyclerView, new ItemCallback() {
            @Override
            public void onClick(@NonNull RecyclerView.ViewHolder vh, @IntRange(from = 0) int position) {
            }
        });
    }

    public void refresh() {
        // Posted so the spinner and the request start on a later pass of the UI thread's message
        // queue rather than inside initValue.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                isLoad = false;
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showLoading();
                size = 10;
                pageCount = 1;
                articlePersenter.refresh(tagId, String.valueOf(size), String.valueOf(pageCount));

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The outermost wrapper is set again on each resume, so the list is attached to it again
        // whenever the fragment comes back.
        recyclerView.setAdapter(mEmptyWarpper);
    }

    private void loadMore() {
        // canLoadMore starts false, so nothing past page 1 is requested until a non-empty page has
        // moved pageCount forward.
        if (canLoadMore) {
            articlePersenter.loadMore(tagId, String.valueOf(size), String.valueOf(pageCount));
            // Set after the request is sent; the page that answers it is then added after the
            // current rows in refreshUI.
            isLoad = true;
        }
    }

    @Override
    public void refreshUI(ArticleListBean data) {
        // An empty page marks the footer finished and canLoadMore stays as it was. An empty next
        // page keeps the old rows; an empty first page (a refresh) clears them.
        if (data.getArtList().getList().isEmpty()) {
            ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
            if (!isLoad) {
                articleAdapter.setData(false, data);
                // Notifies through mEmptyWarpper, the adapter the RecyclerView holds, so the
                // wrappers recount the rows along with the article adapter.
                AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
            }
        } else {
            // pageCount moves only while the server's next page is ahead. Example: pageCount 1 and
            // nextPage 2 gives pageCount 2; if nextPage comes back as 2 again, loading stops.
            if (pageCount < data.getArtList().getNextPage()) {
                pageCount = data.getArtList().getNextPage();
                canLoadMore = true;
            } else {
                canLoadMore = false;
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
            }
            // isLoad tells the adapter whether this page follows the current rows or starts a
            // fresh list.
            articleAdapter.setData(isLoad, data);
            AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
        }
        // Each response, empty or not, stops the pull-to-refresh spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

}
