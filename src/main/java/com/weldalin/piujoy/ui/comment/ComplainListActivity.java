/*
 * Shows one complaint post and a paged list of its replies, and lets the user reply to the post,
 * reply to a reply, delete a reply and open images in a full-screen viewer. loadData stacks the
 * reply adapter under a header wrapper, a load-more wrapper and an empty-view wrapper, then asks
 * ComplainListPresenter for page 1. Results and failures come back through onEvent and
 * onEventError. currentPage and isLoading are shared by pull-to-refresh, the load-more footer and
 * onComplainListLoaded, which appends only a page whose number matches currentPage. onImageClick
 * records which image list was tapped, so that when the viewer returns, onActivityReenter and
 * prepareSharedElements can scroll to the image the viewer ended on and animate back to it.
 */
package com.weldalin.piujoy.ui.comment;

import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;
import com.acmenxd.recyclerview.layoutmanager.AutoAdaptHeightGridLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.ComplainListPresenter;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.ComplainListResponse;
import com.weldalin.piujoy.callback.EventCallback;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.ComplainListVo;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.ui.adapter.CommentImageAdapter;
import com.weldalin.piujoy.ui.adapter.ComplainCommentAdapter;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.NoDoubleClickListener;
import com.weldalin.piujoy.util.imageloader.ImageLoader;
import com.weldalin.piujoy.widget.EmptyView;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 吐槽列表页
 */
public class ComplainListActivity extends BaseActivity implements
        EventCallback,
        ComplainCommentAdapter.CommentItemListener,
        CommentImageAdapter.CommentAdapterListener {

    /**
     * Innermost adapter holding the reply rows. headerAdapter, loadMoreAdapter and wrappedAdapter
     * wrap it in that order, and only wrappedAdapter is set on recyclerView.
     */
    private ComplainCommentAdapter complainAdapter;
    private LoadMoreWrapper loadMoreAdapter;
    private HeaderAndFooterWrapper headerAdapter;
    private com.acmenxd.recyclerview.wrapper.EmptyWrapper wrappedAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Layout manager of the header's multi-image grid. prepareSharedElements looks up the
     * returning image view in it, and it is only created when the post has two or more images.
     */
    private AutoAdaptHeightGridLayoutManager imageLayoutManager;

    //吐槽贴ID
    private String complainId;
    //吐槽贴
    private CommendVo.ComplainBean complainBean;

    private RecyclerView recyclerView;
    private RecyclerView imageRecyclerView;
    private RefreshLayout refreshLayout;

    private ImageView backButton;
    private TextView titleView;
    private Button replyButton;

    /**
     * Page size and the 1-based number of the next page to request. onComplainListLoaded
     * increments currentPage after appending a page, so after page 1 arrives it holds 2.
     */
    private int pageSize = 10;
    private int currentPage = 0;
    //是否正在加载
    private boolean isLoading = false;

    //Activity共享元素回调（转场动画）
    private Bundle reenterBundle;
    /**
     * Set by onImageClick: which image list was tapped and, for reply images, the reply's index in
     * complainAdapter. Both are read when returning from the viewer.
     */
    private ImageSourceType.ImageFrom sharedElementType;
    private int clickedImagePosition;


    @Override
    public ComplainListPresenter createPresenter() {
        return new ComplainListPresenter(this);
    }

    @Override
    public void init() {
        // buildHeaderView, called from loadData, reads complainBean without a null check, so the
        // complain_data extra must be present. complainId is only passed on to the presenter.
        complainId = getIntent().getStringExtra("complainId");
        complainBean = (CommendVo.ComplainBean) getIntent().getSerializableExtra("complain_data");
    }

    @Override
    public void initView() {
        setContentView(R.layout.app_activity_complain);
        // On return from the image viewer, this exit callback lets prepareSharedElements swap the
        // shared element for the image the viewer ended on.
        if (AppUtil.supportsTransitions()) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names,
                                                Map<String, View> sharedElements) {
                    prepareSharedElements(names, sharedElements);
                }
            });
        }

        backButton = (ImageView) findView(R.id.app_id_default_title_back_iv);
        titleView = (TextView) findView(R.id.app_id_title_title_tv);
        replyButton = (Button) findView(R.id.act_complain_btn);
        refreshLayout = (RefreshLayout) findView(R.id.app_layout_refresh_sr_layout);
        recyclerView = (RecyclerView) findView(R.id.app_layout_refresh_rv);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                //当前正在加载则刷新无效
                if (isLoading) {
                    // Ends the pull animation without sending a request, so a page already in
                    // flight is not overlapped by a reload.
                    refreshLayout.finishRefresh();
                } else {
                    loadFirstPage();
                }
            }
        });
    }

    @Override
    public void loadData() {
        titleView.setText(R.string.string_comment_everyday);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //创建数据加载适配器
        complainAdapter = new ComplainCommentAdapter(context, this);
        // Must run before the load-more wrapper is built, because it creates headerAdapter, the
        // adapter that LoadMoreWrapper wraps.
        buildHeaderView();

        // Reaching the footer calls loadNextPage, which ignores the call unless a first page has
        // arrived, nothing is loading and no refresh is running.
        loadMoreAdapter = new LoadMoreWrapper<>(recyclerView, headerAdapter, new com.acmenxd.recyclerview.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View view) {
                loadNextPage();
            }
        });
        loadMoreAdapter.setRefreshBefore(2);

        //创建一个错误提示视图
        EmptyView emptyView = new EmptyView(context);

        //包装适配器，用于显示空数据视图
        wrappedAdapter = new com.acmenxd.recyclerview.wrapper.EmptyWrapper<>(
                recyclerView,
                loadMoreAdapter, emptyView, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View view) {
                // Tapping the empty view retries from page 1.
                loadFirstPage();
            }
        });
        // The chain is reply rows inside a header, inside a load-more footer, inside an empty
        // view. So with rows present, position 0 of recyclerView is the header and reply n sits at
        // position n + 1.
        recyclerView.setAdapter(wrappedAdapter);

        loadFirstPage();
    }

    /**
     * Builds the post header from complainBean and then wraps complainAdapter in headerAdapter. An
     * image view is made visible only for the case that applies: one image, several images in a
     * grid, or a background image when there is no image list.
     */
    private void buildHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_complain_top,
                recyclerView, false);

        TextView titleTv = headerView.findViewById(R.id.item_complainTop_tvTitle);
        final TextView contentTv = headerView.findViewById(R.id.item_complainTop_tvContent);
        TextView joinCountTv = headerView.findViewById(R.id.item_complainTop_tvCount);
        ImageView imageView = headerView.findViewById(R.id.item_complainTop_ivImage);
        imageRecyclerView = headerView.findViewById(R.id.item_complainTop_rvImage);
        final TextView imageFlextTv = headerView.findViewById(R.id.item_complainTop_tvImageFlex);

        String replyCount = String.valueOf(complainBean.getReplyCount());
        String fullText = getString(R.string.string_join_complain_count, replyCount);
        SpannableString spannableString = new SpannableString(fullText);
        // Colors only the count inside the formatted text, located by its first occurrence. With a
        // count of 12 and a text that starts with it, the span covers characters 0 to 2.
        int startIndex = fullText.indexOf(replyCount);
        int endIndex = startIndex + replyCount.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_color_c63739)),
                startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        joinCountTv.setText(spannableString);

        titleTv.setText(complainBean.getTopic());
        contentTv.setText(complainBean.getContent());

        if (complainBean.getImageList() != null && !complainBean.getImageList().isEmpty()) {
            if (complainBean.getImageList().size() == 1) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(complainBean.getImageList().get(0).getShowImageUrl(context))
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(imageView);
                if (AppUtil.supportsTransitions()) {
                    // The image source doubles as the transition name, which onImageClick passes
                    // to the scene transition.
                    imageView.setTransitionName(complainBean.getImageList().get(0).getSrc());
                }
                imageView.setOnClickListener(this);
            } else {
                imageRecyclerView.setVisibility(View.VISIBLE);
                imageRecyclerView.setHasFixedSize(true);

                // Each cell is a third of the screen width less 30dp. On a 1080px screen at
                // density 3, (1080 - 90) / 3 gives 330px.
                final CommentImageAdapter adapter = new CommentImageAdapter(context, ImageSourceType.ImageFrom.COMPLAIN_TOP, 0,
                        (ConfigUtils.getScreenSize(context)[0] - ConfigUtils.dp2px(context, 30.0F)) / 3, this);
                //Grid布局
                imageLayoutManager = new AutoAdaptHeightGridLayoutManager(context, 3,
                        LinearLayoutManager.HORIZONTAL, imageRecyclerView);
                imageRecyclerView.setLayoutManager(imageLayoutManager);
                imageRecyclerView.setAdapter(adapter);

                // More than three images start collapsed to the first three, with a toggle that
                // switches between those three and the full list.
                if (complainBean.getImageList().size() > 3) {
                    imageFlextTv.setVisibility(View.VISIBLE);
                    imageFlextTv.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // An item count of exactly 3 means the collapsed state, so the tap
                            // expands. Any other count means the full list is showing, so the tap
                            // collapses it.
                            if (adapter.getItemCount() == 3) {
                                //展开
                                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_complain_image_shrink);
                                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                                imageFlextTv.setText(R.string.string_complain_image_flex_shrink);
                                imageFlextTv.setCompoundDrawables(null, null, drawable, null);
                                adapter.setData(complainBean.getImageList());
                            } else {
                                //隐藏
                                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_complain_image_more);
                                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                                imageFlextTv.setText(R.string.string_complain_image_flex_more);
                                imageFlextTv.setCompoundDrawables(null, null, drawable, null);
                                adapter.setData(complainBean.getImageList().subList(0, 3));
                            }
                            //放在头部用这条语句
                            imageRecyclerView.requestLayout();
                            //主要用于加载更多时，还在头部，就需要滚到顶部，以展示伸缩菜单
                            recyclerView.scrollToPosition(0);
                        }
                    });

                    adapter.setData(complainBean.getImageList().subList(0, 3));
                } else {
                    adapter.setData(complainBean.getImageList());
                }
            }
        } else if (StringUtils.isNotEmpty(complainBean.getBgSrc())) {
            // With no image list, the background image is shown alone, and onClick builds a
            // one-item preview list from it.
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(complainBean.getBgSrc())
                    .placeholder(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(imageView);
            if (AppUtil.supportsTransitions()) {
                imageView.setTransitionName(complainBean.getBgSrc());
            }
            imageView.setOnClickListener(this);
        }

        // Assigned last so that loadData can wrap it. The post header is its only header view.
        headerAdapter = new HeaderAndFooterWrapper<>(recyclerView, complainAdapter);
        headerAdapter.addHeaderView(headerView);
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Clears the no-more-data flag and puts the footer back into its loading state, so a list
        // that had reached its end can page again after a reload. pageSize is also restored to 10
        // on each reload.
        refreshLayout.resetNoMoreData();
        ((LoadMoreView) loadMoreAdapter.getLoadMoreView()).showLoading();
        isLoading = false;
        pageSize = 10;
        // Pages are 1-based. The field's initial 0 is never sent, because loadData ends by
        // calling loadFirstPage.
        currentPage = 1;
        ((ComplainListPresenter) presenter).loadComplainList(complainId, pageSize, currentPage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_default_title_back_iv:
                finish();
                break;
            case R.id.act_complain_btn:
                // When needLogin() returns true, nothing more happens.
                if (needLogin()) {
                    return;
                } else {
                    showComplainDialog();
                }
                break;
            case R.id.item_complainTop_ivImage:
                // The preview list is the post's images when it has any. Otherwise it is a
                // one-item list holding the background image source.
                ImageExhibitionBean data = new ImageExhibitionBean();
                // 图片展示页数据，图片预览数据信息
                if (complainBean.getImageList() != null && complainBean.getImageList().size() > 0) {
                    data.setImagePreview((ArrayList) complainBean.getImageList());
                } else {
                    ArrayList<CommentPicBean> nPicBeans = new ArrayList<>();
                    CommentPicBean nPicBean = new CommentPicBean();
                    nPicBean.setSrc(complainBean.getBgSrc());
                    nPicBeans.add(nPicBean);
                    data.setImagePreview(nPicBeans);
                }
                // Uses position 0 for both the row and the image, since the header image is the
                // first in the preview list.
                onImageClick(ImageSourceType.ImageFrom.COMPLAIN_TOP, v, 0, 0, data);
                break;
            default:
                break;
        }
    }

    /**
     * 嵌套数据加载回调-加载下一页数据
     */
    private void loadNextPage() {
        //当前未处于加载并且未刷新才能执行
        // Before the first page has arrived (currentPage still 1) the footer's call would ask for
        // page 1 a second time.
        if (!isLoading && currentPage > 1 && refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None) {
            // Marks the request so that refresh and further footer calls are ignored until
            // onComplainListLoaded or onEventError clears the flag. currentPage already holds the
            // next page number.
            isLoading = true;
            //加载数据
            ((ComplainListPresenter) presenter).loadComplainList(complainId, pageSize, currentPage);
        }
    }

    /**
     * Results of presenter requests arrive here by event type. List pages go to
     * onComplainListLoaded, and each successful post reply, reply-to-reply or delete reloads from
     * page 1, so the list shows the change without editing rows locally.
     */
    public void onEvent(EventType type, Object data) {
        if (type == EventType.GET_COMPLAIN_LIST) {
            onComplainListLoaded(((ComplainListResponse) data).getComplainList());
        } else if (type == EventType.ADD_COMPLAIN) {
            //跳到最近发的回复
            recyclerView.scrollToPosition(0);

            // The dialog is dismissed only on success, so after a failed send it stays open.
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }

            ToastUtil.show(context, "成功吐槽");

            //强行重新刷新下
            loadFirstPage();
        } else if (type == EventType.ADD_COMPLAIN_REPLY) {
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }

            ToastUtil.show(context, "成功回复");

            loadFirstPage();
        } else if (type == EventType.DELETE_COMPLAIN_REPLY) {
            // The toast shows the server's message taken from the delete response.
            ToastUtil.show(context, ((CommentResponse) data).getMsg());
            loadFirstPage();
        }
    }

    @Override
    public void onEventError(EventType type, String code, String message) {
        // A failed page leaves the list as it was, and pull-to-refresh and load-more work again.
        if (type == EventType.GET_COMPLAIN_LIST) {
            refreshLayout.finishRefresh();
            isLoading = false;
        }
        if (type == EventType.ADD_COMPLAIN
                || type == EventType.ADD_COMPLAIN_REPLY
                || type == EventType.DELETE_COMPLAIN_REPLY) {
            // A login-required code routes to login. Any other error is toasted. Errors from other
            // event types, except the list's above, are ignored.
            if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
                LoginHelper.startLogin(this);
            } else {
                ToastUtil.show(context, message);
            }
        }
    }

    /**
     * 长按删除操作
     */
    @Override
    public boolean onReplyLongClick(final ComplainListVo.RepListBean replyBean) {
        // Returning false leaves the long-press unconsumed when needLogin() stops the action.
        if (needLogin()) {
            return false;
        }
        ((ComplainListPresenter) presenter).deleteReply(replyBean.getComplainCommentId());
        // Deletes by the reply's comment id right away, with no confirmation step. The list
        // refreshes when DELETE_COMPLAIN_REPLY comes back.
        return true;
    }

    @Override
    public void showReplyDialog(final ComplainListVo.RepListBean bean) {
        // Shares commentDialog with showComplainDialog. While either dialog is showing, a new tap
        // builds nothing, so only one send target is live at a time.
        if (needLogin()) {
            return;
        }

        //没有显示评论弹框则弹出
        if (commentDialog == null || !commentDialog.isShowing()) {
            commentDialog = new CommentDialog
                    .ReplyDialogBuilder().setActivity(this)
                    .setListener(new ReplyDialogListener() {
                        @Override
                        public void onCancel(CommentDialog dialog) {
                            dialog.dismiss();
                        }

                        // The typed content and images go to the tapped reply's comment id. The
                        // topic and comment type passed by the dialog are not used.
                        @Override
                        public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                            ((ComplainListPresenter) presenter).addReply(bean.getComplainCommentId(), content, images);
                        }
                    }).build();
        }
    }

    @Override
    public void onImageClick(ImageSourceType.ImageFrom sourceType, View view, int clickPosition, int clickImgPosition,
                                 ImageExhibitionBean data) {
        // Recorded for the return trip. onActivityReenter and prepareSharedElements read these to
        // find the view of the image the viewer ended on.
        this.sharedElementType = sourceType;
        this.clickedImagePosition = clickPosition;

        Intent in = new Intent(context, ImageExhibitionActivity.class);
        in.putExtra("image_exhibition_position", clickImgPosition);
        in.putExtra("image_exhibition_data", data);
        // Download is offered for every source except COMMENT_IMAGE.
        in.putExtra("image_exhibition_show_download", sourceType != ImageSourceType.ImageFrom.COMMENT_IMAGE);
        if (AppUtil.supportsTransitions()) {
            // The tapped view's own transition name links it to the viewer's image for the scene
            // transition.
            startActivity(in, ActivityOptions.makeSceneTransitionAnimation(this, view, view.getTransitionName()).toBundle());
        } else {
            startActivity(in);
        }
    }

    /**
     * 查看某张吐槽贴回复的回调
     */
    public void onComplainListLoaded(ComplainListVo entityBean) {
        // Read before isLoading is cleared below. It is true only for pages requested through
        // loadNextPage, and it is passed to refreshComplete.
        boolean isNotify = isLoading;
        // An empty page ends paging by switching the footer to its finished state. The current
        // rows and currentPage are kept.
        if (entityBean.getRepList().isEmpty()) {
            ((LoadMoreView) loadMoreAdapter.getLoadMoreView()).showFinish();
        } else {
            // Only a page whose number matches the expected one is used, and page 1 first clears
            // the rows, as on a refresh. A mismatched page, such as page 2 arriving while
            // currentPage is 3, is dropped and the footer shows finished.
            if (currentPage == entityBean.getCurrentPage()) {
                if (currentPage == 1) {
                    ((LoadMoreView) loadMoreAdapter.getLoadMoreView()).showLoading();
                    complainAdapter.clear();
                }
                complainAdapter.addAll(entityBean.getRepList());
                currentPage++;
            } else {
                ((LoadMoreView) loadMoreAdapter.getLoadMoreView()).showFinish();
            }
            com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(isNotify, recyclerView, wrappedAdapter);
        }
        // Runs for every loaded page, empty or not, so the pull indicator stops and paging is
        // unlocked.
        refreshLayout.finishRefresh();
        isLoading = false;
    }

    private void showComplainDialog() {
        // Builds a dialog only when none is showing. Its send posts a new reply to the complaint
        // itself, using the post's numeric id as a string.
        if (commentDialog == null || !commentDialog.isShowing()) {
            commentDialog = new CommentDialog
                    .ReplyDialogBuilder().setActivity(this)
                    .setListener(new ReplyDialogListener() {
                        @Override
                        public void onCancel(CommentDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                            ((ComplainListPresenter) presenter).addComplain(String.valueOf(complainBean.getId()), content, images);
                        }
                    }).build();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the dialog is showing. Otherwise they go no further
        // than super.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 从图片浏览页回调本页面触发的动作
     */
    @Override
    public void onActivityReenter(int resultCode, Intent intent) {
        super.onActivityReenter(resultCode, intent);
        // Kept until prepareSharedElements uses it. Its presence tells that method the exit
        // callback is for a return from the viewer.
        reenterBundle = new Bundle(intent.getExtras());
        int startingPosition = reenterBundle.getInt("shared_start_position");
        int currentPosition = reenterBundle.getInt("shared_current_position");
        if (startingPosition != currentPosition) {
            //滚到相关位置
            int scrollPosition = sharedElementType == ImageSourceType.ImageFrom.COMPLAIN_TOP ? clickedImagePosition : clickedImagePosition+1;
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * 准备返回时的共享元素
     */
    private void prepareSharedElements(List<String> names,
                                       Map<String, View> sharedElements) {
        if (!AppUtil.supportsTransitions()) return;
        if (reenterBundle != null) {
            int startingPosition = reenterBundle.getInt("shared_start_position");
            int currentPosition = reenterBundle.getInt("shared_current_position");
            // Only the grid is remapped. A single header image keeps the view the transition
            // started from.
            if (sharedElementType == ImageSourceType.ImageFrom.COMPLAIN_TOP
                    && imageRecyclerView.getVisibility()==View.VISIBLE) {
                if (startingPosition != currentPosition) {
                    String newSharedFrom;
                    if (complainBean.getImageList() != null && complainBean.getImageList().size()>0) {
                        // currentPosition indexes the full image list. The grid view at that
                        // position is used only if it is laid out; when findViewByPosition returns
                        // null, the original mapping is kept.
                        newSharedFrom = complainBean.getImageList().get(currentPosition).getSrc();
                    } else {
                        newSharedFrom = complainBean.getBgSrc();
                    }

                    View newSharedElement = imageLayoutManager.findViewByPosition(currentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newSharedFrom);
                        sharedElements.clear();
                        sharedElements.put(newSharedFrom, newSharedElement);
                    }
                }
            } else if (sharedElementType == ImageSourceType.ImageFrom.COMPLAIN_COMMENT) {
                if (startingPosition!=currentPosition) {
                    // The reply at clickedImagePosition is found in the list at
                    // clickedImagePosition + 1 because of the header row. Its own image grid then
                    // gives the view at currentPosition.
                    String newSharedFrom = complainAdapter.getItem(clickedImagePosition).getComplainCommentPicMapList().get(currentPosition).getSrc();
                    ComplainCommentAdapter.CommentViewHolder commentViewHolder = (ComplainCommentAdapter.CommentViewHolder)
                            recyclerView.getChildViewHolder(linearLayoutManager.findViewByPosition(clickedImagePosition+1));
                    View newSharedElement = commentViewHolder.imageLayoutManager.findViewByPosition(currentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newSharedFrom);
                        sharedElements.clear();
                        sharedElements.put(newSharedFrom, newSharedElement);
                    }
                }
            } else if (sharedElementType==ImageSourceType.ImageFrom.COMMENT_IMAGE) {
                if (startingPosition!=currentPosition) {
                    // The open comment dialog supplies both the transition name and the view for
                    // its images.
                    String newSharedFrom = commentDialog.getTransitionName(currentPosition);
                    View newSharedElement = commentDialog.getSharedView(currentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newSharedFrom);
                        sharedElements.clear();
                        sharedElements.put(newSharedFrom, newSharedElement);
                    }
                }
            }
            // Cleared so that later exits that are not returns from the viewer take the branch
            // below.
            reenterBundle = null;
        } else {
            // Outside a viewer return, the status bar and navigation bar backgrounds, when
            // present, are added as shared elements under their own transition names.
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
