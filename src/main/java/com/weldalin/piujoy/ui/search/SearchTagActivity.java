/*
 * Shows a list of articles for one tag, built from a search result passed in the launching Intent;
 * nothing is fetched here. createIntent packs the tag name and the Serializable result, init
 * unpacks them, and initView, which needs tagName from init, builds the title and list. loadData
 * turns the first article of each result item into a row and falls back to the empty view when no
 * rows come out. Retry and refresh from the status view rerun loadData on the same data.
 */
package com.weldalin.piujoy.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.acmenxd.recyclerview.helper.LoadMoreHelper;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.model.ArticleListBean;
import com.weldalin.piujoy.model.SearchResultBean;
import com.weldalin.piujoy.ui.adapter.ArticleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchTagActivity extends BaseActivity<BasePresenter> {

    /**
     * The key names must match those read in init. The result travels as a Serializable extra.
     */
    public static Intent createIntent(Context context, String tagName, SearchResultBean searchData) {
        Intent intent = new Intent(context, SearchTagActivity.class);
        intent.putExtra("tagName", tagName);
        intent.putExtra("searchData", searchData);
        return intent;
    }

    private RecyclerView resultList;

    private ArticleListAdapter resultAdapter;

    private String tagName;
    private SearchResultBean searchResult;

    /**
     * An absent extra gives null, which loadData turns into the empty view.
     */
    @Override
    public void init() {
        Intent intent = getIntent();
        tagName = intent.getStringExtra("tagName");
        searchResult = (SearchResultBean) intent.getSerializableExtra("searchData");
    }

    @Override
    public void initView() {
        // Uses tagName for the title, read in init.
        setContentView(R.layout.activity_search_tag);

        // Both actions rerun loadData, which re-reads the same Intent data and makes no request.
        initStatusView((StatusView) findViewById(R.id.app_layout_refresh_status_layout),
                view -> onRetry(view),
                view -> onRefresh(view));

        statusView.setEmptyView(R.layout.app_layout_empty);

        resultList = (RecyclerView) findView(R.id.app_layout_refresh_rv);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setHasFixedSize(true);
        resultList.setItemAnimator(new DefaultItemAnimator());

        resultAdapter = new ArticleListAdapter(this);
        resultList.setAdapter(resultAdapter);

        ((TextView) findView(R.id.app_id_title_title_tv)).setText(tagName);
    }

    private void onRetry(View view) {
        this.loadData();
    }

    private void onRefresh(View view) {
        this.loadData();
    }

    @Override
    public void initListener() {
        // This Activity is the listener; onClick finishes it when the back view is tapped.
        findView(R.id.app_id_title_back_tv).setOnClickListener(this);
    }

    /**
     * Two checks lead to the empty view: no result items at all, or items that yield no rows.
     * Example: 2 items that both have empty article maps convert to an empty list.
     */
    @Override
    public void loadData() {
        if (searchResult == null || searchResult.getResult() == null || searchResult.getResult().size() <= 0) {
            statusView.showEmpty();
            return;
        }
        List<ArticleListBean.ArtListBean.ListBean> results = convertResults(searchResult);
        if (results == null || results.size() <= 0) {
            statusView.showEmpty();
            return;
        }
        statusView.showContent();
        resultAdapter.setData(false, results);
        // Unlike the search screen, the plain adapter is passed here, as there is no footer
        // wrapper.
        LoadMoreHelper.refreshComplete(false, resultList, resultAdapter);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, so any click handling it has still applies.
        super.onClick(view);
        if (view.getId() == R.id.app_id_title_back_tv) {
            finish();
        }
    }

    /**
     * Builds a new list from the first article of each item and skips items with a null or empty
     * map, the same mapping the search screen uses inline.
     */
    private List<ArticleListBean.ArtListBean.ListBean> convertResults(SearchResultBean searchResultBean) {
        List<ArticleListBean.ArtListBean.ListBean> resultData = new ArrayList<>();
        for (SearchResultBean.ResultBeanX searchItem : searchResultBean.getResult()) {
            if (searchItem == null || searchItem.getArticlesMap() == null || searchItem.getArticlesMap().size() <= 0) {
                continue;
            }
            SearchResultBean.ResultBeanX.ArticlesMapBean articlesMapBean =
                    (SearchResultBean.ResultBeanX.ArticlesMapBean) searchItem.getArticlesMap().get(0);
            ArticleListBean.ArtListBean.ListBean listBean = new ArticleListBean.ArtListBean.ListBean();
            listBean.setId(articlesMapBean.getId());
            listBean.setTitle(articlesMapBean.getTitle());
            listBean.setSeeCount(articlesMapBean.getSeeCount());
            listBean.setArticleSource(articlesMapBean.getArticleSource());
            listBean.setPreviewUrl(articlesMapBean.getPreviewUrl());
            listBean.setArtTime(articlesMapBean.getArtTime());
            resultData.add(listBean);
        }
        return resultData;
    }

    public void onStatusRetry() {
        //无效果
    }

    public void onStatusRefresh() {
        //无效果
    }
}
