/*
 * Article list filled by one request. refresh fetches the list with OkgoUtil and, on success,
 * parses it with ArticleListResponse and replaces the adapter's rows. initValue shows the spinner
 * and loads once, and a pull calls the same method. Both the success and the error callback stop
 * the spinner.
 */
package com.weldalin.piujoy.ui.hot;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.ArticleListResponse;
import com.weldalin.piujoy.ui.adapter.ArticleListAdapter;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The hot tab: the most read articles (recommon/listArticle), under a dark bar like the tab bar's
 * on this tab; pull to reload, a row opens the article.
 */
public class HotFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private ArticleListAdapter adapter;

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_hot, container, false);
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.fgArticleList_srl);
        RecyclerView recyclerView = findView(R.id.fgArticleList_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ArticleListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // A pull runs the same refresh as the first load.
        refreshLayout.setOnRefreshListener(this::refresh);
    }

    @Override
    public void initValue() {
        // The first load does not come from a pull, so the spinner is switched on by hand.
        refreshLayout.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        OkgoUtil.get(ApiUrls.baseUrl + "/recommon/listArticle", "", this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) {
                // Returns null, so onSuccess ignores its first argument and parses the raw
                // response itself.
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleListResponse listResponse = new ArticleListResponse();
                listResponse.parserResponse(response);
                // When no list is parsed, the rows already on screen stay.
                if (listResponse.getListBean() != null) {
                    // false replaces the rows instead of appending.
                    adapter.setData(false, listResponse.getListBean());
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // An error keeps the current rows and only stops the spinner; no message is shown.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
