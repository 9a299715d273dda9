package com.weldalin.piujoy.ui.comment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.d.e;
import com.acmenxd.recyclerview.f.a_2;
import com.acmenxd.recyclerview.f.b_2;
import com.acmenxd.recyclerview.f.c_2;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d_2;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.common.ToastUtil;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.presenter.RecommendPresenter;
import com.weldalin.piujoy.response.RecommendArticleResponse;
import com.weldalin.piujoy.ui.adapter.RecommendAdapter;
import com.weldalin.piujoy.util.imageloader.ImageLoader;
import com.weldalin.piujoy.view.RecommendView;
import com.weldalin.piujoy.widget.EmptyView;
import com.weldalin.piujoy.widget.dialog.UnlikeDialog;

/**
 * Paged list of recommended articles with an optional header built from the "complain_data" extra.
 * The first-page and next-page requests use the same presenter call, and both results arrive in
 * onEvent.
 */
public class CommendListActivity extends BaseActivity implements RecommendView, RecommendAdapter.OnUnlikeListener {

    private j refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout headView;
    private View headFrame;
    private TextView titleView;
    private TextView joinView;
    private ImageView previewView;

    private RecommendAdapter recommendAdapter;
    private c_2 loadMoreAdapter;

    private CommendVo.ComplainBean complain;

    private int pageSize = 10;
    /**
     * pageNo is the next page to request. Only onEvent advances it, and only when the response
     * carries that same page number.
     */
    private int pageNo = 1;
    /**
     * True only while a next-page request is outstanding. A first-page load always clears it.
     */
    private boolean loading;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public BasePresenter createBasePresenter() {
        return newPresenter();
    }

    public RecommendPresenter newPresenter() {
        return new RecommendPresenter(this);
    }

    @Override
    public void initView() {

        setContentView(R.layout.app_activity_commend);

        refreshLayout = (j) findView(R.id.app_layout_refresh_sr_layout);
        recyclerView = (RecyclerView) findView(R.id.app_layout_refresh_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        initHeadView();

        recommendAdapter = new RecommendAdapter(context, this);

        b_2<RecommendAdapter> headerAdapter = new b_2<>(recyclerView, recommendAdapter);
        headerAdapter.a(headView);
        // The header stays hidden until bindHeadData finds a complain extra in the intent.
        headView.setVisibility(View.GONE);

        a_2<b_2<RecommendAdapter>> statusAdapter = new a_2<>(recyclerView, headerAdapter, new EmptyView(context), new e() {
            @Override
            public void a(@NonNull View status) {
                loadFirstPage();
            }
        });

        loadMoreAdapter = new c_2<>(recyclerView, statusAdapter, new com.acmenxd.recyclerview.d.f() {
            @Override
            public void a(@NonNull View status) {
                loadNextPage();
            }
        });

        loadMoreAdapter.a(1);
        recyclerView.setAdapter(loadMoreAdapter);

        loadFirstPage();

    }

    /**
     * Resetting pageNo to 1 means a late reply to an earlier next-page request no longer matches.
     * For example, a page 3 reply arriving while pageNo is 1 is dropped in onEvent.
     */
    private void loadFirstPage() {
        refreshLayout.k();
        ((LoadMoreView) loadMoreAdapter.b()).a();
        loading = false;
        pageNo = 1;
        ((RecommendPresenter) presenter).loadRecommendArticles(pageNo, pageSize);
    }

    private void loadNextPage() {
        // No next-page request while one is running or while the refresh layout is in any state
        // other than None. This keeps load-more from overlapping a pull-to-refresh.
        if (loading || refreshLayout.getState() != com.scwang.smartrefresh.layout.b.b_2.None) return;
        loading = true;
        ((RecommendPresenter) presenter).loadRecommendArticles(pageNo, pageSize);
    }

    /**
     * 初始化headerView
     */
    private void initHeadView() {
        headView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_recommend_head, null, false);
        headFrame = headView.findViewById(R.id.item_recommend_headFrame);
        titleView = (TextView) headView.findViewById(R.id.item_recommend_head_title);
        joinView = (TextView) headView.findViewById(R.id.item_recommend_head_tv_join);
        previewView = (ImageView) headView.findViewById(R.id.item_recommend_head_iv_preview);
    }

    private void bindHeadData() {
        complain = (CommendVo.ComplainBean) getIntent().getSerializableExtra("complain_data");
        if (complain != null) {
            titleView.setText(complain.getTopic());
            String count = String.valueOf(complain.getReplyCount());
            String discuss = getString(R.string.string_join_discuss, count);
            SpannableString styledText = new SpannableString(discuss);
            // The span covers the count digits plus one following character. For example, "25"
            // found at index 4 gives the span [4, 7).
            int first = discuss.indexOf(count);
            int last = first + count.length() + 1;
            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_color_c63739)), first, last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            joinView.setText(styledText);

            ImageLoader.with(context).load(complain.getBgSrc()).placeholder(R.drawable.bg_roast_per_day)
                    .error(R.drawable.bg_roast_per_day).into(previewView);

            headFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ComplainListActivity.class);
                    intent.putExtra("complain_data", complain);
                    // ComplainListActivity receives both the whole bean and its id as a string.
                    intent.putExtra("complainId", String.valueOf(complain.getId()));
                    startActivity(intent);
                }
            });

            headView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindListener() {
        findView(R.id.app_id_title_back_iv).setOnClickListener(this);
        refreshLayout.b(new d_2() {
            @Override
            public void onRefresh(@NonNull j refreshLayout) {
                // A pull during a next-page load does not start a first-page load.
                if (loading) {
                    CommendListActivity.this.refreshLayout.o();
                } else {
                    loadFirstPage();
                }
            }
        });
    }


    @Override
    public void initData() {
        TextView titleTV = (TextView) findView(R.id.app_id_title_title_tv);
        titleTV.setText(R.string.string_today_push);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_title_back_iv:
                finish();
                break;
        }
    }


    public void onEvent(EventType eventType, Object aData) {
        if (eventType == EventType.RECOMMEND_ARTICLE) {
            boolean wasLoading = loading;
            RecommendArticleResponse result = ((RecommendArticleResponse) aData);

            // An empty page leaves pageNo and the existing items unchanged.
            if (result.getData().getArtList().getList().isEmpty()) {
                ((LoadMoreView) loadMoreAdapter.b()).c();
            } else {
                // Only the page that was asked for is applied. Page 1 replaces the list and later
                // pages append. Any other page number is dropped.
                if (pageNo == result.getData().getArtList().getPageNo()) {
                    if (pageNo == 1) {
                        recommendAdapter.clearData();
                    }
                    pageNo++;

                    recommendAdapter.addData(result.getData().getArtList().getList());
                } else {
                    ((LoadMoreView) loadMoreAdapter.b()).c();
                }
            }

            // The header is rebound from the intent on every article response, not just the first.
            bindHeadData();
            com.acmenxd.recyclerview.a.a_2.b(wasLoading, recyclerView, loadMoreAdapter);
            loading = false;
            refreshLayout.o();
        } else if (eventType == EventType.UNLIKE_ARTICLE) {
            // Only confirms the report. The list is not changed here.
            ToastUtil.show(context, getString(R.string.string_unlike_report));
        }
    }

    @Override
    public void onEventError(EventType eventType, String errorCode, String msg) {
        super.onEventError(eventType, errorCode, msg);
    }

    @Override
    public void readIntent() {
    }

    @Override
    public void showUnlikeDialog(final long articleId) {

        // A blocked action opens no dialog.
        if(isActionBlocked()) return;

        UnlikeDialog dialog = new UnlikeDialog(context, new UnlikeDialog.Callback() {
            @Override
            public void onItemClick(View v, UnlikeDialog dialog) {
                switch (v.getId()) {
                    case R.id.unlike_dialog_layout1:
                    case R.id.unlike_dialog_layout2:
                    case R.id.unlike_dialog_layout3:
                        ((RecommendPresenter) presenter).unlikeArticle(articleId);
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel(UnlikeDialog dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
