package com.weldalin.piujoy.view;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.listener.OnLoadMoreListener;
import com.acmenxd.recyclerview.wrapper.EmptyWrapper;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.model.CommentListVo;
import com.weldalin.piujoy.persenter.CommentListPersenter;
import com.weldalin.piujoy.view.adapter.CommentAdapter;
import com.weldalin.piujoy.widget.EmptyView;

public class ActivityCommentList extends BaseActivity implements BaseIView<CommentListVo> {

    private SwipeRefreshLayout srl;
    private RecyclerView listView;
    private LoadMoreWrapper loadMoreWrapper;
    private CommentAdapter commentAdapter;
    private EmptyWrapper empTyWrapper;
    private CommentListPersenter persenter;
    private boolean canLoadMore;
    private int size = 10;
    private int pageCount = 0;
    private boolean isLoad  = false;
    private String articleId;
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void init() {
        articleId = getIntent().getStringExtra("article_id");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_comment);
        srl = (SwipeRefreshLayout) findView(R.id.act_comment_srl);
        listView = (RecyclerView) findView(R.id.act_comment_listview);
        ivBack = (ImageView) findView(R.id.com_title_ivBack);
        tvTitle=(TextView) findView(R.id.com_title_tv);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        tvTitle.setText("所有评论");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        commentAdapter = new CommentAdapter(context);
//        加载更多布局封装
        loadMoreWrapper = new LoadMoreWrapper<>(listView, commentAdapter, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View itemView) {
                loadMore();
            }
        });
        loadMoreWrapper.setRefreshBefore(0); //当滚动到列表倒数第几项时开始预加载更多
//      无数据布局封装
        EmptyView empTv = new EmptyView(context);
        empTyWrapper = new EmptyWrapper<>(listView, loadMoreWrapper, empTv,
                new OnEmptyListener() {
                    @Override
                    public void onEmptyClick(@NonNull View itemView) {
                        initRequest();
                    }
                });
//          设置adapter
        listView.setAdapter(empTyWrapper);
        persenter=new CommentListPersenter(this,context);
    }

    @Override
    protected void onResume() {
        super.onResume();

        initRequest();

    }

    private void loadMore() {
        if (canLoadMore) {
            persenter.inin(articleId, String.valueOf(size), String.valueOf(pageCount));
            isLoad = true;
        } else {

            MyApp.showToast(context, "已经加载完所有数据");
        }

    }

    private void initRequest() {
        isLoad = false;
        pageCount = 1;
        persenter.inin(articleId,String.valueOf(size),String.valueOf(pageCount));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){

            case R.id.com_title_ivBack:
                finish();
                break;

        }

    }

    @Override
    public void refreshUI(CommentListVo data) {
        if (!data.getCommentList().isEmpty()) {
            if (pageCount == Integer.valueOf(data.getCurrentPage())) {
                pageCount++;
                canLoadMore = true;
            } else {
                canLoadMore = false;
                LoadMoreView lmv = (LoadMoreView) loadMoreWrapper.getLoadMoreView();
                lmv.showFinish();
            }

            commentAdapter.refreshData(data.getCommentList());
            AdapterUtils.notifyDataSetChanged(listView, empTyWrapper);

        }

    }
}
