/*
 * Shows one complaint as a header (topic, content, highlighted reply count and its images) above a
 * paged list of its comments, and lets the user post a comment on the complaint or a reply to a
 * comment. Intent extras read in init supply the complaint id and bean; initView finds the views;
 * loadData wires the adapter chain and asks the presenter for page 1. Results come back through
 * onEvent and onEventError, which turn server items into RepListBean rows and move the paging
 * state on. Opening an image records its source and position so that mapSharedElements can aim the
 * return transition at whichever image the viewer ended on.
 */
package com.weldalin.piujoy.ui.game;

import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.layoutmanager.AutoAdaptHeightGridLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.common.ImageSourceType.ImageFrom;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.ComplainPresenter;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.DataResponse;
import com.weldalin.piujoy.view.ComplainView;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.ComplainListVo;
import com.weldalin.piujoy.model.GameForumComlplainCommentVo;
import com.weldalin.piujoy.model.GameForumComplainComentListVo;
import com.weldalin.piujoy.model.GameForumComplainVo;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.ui.adapter.ComplainCommentAdapter;
import com.weldalin.piujoy.ui.adapter.CommentImageAdapter;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.NoDoubleClickListener;
import com.weldalin.piujoy.util.imageloader.ImageLoader;
import com.weldalin.piujoy.widget.EmptyView;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameFormComplainActivity extends BaseActivity<ComplainPresenter> implements ComplainView,
        ComplainCommentAdapter.CommentItemListener, CommentImageAdapter.CommentAdapterListener {

    /**
     * pageIndex is the next page to request: loadFirstPage resets it to 1 and onCommentListLoaded
     * raises it by one after each accepted page. pageSize stays at 10 and is sent as a string.
     */
    private int pageSize = 10, pageIndex = 1;
    /**
     * True while a load-more request is in flight; onRefresh and loadNextPage both check it so
     * that the two paths don't run at once.
     */
    private boolean isLoading;
    private String complainId;
    private GameForumComplainVo.GameForumComplainBean complainBean;

    private ImageView backImage;
    private TextView titleText;
    private Button submitButton;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView, topPicRecycler;


    private LinearLayoutManager linearLayoutManager;
    private AutoAdaptHeightGridLayoutManager picGridLayoutManager;
    private ComplainCommentAdapter commentAdapter;
    private com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper topHeaderWrapper;
    private com.acmenxd.recyclerview.wrapper.LoadMoreWrapper loadMoreWrapper;
    private com.acmenxd.recyclerview.wrapper.EmptyWrapper emptyWrapper;

    private Bundle sharedBundle;
    private ImageFrom sharedSourceType;
    /**
     * Position of the list item, or of the grid cell, whose image was opened; together with
     * sharedSourceType it is read after return from the image viewer.
     */
    private int sharedPosition;

    @Override
    public ComplainPresenter createPresenter() {
        return new ComplainPresenter(this);
    }

    @Override
    public void init() {
        // initTopHeader dereferences complainBean without a null check, so the
        // "game_form_complain_data" extra must be present by the time loadData runs.
        complainId = getIntent().getStringExtra("game_form_complain_id");
        complainBean = (GameForumComplainVo.GameForumComplainBean) getIntent().getSerializableExtra("game_form_complain_data");
    }

    @Override
    public void initView() {
        setContentView(R.layout.app_activity_complain);
        // The exit callback routes every shared-element mapping for transitions out of and back
        // into this activity to mapSharedElements.
        if (AppUtil.supportsTransitions()) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    GameFormComplainActivity.this.mapSharedElements(names, sharedElements);
                }
            });
        }
        backImage = (ImageView) findView(R.id.app_id_default_title_back_iv);
        titleText = (TextView) findView(R.id.app_id_title_title_tv);
        submitButton = (Button) findView(R.id.act_complain_btn);
        refreshLayout = (RefreshLayout) findView(R.id.app_layout_refresh_sr_layout);
        recyclerView = (RecyclerView) findView(R.id.app_layout_refresh_rv);
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this::onRefresh);
    }

    /**
     * A pull-to-refresh during a load-more is closed at once instead of starting a second request;
     * otherwise the list restarts from page 1.
     */
    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (isLoading) {
            this.refreshLayout.finishRefresh();
        } else {
            loadFirstPage();
        }
    }

    @Override
    public void loadData() {
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built before initTopHeader because the header wrapper created there wraps
        // it, and initTopHeader must finish before the load-more wrapper below, which wraps
        // topHeaderWrapper. The final chain set on the RecyclerView is comment adapter, header
        // wrapper, load-more wrapper, empty wrapper.
        commentAdapter = new ComplainCommentAdapter(context, this);
        initTopHeader();
        loadMoreWrapper = new com.acmenxd.recyclerview.wrapper.LoadMoreWrapper<>(recyclerView, topHeaderWrapper, new com.acmenxd.recyclerview.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View v) {
                loadNextPage();
            }
        });
        loadMoreWrapper.setRefreshBefore(2);
        // Tapping the empty view retries from the first page.
        emptyWrapper = new com.acmenxd.recyclerview.wrapper.EmptyWrapper<>(recyclerView, loadMoreWrapper, new EmptyView(context), new com.acmenxd.recyclerview.listener.OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View v) {
                loadFirstPage();
            }
        });
        recyclerView.setAdapter(emptyWrapper);
        loadFirstPage();
    }

    private void initTopHeader() {
        View header = LayoutInflater.from(context).inflate(R.layout.item_complain_top, recyclerView, false);
        TextView tvTitle = (TextView) header.findViewById(R.id.item_complainTop_tvTitle);
        TextView tvContent = (TextView) header.findViewById(R.id.item_complainTop_tvContent);
        TextView tvCount = (TextView) header.findViewById(R.id.item_complainTop_tvCount);
        ImageView ivImage = (ImageView) header.findViewById(R.id.item_complainTop_ivImage);
        topPicRecycler = (RecyclerView) header.findViewById(R.id.item_complainTop_rvImage);
        TextView tvImageFlex = (TextView) header.findViewById(R.id.item_complainTop_tvImageFlex);

        // The reply count is coloured by finding its text inside the formatted string: if the
        // count is 12 and "12" first appears at offset 5, the span covers offsets 5 to 7. The span
        // starts at the first match in the formatted text.
        String countStr = String.valueOf(complainBean.getReplyCount());
        String countText = getString(R.string.string_join_complain_count, countStr);
        SpannableString spannableString = new SpannableString(countText);
        int index = countText.indexOf(countStr);
        int end = index + countStr.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_color_c63739)), index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCount.setText(spannableString);

        tvTitle.setText(complainBean.getTopic());
        tvContent.setText(complainBean.getContent());
        // Three layouts are chosen: no picture list shows bgSrc in the single ImageView (only if
        // bgSrc is non-empty), one picture shows that picture in the ImageView, and two or more
        // use the horizontal grid.
        if (complainBean.getComplainPicList() == null || complainBean.getComplainPicList().isEmpty()) {
            if (StringUtils.isNotEmpty(complainBean.getBgSrc())) {
                ivImage.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(complainBean.getBgSrc())
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(ivImage);
                if (AppUtil.supportsTransitions()) {
                    // The transition name must equal the name the image viewer uses for the same
                    // image, here the URL, for the shared-element animation to pair them.
                    ivImage.setTransitionName(complainBean.getBgSrc());
                }
                ivImage.setOnClickListener(this);
            }
        } else {
            if (complainBean.getComplainPicList().size() == 1) {
                ivImage.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(complainBean.getComplainPicList().get(0).getShowImageUrl(context))
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(ivImage);
                if (AppUtil.supportsTransitions()) {
                    // The name is taken from getSrc while the loaded URL comes from
                    // getShowImageUrl, so the name stays the raw source value whichever URL is
                    // shown.
                    ivImage.setTransitionName(complainBean.getComplainPicList().get(0).getSrc());
                }
                ivImage.setOnClickListener(this);
            } else {
                topPicRecycler.setVisibility(View.VISIBLE);
                topPicRecycler.setHasFixedSize(true);

                // The value passed is one third of the screen width after taking off 30dp; on a
                // 1080px-wide screen at density 3 that is (1080 - 90) / 3 = 330px.
                final CommentImageAdapter picAdapter = new CommentImageAdapter(context, ImageFrom.COMPLAIN_TOP, 0, (ConfigUtils.getScreenSize(context)[0] - ConfigUtils.dp2px(context, 30.0F)) / 3, this);
                picGridLayoutManager = new AutoAdaptHeightGridLayoutManager(context, 3, RecyclerView.HORIZONTAL, topPicRecycler);
                topPicRecycler.setLayoutManager(picGridLayoutManager);
                topPicRecycler.setAdapter(picAdapter);

                // picList is built once and shared by the collapse and expand branches, so each
                // toggle only swaps which slice the adapter holds.
                final List<CommentPicBean> picList = convertComplainPics();

                //超过三个自动折叠，增加展开，收起功能
                if (complainBean.getComplainPicList().size() > 3) {
                    tvImageFlex.setVisibility(View.VISIBLE);
                    tvImageFlex.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The toggle state is read from the adapter itself: exactly 3 items
                            // means collapsed, so the tap expands to the full list; any other
                            // count collapses back to the first 3.
                            Drawable imageFlex;
                            if (picAdapter.getItemCount() == 3) {
                                imageFlex = context.getResources().getDrawable(R.drawable.ic_complain_image_shrink);
                                imageFlex.setBounds(0, 0, imageFlex.getMinimumWidth(), imageFlex.getMinimumHeight());
                                tvImageFlex.setText(R.string.string_complain_image_flex_shrink);
                                tvImageFlex.setCompoundDrawables(null, null, imageFlex, null);
                                picAdapter.setData(picList);
                            } else {
                                imageFlex = context.getResources().getDrawable(R.drawable.ic_complain_image_more);
                                imageFlex.setBounds(0, 0, imageFlex.getMinimumWidth(), imageFlex.getMinimumHeight());
                                tvImageFlex.setText(R.string.string_complain_image_flex_more);
                                tvImageFlex.setCompoundDrawables(null, null, imageFlex, null);
                                picAdapter.setData(picList.subList(0, 3));
                            }
                            // The grid is laid out again because its height depends on how many
                            // cells it holds, and the list scrolls to the top so the resized
                            // header stays in view.
                            topPicRecycler.requestLayout();
                            recyclerView.scrollToPosition(0);
                        }
                    });
                    picAdapter.setData(picList.subList(0, 3));
                } else {
                    picAdapter.setData(picList);
                }
            }
        }
        // The header takes adapter position 0, so comment row n sits at position n + 1, the offset
        // used in onActivityReenter and mapSharedElements.
        topHeaderWrapper = new com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper<>(recyclerView, commentAdapter);
        topHeaderWrapper.addHeaderView(header);
    }

    /**
     * Copies commentId, sort, src and srcHigh from each complaint picture into a new
     * CommentPicBean, keeping list order; the caller must have checked that the picture list is
     * non-null.
     */
    private List<CommentPicBean> convertComplainPics() {
        List<CommentPicBean> list = new ArrayList<>();
        for (GameForumComplainVo.GameForumComplainBean.ComplainPicBean item : complainBean.getComplainPicList()) {
            CommentPicBean picBean = new CommentPicBean();
            picBean.setCommentId(item.getCommentId());
            picBean.setSort(item.getSort());
            picBean.setSrc(item.getSrc());
            picBean.setSrcHigh(item.getSrcHigh());
            list.add(picBean);
        }
        return list;
    }

    private void loadFirstPage() {
        // Resets the no-more-data flag and shows the loading footer before asking again for page
        // 1. isLoading is cleared here, so a load-more answer still pending can arrive after this
        // request is sent.
        refreshLayout.resetNoMoreData();
        ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showLoading();
        isLoading = false;
        pageSize = 10;
        pageIndex = 1;
        presenter.getComplainCommentList(complainId, String.valueOf(pageSize), String.valueOf(pageIndex));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_default_title_back_iv:
                finish();
                break;
            // The single header image opens the viewer with every complaint picture when a list
            // exists, or with one bean holding only bgSrc; in both cases the viewer starts at
            // index 0.
            case R.id.item_complainTop_ivImage:
                ImageExhibitionBean data = new ImageExhibitionBean();

                if (complainBean.getComplainPicList() != null && complainBean.getComplainPicList().size() > 0) {
                    data.setImagePreview((ArrayList<CommentPicBean>) convertComplainPics());
                } else {
                    List<CommentPicBean> list = new ArrayList<>();
                    CommentPicBean picBean = new CommentPicBean();
                    picBean.setSrc(complainBean.getBgSrc());
                    list.add(picBean);
                    data.setImagePreview((ArrayList<CommentPicBean>) list);
                }
                onImageClick(ImageFrom.COMPLAIN_TOP, v, 0, 0, data);
                break;
            case R.id.act_complain_btn:
                // needLogin decides whether to go on; when it returns true the dialog is not
                // opened.
                if (needLogin()) {
                    return;
                }
                showComplainDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Skipped while a load-more is in flight or while the refresh layout is in any state other
     * than None, so paging never overlaps a pull-to-refresh; it asks for the current pageIndex,
     * which the last accepted page has already raised.
     */
    private void loadNextPage() {
        // 正在加载或刷新中时不加载下一页
        if (isLoading || refreshLayout.getState() != com.scwang.smartrefresh.layout.constant.RefreshState.None) {
            return;
        }

        isLoading = true;
        presenter.getComplainCommentList(complainId, String.valueOf(pageSize), String.valueOf(pageIndex));
    }

    /**
     * 获取数据成功
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case GAME_FORUM_COMPLAIN_COMMENT_LIST:
                onCommentListLoaded(((DataResponse<GameForumComplainComentListVo>) data).getData());
                break;
            case GAME_FORUM_ADD_COMPLAIN_COMMENT:
                // A code of "1" counts as success; any other code only shows a failure toast and
                // leaves the dialog open.
                if (((CommentResponse) data).getCode().equals("1")) {
                    recyclerView.scrollToPosition(0);
                    //发表成功
                    //避免评论成功后，弹窗没有dismiss的情况
                    if (commentDialog != null && commentDialog.isShowing()) {
                        commentDialog.dismiss();
                    }
                    ToastUtil.show(context, "成功吐槽");
                    // RESULT_OK is set so the caller can tell that a comment was added; the list
                    // reloads from page 1 so the new entry appears.
                    setResult(RESULT_OK);
                    loadFirstPage();
                } else {
                    //发表失败
                    ToastUtil.show(context, "吐槽失败，请稍后再试");
                }
                break;
            case GAME_FORUM_ADD_COMPLAIN_COMMENT_REPLY:
                if (((CommentResponse) data).getCode().equals("1")) {
                    //发表成功
                    //避免评论成功后，弹窗没有dismiss的情况
                    if (commentDialog != null && commentDialog.isShowing()) {
                        commentDialog.dismiss();
                    }
                    ToastUtil.show(context, "成功回复");
                    setResult(RESULT_OK);
                    loadFirstPage();
                } else {
                    //发表失败
                    ToastUtil.show(context, "回复失败，请稍后再试");
                }
                break;
        }
    }

    @Override
    public void onEventError(EventType type, String resultCode, String msg) {
        switch (type) {
            case GAME_FORUM_COMPLAIN_COMMENT_LIST:
                // A failed page leaves the list as it was, and pull-to-refresh and load-more work
                // again.
                refreshLayout.finishRefresh();
                isLoading = false;
                break;
            case GAME_FORUM_ADD_COMPLAIN_COMMENT:
            case GAME_FORUM_ADD_COMPLAIN_COMMENT_REPLY:
                // When the server says a login is needed the login screen opens; otherwise the
                // server message is shown as a toast.
                if (ErrorCode.NEED_LOGIN.getCode().equals(resultCode)) {
                    LoginHelper.startLogin(this);
                } else {
                    ToastUtil.show(context, msg);
                }
                break;
        }
    }

    @Override
    public boolean onReplyLongClick(ComplainListVo.RepListBean repListBean) {
        // Returns false, so the long click is not consumed, when login is needed, and true
        // otherwise.
        if (needLogin()) {
            return false;
        }
        return true;
    }

    @Override
    public void showReplyDialog(ComplainListVo.RepListBean bean) {
        if (needLogin()) {
            return;
        }
        // A new dialog is built only when none is showing, so a second tap while it is open keeps
        // the existing dialog. The reply is sent against the tapped comment's complainCommentId.
        if (commentDialog == null || !commentDialog.isShowing()) {
            commentDialog = new CommentDialog.ReplyDialogBuilder()
                    .setActivity(this)
                    .setListener(new ReplyDialogListener() {

                        @Override
                        public void onCancel(CommentDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                            presenter.replyComplainComment(bean.getComplainCommentId(), content, images);
                        }

                    })
                    .build();
        }
    }

    @Override
    public void onImageClick(ImageFrom type, View v, int itemPosition, int position, ImageExhibitionBean data) {
        //保存当前点击的Item Position便于回弹结束后对Item进行动画
        sharedSourceType = type;
        sharedPosition = itemPosition;


        // The download option is offered for every source except COMMENT_IMAGE, the images inside
        // the comment dialog.
        Intent intent = new Intent(context, ImageExhibitionActivity.class);
        intent.putExtra("image_exhibition_position", position);
        intent.putExtra("image_exhibition_data", data);
        intent.putExtra("image_exhibition_show_download", type != ImageFrom.COMMENT_IMAGE);
        if (AppUtil.supportsTransitions()) {
            // The clicked view's own transition name is passed, so it must match the name the
            // viewer gives the image at the given position.
            startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(this, v, v.getTransitionName()).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /* 图片返回动画 Start */

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras returned by the viewer are kept for mapSharedElements, which reads and then
        // clears them on the next mapping. This reads data.getExtras() without a null check, so
        // the viewer must return an intent that carries extras.
        sharedBundle = new Bundle(data.getExtras());
        if (sharedBundle.getInt("shared_start_position") != sharedBundle.getInt("shared_current_position")) {
            // When the user swiped to another image, the list scrolls so the source row is laid
            // out: header images sit at sharedPosition itself, comment rows at sharedPosition + 1
            // because of the header.
            int position = sharedSourceType == ImageFrom.COMPLAIN_TOP ? sharedPosition : sharedPosition + 1;
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Runs for both exit and reenter mappings. With a saved bundle it swaps the default shared
     * element for the view showing the image the viewer ended on, e.g. start 0 and current 2 maps
     * to grid cell 2; without one it adds the system bar backgrounds to the transition.
     */
    private void mapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (!AppUtil.supportsTransitions()) {
            return;
        }
        if (sharedBundle != null) {
            int startPosition = sharedBundle.getInt("shared_start_position");
            int currentPosition = sharedBundle.getInt("shared_current_position");
            // Only the multi-image grid is remapped for header images; the single ImageView always
            // shows the same image, so its default mapping stands.
            if (sharedSourceType == ImageFrom.COMPLAIN_TOP && topPicRecycler.getVisibility() == View.VISIBLE) {
                // 如果changed了
                if (startPosition != currentPosition) {
                    String newTransitionName;
                    if (complainBean.getComplainPicList() != null && complainBean.getComplainPicList().size() > 0) {
                        newTransitionName = complainBean.getComplainPicList().get(currentPosition).getSrc();
                    } else {
                        newTransitionName = complainBean.getBgSrc();
                    }
                    // The view is looked up through the grid's layout manager by image index; if
                    // that cell is not laid out, the default mapping is kept.
                    View newSharedElement = picGridLayoutManager.findViewByPosition(currentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }
            } else if (sharedSourceType == ImageFrom.COMPLAIN_COMMENT) {
                if (startPosition != currentPosition) {
                    //获取View当前的状态
                    String newTransitionName = commentAdapter.getItem(sharedPosition).getComplainCommentPicMapList().get(currentPosition).getSrc();
                    View newSharedElement = ((ComplainCommentAdapter.CommentViewHolder) recyclerView.getChildViewHolder(linearLayoutManager.findViewByPosition(sharedPosition + 1))).imageLayoutManager.findViewByPosition(currentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }
            } else if (sharedSourceType == ImageFrom.COMMENT_IMAGE) {
                if (startPosition != currentPosition) {
                    //获取View当前的状态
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
            // Cleared so that the next mapping, such as the next exit to the viewer, takes the
            // system-bar path instead of reusing stale positions.
            sharedBundle = null;
        } else {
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

    /* 图片返回动画 End */


    public void onCommentListLoaded(GameForumComplainComentListVo data) {
        // isLoading is captured before any change so that refreshComplete learns whether this
        // answer came from a load-more; it is cleared at the end whatever the outcome.
        boolean loading = isLoading;
        // An empty page marks the end of the list and skips refreshComplete.
        if (data.getComplainCommentList().isEmpty()) {
            ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
        } else {
            // 如果数据需要更新
            if (pageIndex == data.getCurrentPage()) {
                // On page 1 the footer is reset before the adapter is cleared, and old rows are
                // dropped only now, once the new first page has arrived.
                if (pageIndex == 1) {
                    // 对于view状态的清理需要按顺序来
                    ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showLoading();
                    commentAdapter.clear();
                }
                List<ComplainListVo.RepListBean> list = new ArrayList<>();
                for (GameForumComlplainCommentVo item : data.getComplainCommentList()) {
                    ComplainListVo.RepListBean bean = new ComplainListVo.RepListBean();
                    bean.setComment(item.getComment());
                    bean.setComplainCommentId(item.getComplainCommentId());
                    List<CommentPicBean> picBeans = new ArrayList<>();
                    for (GameForumComlplainCommentVo.PicList picBean : item.getComplainCommentPicList()) {
                        CommentPicBean bean1 = new CommentPicBean();
                        bean1.setSrcHigh(picBean.getSrcHigh());
                        bean1.setSrc(picBean.getSrc());
                        bean1.setSort(picBean.getSort());
                        // The server sends the picture's comment id as a string; it must parse as
                        // an int, or Integer.parseInt throws NumberFormatException.
                        bean1.setCommentId(Integer.parseInt(picBean.getCommentId()));
                        picBeans.add(bean1);
                    }
                    bean.setComplainCommentPicMapList(picBeans);
                    bean.setCreateTime(item.getCreateTime());
                    bean.setHeadImgUrl(item.getHeadImgUrl());
                    bean.setNickName(item.getNickName());
                    bean.setReplyCount(item.getReplyCount());
                    bean.setUid(item.getUid());
                    bean.setThumbsUpCount(item.getThumbsUpCount());
                    list.add(bean);
                }
                // Only accepted pages advance pageIndex, so a retry after a failed or rejected
                // page asks for the same page again.
                commentAdapter.addAll(list);
                pageIndex++;
            } else {
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
            }
            com.acmenxd.recyclerview.helper.LoadMoreHelper.refreshComplete(loading, recyclerView, emptyWrapper);
        }
        refreshLayout.finishRefresh();
        isLoading = false;
    }

    /**
     * Same builder as showReplyDialog, but sending posts a new comment on the complaint by its
     * numeric id; topic and type from the dialog are not used.
     */
    private void showComplainDialog() {
        if (commentDialog == null || !commentDialog.isShowing()) {
            commentDialog = new CommentDialog.ReplyDialogBuilder()
                    .setActivity(this)
                    .setListener(new ReplyDialogListener() {

                        @Override
                        public void onCancel(CommentDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                            presenter.addComplainComment(String.valueOf(complainBean.getId()), content, images);
                        }

                    })
                    .build();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to the comment dialog only while it is showing; otherwise only the
        // base class handles them.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
