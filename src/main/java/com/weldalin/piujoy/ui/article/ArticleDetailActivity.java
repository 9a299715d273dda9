/*
 * Shows one article's detail screen, built as a chain of presenter requests whose replies all come
 * back through onEvent or onEventError, keyed by EventType. init reads the article id, and
 * loadData asks for the detail. The detail reply fills and attaches the adapter, then asks for
 * comments. A first comment reply, or a failed one, then asks for related articles. Share, comment
 * and collect actions from the bottom bar and the adapter listener go to the presenter. The
 * collected flag and the comment dialog live in BaseDetailActivity and are shared with it.
 */
package com.weldalin.piujoy.ui.article;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.contract.ArticleDetailView;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.ArticleCommentListVo;
import com.weldalin.piujoy.model.ArticleRelateVo;
import com.weldalin.piujoy.model.ArticleVO;
import com.weldalin.piujoy.presenter.ArticlePresenter;
import com.weldalin.piujoy.response.ArticleCommentResponse;
import com.weldalin.piujoy.response.ArticleDetailResponse;
import com.weldalin.piujoy.response.ArticleRelateResponse;
import com.weldalin.piujoy.response.ArticleShareResponse;
import com.weldalin.piujoy.ui.adapter.ArticleDetailAdapter;

import java.util.List;
import java.util.Map;

/**
 * description : 文章详情界面
 */
public class ArticleDetailActivity extends BaseDetailActivity<ArticlePresenter> implements ArticleDetailView {
    //基本参数
    private long startTime;
    //需要的关键参数
    private String articleId;
    //控件
    private ImageView backIv;
    private RecyclerView recyclerView;
    private TextView bottomCommentTv;
    private ImageView bottomCollectIv;
    private ImageView bottomShareIv;
    //其他
    private ArticleDetailAdapter adapter;
    /**
     * Set by the ARTICLE_DETAIL reply; the comment, share and comment-error branches read it and
     * need it to be non-null by then.
     */
    private ArticleVO article;

    //adapter的回调
    private ArticleDetailAdapter.OnActionListener adapterListener = new ArticleDetailAdapter.OnActionListener() {
        @Override
        public void onShareClick(int index) {
            // The tapped index is passed as the platform argument; the bottom share button passes
            // -1 instead, and the ARTICLE_SHARE_PATH branch checks for -1 to choose between the
            // panel and a direct share.
            presenter.requestSharePath(articleId, index);
        }

        @Override
        public void onCommentClick() {
            // needLogin() returning true blocks the dialog, the same gate the bottom comment
            // button uses in onClick.
            if (!needLogin()) {
                showCommentDialog(articleId);
            }
        }
    };


    /**
     * 启动这个Activity的Intent
     *
     * @param context   上下文
     * @param articleId 文章id
     * @return intent
     */
    public static Intent newIntent(Context context, String articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // This key must match the one read in init, or articleId is null on the new screen.
        intent.putExtra("article_id", articleId);
        return intent;
    }

    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void init() {
        // Taken once per screen instance, so the reported read time spans from setup to
        // destruction.
        startTime = System.currentTimeMillis();
        articleId = getIntent().getStringExtra("article_id");
    }

    @Override
    public void initView() {
        setContentView(R.layout.app_activity_article_detail);
        // Lets BaseDetailActivity remap or extend the shared elements when this screen exits or is
        // returned to from the image viewer.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                adjustSharedElements(names, sharedElements);
            }
        });
        // Both retry actions just rerun loadData, which restarts the whole detail, comments and
        // related chain.
        initStatusView((StatusView) findViewById(R.id.app_id_activity_article_detail_status_view),
                ArticleDetailActivity.this::onErrorRetry,
                ArticleDetailActivity.this::onEmptyRetry);
        statusView.setLoadingView(R.layout.app_layout_loading_article_detail);
        backIv = findViewById(R.id.app_id_back_iv);
        recyclerView = findViewById(R.id.app_id_activity_article_detail_rv);
        bottomCommentTv = findViewById(R.id.app_id_activity_article_detail_bottom_comment_tv);
        bottomCollectIv = findViewById(R.id.app_id_activity_article_detail_bottom_collect_iv);
        bottomShareIv = findViewById(R.id.app_id_activity_article_detail_bottom_share_iv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // Children of the list cannot take focus, so a focusable view inside a row cannot pull the
        // list toward itself while content is added.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Created here but attached only when the detail arrives, so the list has no adapter while
        // the loading view shows.
        adapter = new ArticleDetailAdapter(context, adapterListener);
    }


    private void onErrorRetry(View v) {
        loadData();
    }

    private void onEmptyRetry(View v) {
        loadData();
    }

    @Override
    protected int getStatusBarColor() {
        return getThemeColor(true);
    }

    @Override
    public void initListener() {
        backIv.setOnClickListener(this);
        bottomCommentTv.setOnClickListener(this);
        bottomCollectIv.setOnClickListener(this);
        bottomShareIv.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        statusView.showLoading();
        //1.请求文章详情内容
        presenter.loadArticleDetail(articleId);
    }

    @Override
    public void onEvent(EventType eventType, Object response) {
        if (eventType == EventType.ARTICLE_DETAIL) {//文章详情
            statusView.showContent();
            ArticleDetailResponse detailResponse = (ArticleDetailResponse) response;
            article = detailResponse.getData();
            // Only the value 1 changes anything; any other value leaves isCollected and the
            // collect icon as they already are.
            if (article.getArticle().getIsCollect() == 1) {
                isCollected = true;
                bottomCollectIv.setImageResource(R.drawable.app_ic_collected);
            }
            adapter.setArticle(article);
            // Attached only now, after the article is set; the comment request that follows passes
            // false, which the comment branch later uses to decide on loading related articles.
            recyclerView.setAdapter(adapter);
            //请求评论
            presenter.loadComments(articleId, false);
        } else if (eventType == EventType.ARTICLE_COMMENT) {//评论
            ArticleCommentResponse commentResponse = (ArticleCommentResponse) response;
            ArticleCommentListVo commentData = commentResponse.getData();
            // An empty adapter is treated as the first page, so comments are set and the list
            // refresh is closed. A reload after posting also lands in the else branch once
            // comments exist.
            if (adapter.getCommentCount() == 0) {//评论的第一页
                adapter.setComments(commentData);
                com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(false, recyclerView, adapter);
            } else {//评论的其他页面
                // Checked before setComments changes the count. With 10 comments shown and 10
                // returned, noMoreData is true and load-more closes. With 10 shown and 20
                // returned, it stays open. A null page or list gives false.
                boolean noMoreData = commentData != null && (commentData.getCommentList() != null && adapter.getCommentCount() == commentData.getCommentList().size());
                adapter.setComments(commentData);
                // If there is no nested comment adapter, the outer adapter's refresh is closed
                // instead, so the loading state still ends.
                if (adapter.getCommentAdapter() != null) {
                    adapter.getCommentAdapter().addComments(commentData);
                    com.acmenxd.recyclerview.helper.LoadMoreHelper.loadMoreComplete(noMoreData, recyclerView, adapter.getCommentAdapter());
                } else {
                    com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(false, recyclerView, adapter);
                }
            }
            // Related articles are requested only when the extra is Boolean false. The detail
            // branch calls loadComments with false, while the reload paths use true, so a reload
            // does not fetch the related list again.
            if (commentResponse.getExtra() instanceof Boolean && !(Boolean) commentResponse.getExtra()) {
                //获取相关文章
                ArticleVO.ArticleBean articleBean = article.getArticle();
                presenter.loadRelated(articleId, articleBean.getShow_tag_id(), articleBean.getCatalog_id());
            }
        } else if (eventType == EventType.ARTICLE_RELATE) {//相关文章
            ArticleRelateVo vo = ((ArticleRelateResponse) response).getData();
            adapter.setRelate(vo);
            com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(false, recyclerView, adapter);
        } else if (eventType == EventType.ARTICLE_SHARE_PATH) {//分享地址
            ArticleShareResponse shareResponse = (ArticleShareResponse) response;
            // Title and image come from artInfo when it exists, otherwise from the article bean
            // itself.
            ArticleVO.ArtInfo artInfo = article.getArticle().getArticle_content_bean().getArtInfo();
            String shareTitle;
            String shareImageUrl;
            if (artInfo == null) {
                ArticleVO.ArticleBean articleBean = article.getArticle();
                shareTitle = articleBean.getTitle();
                shareImageUrl = articleBean.getPreview_url();
            } else {
                shareTitle = artInfo.getTitle();
                shareImageUrl = artInfo.getArtImageUrl();
            }
            // The extra is unboxed as an int: -1 opens the share panel with the article id, and
            // any other value shares straight to that platform.
            int platform = (int) shareResponse.getExtra();
            if (platform == -1) {
                presenter.showSharePanel(this, shareTitle, shareImageUrl, shareResponse.getData(), articleId);
            } else {
                presenter.shareTo(platform, this, shareTitle, shareImageUrl, shareResponse.getData());
            }

        } else if (eventType == EventType.ADD_ARTICLE_COMMENT) {//增加评论
            // The dialog is closed only here, on success, so a failed send leaves it open with its
            // content.
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            ToastUtil.show(this, getString(R.string.string_comment_success));
            // Reloads with true, which refreshes the comments without triggering the
            // related-articles request.
            presenter.loadComments(articleId, true);
        } else if (eventType == EventType.ADD_COLLECTION) {//增加收藏
            // isCollected changes only when the server reply arrives, not on the tap itself.
            isCollected = true;
            ToastUtil.show(this, getString(R.string.string_collection_success));
            bottomCollectIv.setImageResource(R.drawable.app_ic_collected);
        } else if (eventType == EventType.DELETE_COLLECTION) {//删除收藏
            isCollected = false;
            ToastUtil.show(this, getString(R.string.string_dis_collection));
            bottomCollectIv.setImageResource(R.drawable.app_ic_collect);
        }
    }


    @Override
    public void onEventError(EventType eventType, String code, String message) {
        // Only a failed detail shows the error view; its retry actions call loadData again.
        if (eventType == EventType.ARTICLE_DETAIL) {
            statusView.showError();
        } else if (eventType == EventType.ARTICLE_COMMENT) {
            // A failed comment load still requests related articles, so that part of the page can
            // fill in.
            ArticleVO.ArticleBean articleBean = article.getArticle();
            presenter.loadRelated(articleId, articleBean.getShow_tag_id(), articleBean.getCatalog_id());
        } else if (eventType == EventType.ADD_ARTICLE_COMMENT) {
            // A login-required code opens login; any other error shows the server message.
            if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
                LoginHelper.startLogin(this);
            } else {
                ToastUtil.show(getContext(), message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the switch, so any handling in the parent class happens even
        // for the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_back_iv:
                finish();
                break;
            case R.id.app_id_activity_article_detail_bottom_comment_tv:
                if (needLogin()) {
                    return;
                }
                showCommentDialog(articleId);
                break;
            case R.id.app_id_activity_article_detail_bottom_collect_iv:
                if (needLogin()) {
                    return;
                }
                // Sends the opposite of the current flag. Repeated taps before the reply arrives
                // send the same request again, because the flag has not changed yet.
                presenter.changeCollection(articleId, !isCollected);
                break;
            case R.id.app_id_activity_article_detail_bottom_share_iv:
                // -1 is the value the share branch in onEvent maps to the share panel.
                presenter.requestSharePath(articleId, -1);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // super runs first, so the base class can pass the result to the comment dialog or the
        // share SDK.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK with request code 1 or 3 reloads comments, and it passes true so
            // related articles are not fetched again.
            if (requestCode == 1 || requestCode == 3) {
                presenter.loadComments(articleId, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startTime set in init.
        presenter.reportReadTime(startTime, articleId);
    }


    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back is turned off for this screen.
        return false;
    }
}
