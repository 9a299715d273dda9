/*
 * Shows one comment as a fixed header above a paged list of its replies, and lets the user like
 * the comment, like replies, post a new reply and open pictures in a full-screen viewer. The
 * comment arrives in the launching Intent. The presenter fetches reply pages and answers through
 * onEvent or onEventError, and handleDataResult turns each of the three response shapes into
 * ReplyBean rows for the adapter. Paging state lives in currentPage and loadingMore, which
 * loadFirstPage, loadNextPage and handleDataResult share. Picture clicks record where the picture
 * came from, so that on return from the viewer onActivityReenter and fixSharedElements can scroll
 * to, and map, the picture the user ended on.
 */
package com.weldalin.piujoy.ui.comment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.acmenxd.recyclerview.layoutmanager.AutoAdaptHeightGridLayoutManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.CommentReplyVo;
import com.weldalin.piujoy.model.ComplainCommentReplyListVo;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.model.PostCommentReplyVo;
import com.weldalin.piujoy.model.ReplyBean;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.presenter.ReplyPresenter;
import com.weldalin.piujoy.response.CommentReplyResponse;
import com.weldalin.piujoy.response.ComplainReplyResponse;
import com.weldalin.piujoy.response.PostCommentReplyResponse;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.adapter.CommentImageAdapter;
import com.weldalin.piujoy.ui.adapter.ReplyAdapter;
import com.weldalin.piujoy.util.NoDoubleClickListener;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.imageloader.ImageLoader;
import com.weldalin.piujoy.util.imageloader.transform.ImageTransform;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view for reply events, and as the listener for picture taps and reply
 * likes coming from the picture and reply adapters.
 */
public class ReplyActivity extends BaseActivity<ReplyPresenter> implements BaseView<EventType>,
        CommentImageAdapter.CommentAdapterListener, ReplyAdapter.OnReplyThumbsUpListener {

    /**
     * Pages are numbered from 1, and currentPage stays equal to PAGE_START until a first page with
     * data has come back, which onLoadMore uses as its gate.
     */
    private static final int PAGE_START = 1;
    private static final int PAGE_SIZE = 10;

    /**
     * Read from the Intent in init, 0 when absent, and passed unchanged to every presenter call,
     * so one screen serves each kind of reply list.
     */
    private int dataType      = 0;
    private int pageSize      = PAGE_SIZE;
    /**
     * Number of the next page to request; handleDataResult raises it by one after each page whose
     * number the server confirms.
     */
    private int currentPage   = PAGE_START;
    /**
     * True only from loadNextPage until handleDataResult runs; while it is set, a pull-to-refresh
     * and a second load-more back off.
     */
    private boolean loadingMore   = false;
    /**
     * Set after a reply is added or a like succeeds, and read by finish to choose the result code.
     */
    private boolean hasChanged;
    /**
     * Adapter index of the reply whose picture was last opened, or 0 for header pictures; it does
     * not count the header row.
     */
    private int currentPosition;

    private HeaderAndFooterWrapper headerAdapter;

    private LinearLayoutManager linearLayoutManager;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView titleText;

    private ReplyCommentData replyData;
    private ReplyAdapter adapter;
    private View headView;
    private RecyclerView picRecyclerView;
    private AutoAdaptHeightGridLayoutManager picLayoutManager;
    /**
     * Extras returned by the viewer, kept from onActivityReenter until the next shared-element
     * mapping uses them once.
     */
    private Bundle savedBundle;

    /**
     * Where the last opened picture came from, used to pick the view to scroll to and map on
     * return.
     */
    private ImageSourceType.ImageFrom imageFrom;

    /**
     * init reads these same two keys back, so the key strings here and there must stay in step.
     */
    public static Intent newIntent(Context context, ReplyCommentData replyData, int dataType) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("reply_data_comment", replyData);
        intent.putExtra("data_type", dataType);
        return intent;
    }

    @Override
    public ReplyPresenter createPresenter() {
        return new ReplyPresenter(this);
    }

    @Override
    public void init() {
        // A missing comment extra leaves replyData null; loadFirstPage and bindHeadView check for
        // that.
        dataType = getIntent().getIntExtra("data_type", 0);
        replyData = (ReplyCommentData) getIntent().getSerializableExtra("reply_data_comment");
    }

    @Override
    public void initView() {
        setContentView(R.layout.app_activity_reply);
        // The exit mapping is rewritten on each transition, so the return animation can land on
        // the picture the user swiped to rather than the one first tapped.
        if (AppUtil.supportsTransitions()) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    fixSharedElements(names, sharedElements);
                }
            });
        }
        // Both the error view and the retry view simply reload the first page.
        initStatusView((StatusView) findViewById(R.id.app_layout_refresh_status_layout), this::onErrorRetryClick, this::onRetryClick);
        refreshLayout = (RefreshLayout) findView(R.id.app_layout_refresh_sr_layout);
        recyclerView = (RecyclerView) findView(R.id.app_layout_refresh_rv);
        backButton = (ImageView) findView(R.id.app_id_title_back_iv);
        titleText = (TextView) findView(R.id.app_id_title_title_tv);
        headView = LayoutInflater.from(context).inflate(R.layout.app_item_comment_reply_head, null);
        // Reads replyData directly, so the comment extra must be present by this point.
        titleText.setText(replyData.nickName);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ReplyAdapter(context, this);
        // The wrapper puts headView at list position 0, which is why reply positions are shifted
        // by one when scrolling or looking up row views.
        headerAdapter = new HeaderAndFooterWrapper<>(recyclerView, adapter);
        headerAdapter.addHeaderView(headView);
        // The header is filled after it has been added to the wrapper and before the wrapper is
        // attached to the list.
        bindHeadView();
        recyclerView.setAdapter(headerAdapter);
    }

    private void onRetryClick(View view) {
        loadData();
    }

    private void onErrorRetryClick(View view) {
        loadData();
    }

    @Override
    public void initListener() {
        // The back button is handled in onClick, which finishes the screen.
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh is not allowed to overlap a load-more. finishRefresh() ends the pull,
                // and no request is sent.
                if (loadingMore) {
                    ReplyActivity.this.refreshLayout.finishRefresh();
                    return;
                }
                loadFirstPage();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loadingMore) {
                    return;
                }
                // currentPage is still 1 when the first page has not loaded or came back empty, so
                // there is nothing to continue from and no request is made.
                if (currentPage == PAGE_START) {
                    return;
                }
                loadNextPage();
            }
        });
    }

    @Override
    public void loadData() {
        loadFirstPage();
    }

    @Override
    public void onEvent(EventType eventType, Object data) {
        // 1. 处理回复列表数据
        if (eventType == EventType.GET_COMMENT_REPLY
                || eventType == EventType.GET_COMPLAIN_REPLY
                || eventType == EventType.GAME_FORUM_POST_COMMENT_REPLY_LIST) {
            // Success and failure of any of the three list requests end in handleDataResult, which
            // also stops the refresh or load-more animation.
            handleDataResult(eventType, data);
            // 2. 处理增加回复
        } else if (eventType == EventType.ADD_COMMENT_REPLY
                || eventType == EventType.ADD_COMPLAIN_REPLY
                || eventType == EventType.GAME_FORUM_POST_ADD_COMMENT_REPLY) {
            // A successful reply closes the input dialog if it is still open, and the list is then
            // reloaded from page 1 so the new reply appears.
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            ToastUtil.show(context, getString(R.string.string_replay_success));
            loadFirstPage();
            hasChanged = true;
            // 3. 处理点赞
        } else if (eventType == EventType.COMMENT_THUMBS_UP
                || eventType == EventType.GAME_FORUM_COMMENT_THUMBS_UP) {
            // Only the changed flag is set; the header count was already raised on tap and no
            // reload follows.
            hasChanged = true;
        }
    }

    @Override
    public void onEventError(EventType eventType, String code, String msg) {
        // 1. 处理回复列表数据
        if (eventType == EventType.GET_COMMENT_REPLY
                || eventType == EventType.GET_COMPLAIN_REPLY
                || eventType == EventType.GAME_FORUM_POST_COMMENT_REPLY_LIST) {
            // Passing null makes handleDataResult treat the failure like an empty page, so the
            // animations still stop.
            handleDataResult(eventType, null);
            // 2. 处理增加回复
        } else if (eventType == EventType.ADD_COMMENT_REPLY
                || eventType == EventType.ADD_COMPLAIN_REPLY
                || eventType == EventType.GAME_FORUM_POST_ADD_COMMENT_REPLY) {
            // A login-required code opens the login screen instead of showing the server message;
            // the dialog is not closed here.
            if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                ToastUtil.show(context, msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_title_back_iv:
                finish();
                break;
            // The single header picture opens the viewer on picture 0 of the header list, with 0
            // recorded as the owner position.
            case R.id.item_comment_ivContent:
                ImageExhibitionBean bean = new ImageExhibitionBean();
                bean.setImagePreview((ArrayList) replyData.commentPicMapList);
                onImageClick(ImageSourceType.ImageFrom.REPLY_TOP, v, 0, 0, bean);
                break;
        }
    }

    @Override
    public boolean onReplyThumbsUp(ReplyBean bean) {
        // The boolean tells the adapter whether the like request was sent.
        if (isActionBlocked()) {
            return false;
        }
        presenter.thumbsUpReply(dataType, bean);
        return true;
    }

    @Override
    public void onImageClick(ImageSourceType.ImageFrom type, View view, int position, int idx, ImageExhibitionBean bean) {
        // The source and the owner position are stored before leaving, so the return path can find
        // the same picture again.
        imageFrom = type;
        currentPosition = position;
        Intent intent = new Intent(context, ImageExhibitionActivity.class);
        intent.putExtra("image_exhibition_position", idx);
        intent.putExtra("image_exhibition_data", bean);
        // The viewer offers a download for posted pictures only; pictures picked in the reply
        // dialog (COMMENT_IMAGE) get none.
        intent.putExtra("image_exhibition_show_download", type != ImageSourceType.ImageFrom.COMMENT_IMAGE);
        if (AppUtil.supportsTransitions()) {
            // The clicked view's transition name, which is the picture src for header pictures, is
            // the name shared with the viewer.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, view, view.getTransitionName());
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage(){
        // Page 1 is always requested with loadingMore false, so handleDataResult treats its result
        // as a refresh rather than an added page.
        loadingMore = false;
        currentPage = PAGE_START;
        if (replyData != null) {
            presenter.getReplyList(dataType, replyData.id, currentPage, pageSize);
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage(){
        // currentPage already points past the last loaded page; the flag set here marks the result
        // as an added page and is cleared in handleDataResult.
        loadingMore = true;
        presenter.getReplyList(dataType, replyData.id, currentPage, pageSize);
    }

    private void bindHeadView() {
        if (replyData == null) {
            return;
        }
        ImageView head = headView.findViewById(R.id.item_comment_ivHead);
        TextView thumbsUp = headView.findViewById(R.id.item_comment_tvThumbsUp);
        TextView nick = headView.findViewById(R.id.item_comment_tvNick);
        TextView time = headView.findViewById(R.id.item_comment_tvTime);
        ImageView reply = headView.findViewById(R.id.item_comment_ivReply);
        ImageView contentImage = headView.findViewById(R.id.item_comment_ivContent);
        picRecyclerView = headView.findViewById(R.id.item_comment_rvContent);
        TextView content = headView.findViewById(R.id.item_comment_tvContent);

        // The avatar skips both memory and disk caches, so it is fetched again each time; it is
        // cropped to a circle, with the default head shown while loading and on error.
        ImageLoader.with(context)
                .load(replyData.headUrl)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.ic_head_default)
                .error(R.drawable.ic_head_default)
                .transform(new ImageTransform().circle().build())
                .into(head);
        nick.setText(replyData.nickName);
        time.setText(replyData.time);
        content.setText(replyData.content);
        thumbsUp.setText(String.valueOf(replyData.thumbsUpCount));
        thumbsUp.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isActionBlocked()) {
                    return;
                }
                // The like is shown at once, red icon and count plus one, before the request
                // answers; replyData.thumbsUpCount itself is not changed, so the shown value is
                // the stored count plus one.
                Drawable draw = context.getDrawable(R.drawable.detail_zan_red);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set first
                // to 15dp square, for example 45 by 45 pixels at density 3.
                draw.setBounds(0, 0,
                        ConfigUtils.dp2px(context, 15),
                        ConfigUtils.dp2px(context, 15));
                thumbsUp.setCompoundDrawables(draw, null, null, null);
                thumbsUp.setText(String.valueOf(replyData.thumbsUpCount + 1));
                presenter.thumbsUpComment(dataType, replyData.id);
            }
        });
        reply.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isActionBlocked()) {
                    return;
                }
                showReplyDialog();
            }
        });
        // With no pictures neither picture view is touched; exactly one uses the single image
        // view, and two or more use the grid.
        if (replyData.commentPicMapList != null && !replyData.commentPicMapList.isEmpty()) {
            if (replyData.commentPicMapList.size() == 1) {
                contentImage.setVisibility(View.VISIBLE);
                ImageLoader.with(context)
                        .load(replyData.commentPicMapList.get(0).getShowImageUrl(context))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(contentImage);
                if (AppUtil.supportsTransitions()) {
                    // The src is the transition name, the same key fixSharedElements uses for grid
                    // pictures.
                    contentImage.setTransitionName(replyData.commentPicMapList.get(0).getSrc());
                }
                contentImage.setOnClickListener(this);
            } else {
                picRecyclerView.setVisibility(View.VISIBLE);
                picRecyclerView.setHasFixedSize(true);
                // Each cell is a third of the screen width after 86dp is taken off; for example a
                // 1080px screen at density 3 gives (1080 - 258) / 3 = 274px.
                CommentImageAdapter imageAdapter = new CommentImageAdapter(context, ImageSourceType.ImageFrom.REPLY_TOP, 0,
                        (ConfigUtils.getScreenSize(context)[0] - ConfigUtils.dp2px(context, 86)) / 3, this);
                // Three spans match the three columns that the cell width above was computed for.
                picLayoutManager = new AutoAdaptHeightGridLayoutManager(context, 3, LinearLayoutManager.HORIZONTAL, picRecyclerView);
                picRecyclerView.setLayoutManager(picLayoutManager);
                picRecyclerView.setAdapter(imageAdapter);
                // Spacing uses the same three columns with a 3dp gap.
                picRecyclerView.addItemDecoration(new com.lzy.imagepicker.view.GridSpacingItemDecoration(
                        3,
                        ConfigUtils.dp2px(this, 3),
                        false));
                imageAdapter.setData(replyData.commentPicMapList);
            }
        }
    }

    private void showReplyDialog() {
        // A new dialog is built only when none is showing, so a second tap while it is open keeps
        // the dialog and its text.
        if (commentDialog == null || !commentDialog.isShowing()) {
            commentDialog = new CommentDialog.ReplyDialogBuilder()
                    .setActivity(this)
                    // 初始化弹窗构造器
                    .setListener(new ReplyDialogListener() {
                        @Override
                        public void onCancel(CommentDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                            // The reply is sent for replyData.id with the text and pictures from
                            // the dialog.
                            presenter.addReply(dataType, replyData.id, content, images);
                        }
                    })
                    .build();
        }
    }

    private void handleDataResult(EventType eventType, Object result) {
        // Snapshot of the flag, because loadingMore is cleared at the end while the branches below
        // and setData need the value this request started with.
        boolean isLoadingMore = loadingMore;
        // A failed request arrives here with a null result and gets the same
        // finishLoadMoreWithNoMoreData() call as an empty page.
        if (result == null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else if (eventType == EventType.GET_COMMENT_REPLY) {
            CommentReplyVo replyVo = ((CommentReplyResponse) result).getData();
            if (replyVo == null || replyVo.getArtCommentReplyList() == null || replyVo.getArtCommentReplyList().isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // The server's page number arrives as a string; when the requested page is at most
                // the reported one, currentPage advances, for example asking page 2 and getting
                // "2" moves it to 3, while getting "1" stops further loading.
                if (currentPage <= Integer.valueOf(replyVo.getCurrentPage())) {
                    //更新分页
                    currentPage++;
                    // 完成加载动画
                    if (isLoadingMore) {
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // 完成加载
                    if (isLoadingMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // setData receives the load-more flag, which says whether this result is an added
                // page or a first page.
                adapter.setData(isLoadingMore, convertCommentReplies(replyVo.getArtCommentReplyList()));
                // The helper gets the same flag and the header wrapper, so the wrapped list is
                // refreshed with the header counted.
                com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(isLoadingMore, recyclerView, headerAdapter);
            }
        } else if (eventType == EventType.GET_COMPLAIN_REPLY) {
            ComplainCommentReplyListVo replyVo = ((ComplainReplyResponse) result).getData();
            if (replyVo == null || replyVo.getRepList() == null || replyVo.getRepList().isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // This response reports its page as a number, and it must equal the requested page
                // exactly before currentPage advances.
                if (currentPage == replyVo.getCurrentPage()) {
                    //更新分页
                    currentPage++;
                    // 完成加载动画
                    if (isLoadingMore) {
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // 完成加载
                    if (isLoadingMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                adapter.setData(isLoadingMore, convertComplainReplies(replyVo.getRepList()));
                com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(isLoadingMore, recyclerView, headerAdapter);
            }
        } else if (eventType == EventType.GAME_FORUM_POST_COMMENT_REPLY_LIST) {
            PostCommentReplyVo replyVo = ((PostCommentReplyResponse) result).getData();
            if (replyVo == null || replyVo.getPostCommentReplyList() == null || replyVo.getPostCommentReplyList().isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // Same paging rule as the article branch, with the page number again parsed from a
                // string.
                if (currentPage <= Integer.valueOf(replyVo.getCurrentPage())) {
                    //更新分页
                    currentPage++;
                    // 完成加载动画
                    if (isLoadingMore) {
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // 完成加载
                    if (isLoadingMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                adapter.setData(isLoadingMore, convertPostReplies(replyVo.getPostCommentReplyList()));
                com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(isLoadingMore, recyclerView, headerAdapter);
            }
        }
        // 完成加载动画
        if (!isLoadingMore) {
            refreshLayout.finishRefresh();
        }
        loadingMore = false;
    }

    /**
     * Copies each article reply into the shared ReplyBean shape the adapter draws; the liked state
     * is set false for every row.
     */
    private ArrayList<ReplyBean> convertCommentReplies(List<CommentReplyVo.ArtCommentReplyListBean> list) {
        ArrayList<ReplyBean> news = new ArrayList<>();
        for (CommentReplyVo.ArtCommentReplyListBean duplicate : list) {
            ReplyBean newsBean = new ReplyBean();
            newsBean.setComment(duplicate.getComment());
            newsBean.setCommentId(duplicate.getArticleCommentId());
            newsBean.setCommentReplyId(duplicate.getArticleCommentReplyId());
            // The avatar URL is cast to String before it is stored.
            newsBean.setHeadImgUrl((String) duplicate.getHeadImgUrl());
            newsBean.setReplyNickName(duplicate.getReplyNickName());
            newsBean.setCreateTime(duplicate.getCreateTime());
            newsBean.setThumbsUp(false);
            newsBean.setThumbsUpCount(duplicate.getThumbsUpCount());
            newsBean.setUid(duplicate.getUid());
            newsBean.setCommentPicMapList(duplicate.getCommentReplyPicMapList());
            news.add(newsBean);
        }
        return news;
    }

    /**
     * Same mapping as for article replies, taking the ids and picture list from the complain reply
     * fields.
     */
    private ArrayList<ReplyBean> convertComplainReplies(List<ComplainCommentReplyListVo.RepListBean> list) {
        ArrayList<ReplyBean> news = new ArrayList<>();
        for (ComplainCommentReplyListVo.RepListBean duplicate : list) {
            ReplyBean newsBean = new ReplyBean();
            newsBean.setComment(duplicate.getComment());
            newsBean.setCommentId(duplicate.getComplainCommentId());
            newsBean.setCommentReplyId(duplicate.getComplainCommentReplyId());
            newsBean.setHeadImgUrl(duplicate.getHeadImgUrl());
            newsBean.setReplyNickName(duplicate.getReplyNickName());
            newsBean.setCreateTime(duplicate.getCreateTime());
            newsBean.setThumbsUp(false);
            newsBean.setThumbsUpCount(duplicate.getThumbsUpCount());
            newsBean.setUid(duplicate.getUid());
            newsBean.setCommentPicMapList(duplicate.getComplainCommentReplyPicMapList());
            news.add(newsBean);
        }
        return news;
    }

    /**
     * Same mapping again, taking the ids and picture list from the forum post reply fields.
     */
    private ArrayList<ReplyBean> convertPostReplies(List<PostCommentReplyVo.PostCommentReplyListBean> list) {
        ArrayList<ReplyBean> news = new ArrayList<>();
        for (PostCommentReplyVo.PostCommentReplyListBean duplicate : list) {
            ReplyBean newsBean = new ReplyBean();
            newsBean.setComment(duplicate.getComment());
            newsBean.setCommentId(duplicate.getPostCommentId());
            newsBean.setCommentReplyId(duplicate.getPostCommentReplyId());
            newsBean.setHeadImgUrl((String) duplicate.getHeadImgUrl());
            newsBean.setReplyNickName(duplicate.getReplyNickName());
            newsBean.setCreateTime(duplicate.getCreateTime());
            newsBean.setThumbsUp(false);
            newsBean.setThumbsUpCount(duplicate.getThumbsUpCount());
            newsBean.setUid(duplicate.getUid());
            newsBean.setCommentPicMapList(duplicate.getPostCommentReplyPicList());
            news.add(newsBean);
        }
        return news;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the dialog is showing, so results that arrive while it
        // is open reach it.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the extras for fixSharedElements, which runs later during the return transition;
        // the data Intent must carry extras here.
        this.savedBundle = new Bundle(data.getExtras());
        int startingPosition = this.savedBundle.getInt("shared_start_position");
        int currentPosition = this.savedBundle.getInt("shared_current_position");
        // When the user swiped to another picture in the viewer, the list is scrolled so the row
        // holding the owner item is laid out.
        if (startingPosition != currentPosition) {
            // the head item takes the first list position, so replies are shifted by one
            if (imageFrom == ImageSourceType.ImageFrom.REPLY_TOP) {
                // Header pictures keep the recorded position, 0.
                currentPosition = this.currentPosition;
            } else {
                // For example a picture in the reply at adapter index 3 scrolls the list to
                // position 4.
                currentPosition = this.currentPosition + 1;
            }
            recyclerView.scrollToPosition(currentPosition);
        }
    }

    @Override
    public void finish() {
        // The caller gets RESULT_OK only after a reply or like during this visit.
        setResult(hasChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.finish();
    }

    private void fixSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (!AppUtil.supportsTransitions()) {
            return;
        }
        // savedBundle is set only by onActivityReenter, so this branch runs on the return from the
        // viewer and the other one on other transitions.
        if (this.savedBundle != null) {
            int startingPosition = this.savedBundle.getInt("shared_start_position");
            int currentPosition = this.savedBundle.getInt("shared_current_position");

            // Header grid pictures are remapped through the grid's layout manager; a single header
            // picture has no other picture to move to.
            if (imageFrom == ImageSourceType.ImageFrom.REPLY_TOP
                    && picRecyclerView.getVisibility() == View.VISIBLE) {
                if (startingPosition != currentPosition) {
                    // The local currentPosition here is the picture index reported by the viewer,
                    // not the field.
                    String newTransitionName = replyData.commentPicMapList.get(currentPosition).getSrc();
                    View newSharedElement = picLayoutManager.findViewByPosition(currentPosition);
                    // If the target view is not laid out, the default mapping is left unchanged.
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }
            } else if (imageFrom == ImageSourceType.ImageFrom.REPLY_COMMENT) {
                if (startingPosition != currentPosition) {
                    // The field picks the reply and the local value picks the picture inside it;
                    // the +1 below skips the header row.
                    String newTransitionName = adapter.getItem(this.currentPosition).getCommentPicMapList().get(currentPosition).getSrc();
                    ReplyAdapter.ReplyViewHolder replyHolder = (ReplyAdapter.ReplyViewHolder) recyclerView.getChildViewHolder(linearLayoutManager.findViewByPosition(this.currentPosition + 1));
                    View newSharedElement = replyHolder.imageLayoutManager.findViewByPosition(currentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }
            } else if (imageFrom == ImageSourceType.ImageFrom.COMMENT_IMAGE) {
                if (startingPosition != currentPosition) {
                    // Pictures picked in the dialog are looked up through the dialog itself.
                    String newTransitionName = commentDialog.getTransitionName(currentPosition);
                    View newSharedElement = commentDialog.getSharedView(currentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }
            }
            // Cleared so this remapping applies to this one return only.
            this.savedBundle = null;
        } else {
            // On other transitions the system bar background views are added as shared elements
            // under their own transition names.
            View navigationBar = findViewById(android.R.id.navigationBarBackground);
            View statusBar = findViewById(android.R.id.statusBarBackground);
            if (navigationBar != null) {
                names.add(navigationBar.getTransitionName());
                sharedElements.put(navigationBar.getTransitionName(), navigationBar);
            }
            if (statusBar != null) {
                names.add(statusBar.getTransitionName());
                sharedElements.put(statusBar.getTransitionName(), statusBar);
            }
        }
    }
}
