/*
 * Shows the recommendation list in a pull-to-refresh RecyclerView, with a header above the rows
 * that features a complain topic and two articles. The adapters stack as CommondAdapter inside a
 * header wrapper, inside a load-more footer, inside an empty-view wrapper set on the RecyclerView.
 * refresh, a swipe and a tap on the empty view go back to page 1 with size 10, and the footer
 * calls loadMore while canLoadMore is set. The presenter answers through refreshUI, which moves
 * the page, fills the header when a complain is present, and hands the rows to the adapter. Header
 * taps open the complain list, an article's detail or the full list, using the ids and data that
 * refreshUI stored.
 */
package com.weldalin.piujoy.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.listener.OnLoadMoreListener;
import com.acmenxd.recyclerview.wrapper.EmptyWrapper;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;
import com.bumptech.glide.Glide;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.persenter.CommondPersenter;
import com.weldalin.piujoy.ui.article.ArticleActivity;
import com.weldalin.piujoy.ui.comment.CommendListActivity;
import com.weldalin.piujoy.ui.comment.ComplainListActivity;
import com.weldalin.piujoy.widget.EmptyView;

public class CommondListFragment extends BaseFragment implements BaseIView<CommendVo> {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreWrapper loadMoreWrapper;
    private EmptyWrapper mEmptyWarpper;
    /**
     * Places commondHeader above CommondAdapter's rows; the load-more wrapper wraps it in turn.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private CommondAdapter commondAdapter;
    private boolean canLoadMore;
    private int size = 10;
    private int pageCount = 1;
    private boolean isLoad = false;
    private CommondPersenter commondPersenter;
    /**
     * Inflated in initHeadView, it stays GONE until initData fills it from a response.
     */
    private LinearLayout commondHeader;

    /**
     * All four get layoutClickListener, but that listener has cases only for layout1 to layout3.
     */
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;

    private TextView tvMore;

    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;
    private TextView tvTitle4;

    private TextView tvContent;
    private TextView tvCount;


    private ImageView iv2;
    private ImageView iv3;

    /**
     * Ids of the two featured articles, null until initData sees list items 0 and 1; taps on their
     * layouts do nothing while an id is null.
     */
    private String articleId1 = null;
    private String articleId2 = null;

    /**
     * The complain from the last response that carried one; layout1 taps need it, and tvMore
     * passes it on even while it is null.
     */
    private CommendVo.ComplainBean complainData = null;

    /**
     * One listener shared by the header layouts; it picks its action from the id of the tapped
     * view.
     */
    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.itemArticleListRecomend_layout1:
                    //跳到发帖界面互动界面
                    if (complainData != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, ComplainListActivity.class);
                        // putExtra accepts this object, so CommendVo.ComplainBean has to be
                        // Serializable or Parcelable.
                        intent.putExtra("complain_data", complainData);
                        // The same id is also sent on its own as a String under "complainId".
                        intent.putExtra("complainId",String.valueOf(complainData.getId()));
                        startActivity(intent);
                    }
                    break;
                case R.id.itemArticleListRecomend_layout2:
                    //跳转到文章详情
                    if (articleId1 != null)
                        starDetailActivity(articleId1);
                    break;
                case R.id.itemArticleListRecomend_layout3:
                    if (articleId2 != null)
                        starDetailActivity(articleId2);
                    break;

            }
        }
    };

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

    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.fgArticleList_srl);
        recyclerView = (RecyclerView) findView(R.id.fgArticleList_listview);
        // The header has to be inflated before the header wrapper below adds it.
        initHeadView();
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        commondAdapter = new CommondAdapter(context);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(recyclerView, commondAdapter);
        mHeaderAndFooterWrapper.addHeaderView(commondHeader);
        // Hidden until initData has content to show.
        commondHeader.setVisibility(View.GONE);

        // Wrapping the header wrapper puts the footer after both the header and the rows.
        loadMoreWrapper = new LoadMoreWrapper<>(recyclerView, mHeaderAndFooterWrapper, new OnLoadMoreListener() {
            @Override
            public void onLoadMoreClick(@NonNull View itemView) {
                loadMore();
            }

            @Override
            public void onLoadMore(@NonNull View itemView) {
                loadMore();
            }
        });
        loadMoreWrapper.setRefreshBefore(2);
        EmptyView empTv = new EmptyView(context);

        mEmptyWarpper = new EmptyWrapper<>(recyclerView, loadMoreWrapper, empTv, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                refresh();
            }
        });
        // Only the outermost wrapper is attached; later notifications go through it as well.
        recyclerView.setAdapter(mEmptyWarpper);
        // refresh posts its work, so commondPersenter, built in initValue, must exist by the time
        // the posted runnable runs.
        refresh();

    }

    @Override
    public void initValue() {
        commondPersenter = new CommondPersenter(this);
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe restarts at page 1. isLoad false marks the next response as a first
                // page.
                if (swipeRefreshLayout.isRefreshing()) {
                    ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showLoading();
                    pageCount = 1;
                    size = 10;
                    commondPersenter.refresh(String.valueOf(pageCount), String.valueOf(size));
                    isLoad = false;

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refresh() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                isLoad = false;
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showLoading();
                size = 10;
                pageCount = 1;
                commondPersenter.refresh(String.valueOf(pageCount), String.valueOf(size));

            }
        });
    }

    private void loadMore() {
        if (canLoadMore) {
            commondPersenter.loadMore(String.valueOf(size), String.valueOf(pageCount));
            isLoad = true;
        }
    }

    @Override
    public void refreshUI(CommendVo data) {
        // An empty page changes nothing but the spinner: the rows, the footer and canLoadMore all
        // stay as they were, even after a refresh.
        if (!data.getArtList().getList().isEmpty()) {
            // Compares against the total page count but moves to the server's next page. Example:
            // pageCount 1, totalPage 3, nextPage 2 gives pageCount 2 and more loading; once
            // pageCount reaches 3 the footer shows finished.
            if (pageCount < data.getArtList().getTotalPage()) {
                pageCount = data.getArtList().getNextPage();
                canLoadMore = true;
            } else {
                canLoadMore = false;
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
            }
            // The header is filled only from responses that carry a complain. A load-more page
            // without one leaves it as it is, and a page with one replaces the featured articles
            // with that page's first two items.
            if (data.getComplain() != null) {
                refreshComplainData(data);
            }

            // isLoad tells the adapter whether to add this page to its current rows or to start
            // over.
            commondAdapter.refreshData(isLoad, data);
            AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
        }
        // Each response, with or without rows, stops the pull-to-refresh spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Passes the response straight on to initData.
     */
    private void refreshComplainData(CommendVo data) {
        initData(data);
    }

    public void initHeadView() {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // at inflation.
        commondHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_article_list_recomend, null, false);
        layout1 = (RelativeLayout) commondHeader.findViewById(R.id.itemArticleListRecomend_layout1);
        layout2 = (RelativeLayout) commondHeader.findViewById(R.id.itemArticleListRecomend_layout2);
        layout3 = (RelativeLayout) commondHeader.findViewById(R.id.itemArticleListRecomend_layout3);
        layout4 = (RelativeLayout) commondHeader.findViewById(R.id.itemArticleListRecomend_layout4);
        layout1.setOnClickListener(layoutClickListener);
        layout2.setOnClickListener(layoutClickListener);
        layout3.setOnClickListener(layoutClickListener);
        layout4.setOnClickListener(layoutClickListener);


        tvMore = (TextView) commondHeader.findViewById(R.id.itemArticleListRecomend_tvMore);

        tvContent = (TextView) commondHeader.findViewById(R.id.itemArticleListRecomend_tv_content);
        tvCount = (TextView) commondHeader.findViewById(R.id.itemArticleListRecomend_tvCount);

        tvTitle1 = (TextView) commondHeader.findViewById(R.id.itemArticleListRecomend_tv_title1);
        tvTitle2 = (TextView) commondHeader.findViewById(R.id.itemArticleListRecomend_tv_title2);
        tvTitle3 = (TextView) commondHeader.findViewById(R.id.itemArticleListRecomend_tv_title3);
        tvTitle4 = (TextView) commondHeader.findViewById(R.id.itemArticleListRecomend_tv_title4);


        iv2 = (ImageView) commondHeader.findViewById(R.id.itemArticleListRecomend_iv2);
        iv3 = (ImageView) commondHeader.findViewById(R.id.itemArticleListRecomend_iv3);

        // Opens the full list with whatever complain has been stored so far.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到推荐列表
                Intent intent = new Intent();
                intent.setClass(context, CommendListActivity.class);
                intent.putExtra("complain_data",complainData);
                startActivity(intent);
            }
        });
    }


    /**
     * Reads list items 0 and 1; a list of one item leaves tvTitle3, iv3 and articleId2 as they
     * were. Item 0 feeds tvTitle2, iv2 and articleId1; item 1 feeds tvTitle3,
     * iv3 and articleId2.
     */
    private void initData(CommendVo data) {
        if (data != null) {
            // get(0) needs at least one item; refreshUI calls this path only after it has checked
            // that the list is not empty.
            CommendVo.ArtListBean.ListBean listVO1 = data.getArtList().getList().get(0);
            CommendVo.ArtListBean.ListBean listVO2 = data.getArtList().getList().size() > 1 ? data.getArtList().getList().get(1) : null;
            CommendVo.ComplainBean complainBean = data.getComplain();
            if (complainBean != null) {
                tvContent.setText(complainBean.getTopic());
                tvCount.setText(String.valueOf(complainBean.getReplyCount()));
                complainData = complainBean;
            }

            if (listVO1 != null) {
                tvTitle2.setText(listVO1.getTitle());
                Glide.with(context).load(listVO1.getPreviewUrl()).into(iv2);
                articleId1 = String.valueOf(listVO1.getId());
            }
            if (listVO2 != null) {
                tvTitle3.setText(listVO2.getTitle());
                Glide.with(context).load(listVO2.getPreviewUrl()).into(iv3);
                articleId2 = String.valueOf(listVO2.getId());
            }

            // Nothing after initView hides the header again, so it stays visible once it is
            // filled.
            commondHeader.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shared by both article layouts; the id is already a String from initData, matching the extra
     * RecommendAdapter sends.
     */
    private void starDetailActivity(String articleId) {
        Intent intent = new Intent();
        intent.setClass(context, ArticleActivity.class);
        intent.putExtra("article_id", articleId);
        startActivity(intent);

    }


}
