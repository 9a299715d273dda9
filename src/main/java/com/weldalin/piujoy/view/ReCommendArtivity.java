/*
 * Loads the recommended-article list with a direct GET and shows it in a RecommendAdapter wrapped
 * first by a header wrapper and then by an empty-state wrapper. Each successful load replaces the
 * rows, fills the header from the launching intent and notifies the outer wrapper. The activity
 * also serves as the adapter's unlike listener: showUnlikeDialog opens DialogUnlike and reports
 * the chosen article through RecommendPresenter.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.wrapper.EmptyWrapper;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.presenter.RecommendPresenter;
import com.weldalin.piujoy.response.RecommendArticleResponse;
import com.weldalin.piujoy.ui.adapter.RecommendAdapter;
import com.weldalin.piujoy.widget.EmptyView;
import com.weldalin.piujoy.widget.dialog.DialogUnlike;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows the recommended articles under a header built from the complain passed as
 * "complain_data". The header stays hidden unless that extra is present when a load succeeds.
 */
public class ReCommendArtivity extends BaseActivity implements RecommendView, RecommendAdapter.OnUnlikeListener {

    private RecyclerView recyclerView;
    private EmptyWrapper mEmptyWarpper;
    private RecommendAdapter recommendAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private RelativeLayout headLayout;
    private TextView tvTitle;
    private TextView tvCount;
    private TextView tvJoin;
    /**
     * Read again from the intent on every successful load. The join button's click handler uses
     * the value stored here.
     */
    private CommendVo.ComplainBean complainData;
    private RecommendPresenter persenter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void initView() {
        setContentView(R.layout.activity_recomend);
        recyclerView = (RecyclerView) findView(R.id.recomend_listview);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        initheadView();
        recommendAdapter = new RecommendAdapter(context, this);
        persenter = new RecommendPresenter(this);
        mHeaderAndFooterWrapper=new HeaderAndFooterWrapper<>(recyclerView,recommendAdapter);
        // The header is registered with the wrapper but hidden until setHeadViewData finds
        // complain data.
        mHeaderAndFooterWrapper.addHeaderView(headLayout);
        headLayout.setVisibility(View.GONE);
        // 设置空的view
        EmptyView empTv = new EmptyView(context);
        // Outer adapter over the header wrapper. A tap on the empty view repeats the request.
        mEmptyWarpper = new EmptyWrapper<>(recyclerView, mHeaderAndFooterWrapper, empTv, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                refresh();
            }
        });
        //绑定适配器
        recyclerView.setAdapter(mEmptyWarpper);
        refresh();
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        OkgoUtil.get(ApiUrls.baseUrl + "/recommon/listArticle", "", ReCommendArtivity.this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Because this returns null, the object handed to onSuccess is null, so the body
                // is parsed from the raw Response there instead.
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                RecommendArticleResponse listResponse = new RecommendArticleResponse();
                listResponse.parserResponse(response);
                // Clearing before adding makes each load replace the list instead of appending to
                // it.
                recommendAdapter.clearData();
                recommendAdapter.addData(listResponse.getData().getArtList().getList());
                setHeadViewData();
                // Notified through mEmptyWarpper so the empty view, the header and the rows are
                // all recomputed.
                AdapterUtils.notifyDataSetChanged(recyclerView, mEmptyWarpper);
            }
        });
    }

    /**
     * 初始化文章推荐的头布局
     */
    private void initheadView() {
        // Inflated without a parent, because the header wrapper attaches it rather than a layout.
        headLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_recomend_head, null, false);
        tvTitle = (TextView) headLayout.findViewById(R.id.item_recomend_head_title);
        tvCount = (TextView) headLayout.findViewById(R.id.item_recomend_head_count);
        tvJoin = (TextView) headLayout.findViewById(R.id.item_recomend_head_tv_join);

    }

    //设置头布局数值
    private void setHeadViewData() {
        // Read with getSerializableExtra, so the bean travels in serialized form. When the extra
        // is absent nothing here changes and the header keeps its current visibility.
        complainData = (CommendVo.ComplainBean) getIntent().getSerializableExtra("complain_data");
        if (complainData != null) {
            tvTitle.setText(complainData.getTopic());
            tvCount.setText(complainData.getReplyCount() + "人参与讨论");
            tvJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ComplainActivity.class);
                    // ComplainActivity receives the id as a string, plus the whole complain object
                    // under the same key this screen read it from.
                    intent.putExtra("complainId", String.valueOf(complainData.getId()));
                    intent.putExtra("complain_data", complainData);
                    startActivity(intent);
                }
            });
            headLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void initListener() {
        // Sends the back arrow to this activity's onClick below.
        findView(R.id.com_title_ivBack).setOnClickListener(this);
    }

    @Override
    public void initValue() {
        ((TextView) findView(R.id.com_title_tv)).setText("今日推荐");
    }

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.com_title_ivBack:
                finish();
                break;
        }
    }

    /**
     * 不感兴趣: any of the three choices reports the article, carrying only its id.
     */
    @Override
    public void showUnlikeDialog(final long articleId) {
        // Taps on any other view in the dialog fall to the default case and leave the dialog open.
        new DialogUnlike(context, new DialogUnlike.DialogViewClickListener() {
            @Override
            public void onViewClick(View view, DialogUnlike dialog) {
                switch (view.getId()) {
                    case R.id.unlike_dialog_layout1:
                    case R.id.unlike_dialog_layout2:
                    case R.id.unlike_dialog_layout3:
                        persenter.unlikeArticle(articleId);
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDissMiss(DialogUnlike dialog) {
                // Closing through this callback sends nothing to the presenter.
                dialog.dismiss();
            }
        }).show();
    }
}
