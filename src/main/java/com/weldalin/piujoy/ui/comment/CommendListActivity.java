/*
 * Shows a paged list of recommended articles under an optional header built from the
 * "complain_data" extra. The adapter is layered: RecommendAdapter inside a header wrapper, then an
 * empty-state wrapper whose click reloads page one, then a load-more wrapper whose footer asks for
 * the next page. Requests go through RecommendPresenter, and replies come back in onEvent or
 * onEventError. Those methods update the shared pageNo and loading fields and end the
 * pull-to-refresh. pageNo always holds the number of the next page to request, and only
 * loadNextPage sets loading to true.
 */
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
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.wrapper.EmptyWrapper;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.presenter.RecommendPresenter;
import com.weldalin.piujoy.response.RecommendArticleResponse;
import com.weldalin.piujoy.ui.adapter.RecommendAdapter;
import com.weldalin.piujoy.util.imageloader.ImageLoader;
import com.weldalin.piujoy.view.RecommendView;
import com.weldalin.piujoy.widget.EmptyView;
import com.weldalin.piujoy.widget.dialog.DialogUnlike;

public class CommendListActivity extends BaseActivity implements RecommendView, RecommendAdapter.OnUnlikeListener {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout headView;
    private View headFrame;
    private TextView titleView;
    private TextView joinView;
    private ImageView previewView;

    private RecommendAdapter recommendAdapter;
    /**
     * Outermost adapter. It is kept as a field because its footer view is switched between loading
     * and finished states and it is handed to LoadMoreHelper after each reply.
     */
    private LoadMoreWrapper loadMoreAdapter;

    /**
     * Header data read from the intent in bindHeadData; the header's click listener forwards it to
     * ComplainListActivity.
     */
    private CommendVo.ComplainBean complain;

    private int pageSize = 10;
    /**
     * Next page to request: reset to 1 by loadFirstPage, and raised by one only when a reply's
     * page number equals it.
     */
    private int pageNo = 1;
    /**
     * True only while a next-page request is outstanding; a first-page request leaves it false.
     */
    private boolean loading;

    @Override
    public RecommendPresenter createPresenter() {
        return new RecommendPresenter(this);
    }

    @Override
    public void initView() {

        setContentView(R.layout.app_activity_commend);

        refreshLayout = (RefreshLayout) findView(R.id.app_layout_refresh_sr_layout);
        recyclerView = (RecyclerView) findView(R.id.app_layout_refresh_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        initHeadView();

        recommendAdapter = new RecommendAdapter(context, this);

        HeaderAndFooterWrapper<RecommendAdapter> headerAdapter = new HeaderAndFooterWrapper<>(recyclerView, recommendAdapter);
        // The header is hidden until bindHeadData finds a header extra, so a list opened without
        // one shows no empty header.
        headerAdapter.addHeaderView(headView);
        headView.setVisibility(View.GONE);

        // The empty view is clickable and reloads from page one.
        EmptyWrapper<HeaderAndFooterWrapper<RecommendAdapter>> statusAdapter = new EmptyWrapper<>(recyclerView, headerAdapter, new EmptyView(context), new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                loadFirstPage();
            }
        });

        // The footer's load-more callback is ignored by loadNextPage until page one has arrived.
        loadMoreAdapter = new LoadMoreWrapper<>(recyclerView, statusAdapter, new com.acmenxd.recyclerview.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View itemView) {
                loadNextPage();
            }
        });

        loadMoreAdapter.setRefreshBefore(1);
        // Only the outermost wrapper is set on the RecyclerView; the inner adapters are reached
        // through it.
        recyclerView.setAdapter(loadMoreAdapter);

        loadFirstPage();

    }

    private void loadFirstPage() {
        // Clearing the no-more-data state and putting the footer back to loading lets paging start
        // again after an earlier reply showed the finished footer.
        refreshLayout.resetNoMoreData();
        ((LoadMoreView) loadMoreAdapter.getLoadMoreView()).showLoading();
        // Page one counts as a refresh, so loading stays false and onEvent treats the reply as a
        // first page that replaces the list.
        loading = false;
        pageNo = 1;
        ((RecommendPresenter) presenter).loadRecommendArticles(pageNo, pageSize);
    }

    private void loadNextPage() {
        // No next-page request while one is running or while the refresh layout is in any state
        // other than None. This keeps load-more from overlapping a pull-to-refresh. Before the first
        // page has arrived (pageNo still 1) the footer's call would ask for page 1 a second time.
        if (loading || pageNo == 1 || refreshLayout.getState() != com.scwang.smartrefresh.layout.constant.RefreshState.None) return;
        // Set before the request so that repeated footer calls are dropped until onEvent or
        // onEventError clears it; pageNo is already the next page, so no increment is needed here.
        loading = true;
        ((RecommendPresenter) presenter).loadRecommendArticles(pageNo, pageSize);
    }

    /**
     * 初始化headerView
     */
    private void initHeadView() {
        // Inflated with no parent, because HeaderAndFooterWrapper attaches it as a header row.
        headView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_recommend_head, null, false);
        headFrame = headView.findViewById(R.id.item_recommend_headFrame);
        titleView = (TextView) headView.findViewById(R.id.item_recommend_head_title);
        joinView = (TextView) headView.findViewById(R.id.item_recommend_head_tv_join);
        previewView = (ImageView) headView.findViewById(R.id.item_recommend_head_iv_preview);
    }

    private void bindHeadData() {
        // Runs after every page reply, so the header is read from the intent again each time; with
        // no extra the header stays hidden.
        complain = (CommendVo.ComplainBean) getIntent().getSerializableExtra("complain_data");
        if (complain != null) {
            titleView.setText(complain.getTopic());
            // Example: a reply count of 12 becomes "12", which is formatted into the
            // join-discussion string.
            String count = String.valueOf(complain.getReplyCount());
            String discuss = getString(R.string.string_join_discuss, count);
            SpannableString styledText = new SpannableString(discuss);
            // The colored span starts where the count first appears in the formatted string. Its
            // end includes one character past the digits: for "12" found at index 3, the span
            // covers indices 3 to 6 exclusive.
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
                    // The target screen gets both the whole topic object and its id as a string.
                    intent.putExtra("complain_data", complain);
                    intent.putExtra("complainId", String.valueOf(complain.getId()));
                    startActivity(intent);
                }
            });

            // Shown only after all header fields are filled, so no half-bound header is ever
            // visible.
            headView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        findView(R.id.app_id_title_back_iv).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // While a next-page request is running, a pull-to-refresh is ended at once without
                // a request. This keeps the two replies from racing over pageNo.
                if (loading) {
                    CommendListActivity.this.refreshLayout.finishRefresh();
                } else {
                    loadFirstPage();
                }
            }
        });
    }


    @Override
    public void initValue() {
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
            // Captured before loading is cleared, so LoadMoreHelper can be told whether this reply
            // answered a load-more.
            boolean wasLoading = loading;
            RecommendArticleResponse result = ((RecommendArticleResponse) aData);

            // An empty page marks the footer finished and leaves pageNo and the list unchanged.
            if (result.getData().getArtList().getList().isEmpty()) {
                ((LoadMoreView) loadMoreAdapter.getLoadMoreView()).showFinish();
            } else {
                // A reply is appended only if it is for the expected page. Example: pageNo 3 and a
                // reply for page 3 appends its items and raises pageNo to 4. A reply for page 2
                // instead marks the footer finished.
                if (pageNo == result.getData().getArtList().getPageNo()) {
                    if (pageNo == 1) {
                        // Only a page-one reply clears the adapter, so a refresh replaces the list
                        // while later pages append to it.
                        recommendAdapter.clearData();
                    }
                    pageNo++;

                    recommendAdapter.addData(result.getData().getArtList().getList());
                } else {
                    ((LoadMoreView) loadMoreAdapter.getLoadMoreView()).showFinish();
                }
            }

            bindHeadData();
            // The footer state is finished and the flags reset for every reply, whatever the list
            // outcome, so neither loading nor the refresh spinner stays stuck.
            com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(wasLoading, recyclerView, loadMoreAdapter);
            loading = false;
            refreshLayout.finishRefresh();
        } else if (eventType == EventType.UNLIKE_ARTICLE) {
            // Outcome of the unlike request sent from the dialog below.
            ToastUtil.show(context, getString(R.string.string_unlike_report));
        }
    }

    @Override
    public void onEventError(EventType eventType, String errorCode, String msg) {
        super.onEventError(eventType, errorCode, msg);
        // A failed page leaves the list as it was, and pull-to-refresh and load-more work again.
        if (eventType == EventType.RECOMMEND_ARTICLE) {
            loading = false;
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showUnlikeDialog(final long articleId) {

        // Returns without opening the dialog whenever isActionBlocked reports true.
        if(isActionBlocked()) return;

        DialogUnlike dialog = new DialogUnlike(context, new DialogUnlike.DialogViewClickListener() {
            @Override
            public void onViewClick(View v, DialogUnlike dialog) {
                switch (v.getId()) {
                    // All three options send the same unlike request for the row's article and
                    // then close the dialog; the reply arrives in onEvent as UNLIKE_ARTICLE.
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
            public void onDissMiss(DialogUnlike dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
