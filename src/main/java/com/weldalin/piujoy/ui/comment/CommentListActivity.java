/*
 * Lists the comments of one article, whose id comes from the "article_id" extra set by newIntent,
 * with pull-to-refresh, paging and a reply dialog. CommentPresenter does the requests. onEvent and
 * onEventError route list replies into showComments, which uses the loading flag to tell a
 * next-page reply from a first-page reply and drives the status view, the refresh layout and the
 * adapter. Posting a comment or reply reloads page one, and a new article comment or a thumbs-up
 * makes finish return RESULT_OK. Tapping a comment image opens ImageExhibitionActivity with a
 * shared-element transition; the positions returned by that screen are used to remap the returning
 * element.
 */
package com.weldalin.piujoy.ui.comment;

import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.acmenxd.recyclerview.helper.LoadMoreHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.CommentListVo;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.presenter.CommentPresenter;
import com.weldalin.piujoy.response.CommentListResponse;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.ui.adapter.CommentListAdapter;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;

import java.util.List;
import java.util.Map;

public class CommentListActivity extends BaseActivity implements BaseView<EventType>, CommentListAdapter.OnCommentListener {

    private static final int PAGE_SIZE = 10;
    private static final int FIRST_PAGE = 1;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private CommentListAdapter commentAdapter;
    private LinearLayoutManager layoutManager;

    private ImageView backView;
    private TextView titleView;

    private int pageSize = PAGE_SIZE;
    /**
     * Next page to request; FIRST_PAGE means page one has not yet come back, so load-more is
     * refused.
     */
    private int pageNo = FIRST_PAGE;
    private String articleId;
    /**
     * Set by a successful article comment or thumbs-up; finish turns it into RESULT_OK.
     */
    private boolean hasChanged;

    /**
     * True only between loadNextPage and the matching reply; showComments reads it to tell a
     * load-more reply from a first-page reply.
     */
    private boolean loading = false;
    /**
     * Extras returned by the image viewer. They are held from onActivityReenter until
     * prepareSharedElements uses them once.
     */
    private Bundle sharedBundle;
    private ImageSourceType.ImageFrom sharedType;
    /**
     * Adapter position of the comment whose image opened the viewer; used to scroll back to that
     * row and find it again.
     */
    private int sharedPosition;

    @Override
    public CommentPresenter createPresenter() {
        return new CommentPresenter(this);
    }

    /**
     * 打开{@link CommentListActivity}的{@code Intent}
     *
     * @param articleId    文章id
     */
    public static Intent newIntent(Context context, String articleId) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("article_id", articleId);
        return intent;
    }

    @Override
    public void init() {
        // Read before initView so every request built later has the article id.
        articleId = getIntent().getStringExtra("article_id");
    }

    @Override
    public void initView() {

        setContentView(R.layout.app_activity_article_comment);

        if (AppUtil.supportsTransitions()) {
            // The exit callback runs both when leaving for the viewer and when coming back.
            // prepareSharedElements tells the two cases apart by whether sharedBundle is set.
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    prepareSharedElements(names, sharedElements);
                }
            });
        }

        // Both the error and the empty retry rerun initValue, which shows loading and asks for
        // page one again.
        initStatusView((StatusView) findViewById(R.id.app_layout_refresh_status_layout), v -> onErrorRetry(v), v -> onEmptyRetry(v));

        refreshLayout = (RefreshLayout) findView(R.id.app_layout_refresh_sr_layout);
        recyclerView = (RecyclerView) findView(R.id.app_layout_refresh_rv);

        backView = (ImageView) findView(R.id.app_id_title_back_iv);
        titleView = (TextView) findView(R.id.app_id_title_title_tv);
        titleView.setText(R.string.string_comment_title);

        // The bottom padding together with clipping turned off lets list rows draw in the bottom
        // strip while the last rows can still scroll clear of it.
        refreshLayout.getLayout().setPadding(statusView.getLeft(), statusView.getTop(), statusView.getRight(), getResources().getDimensionPixelOffset(R.dimen.dp_72));
        refreshLayout.getLayout().setClipChildren(false);
        refreshLayout.getLayout().setClipToPadding(false);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        commentAdapter = new CommentListAdapter(context, this);
        recyclerView.setAdapter(commentAdapter);
    }

    private void onEmptyRetry(View v) {
        initValue();
    }

    private void onErrorRetry(View v) {
        initValue();

    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh during a next-page request is ended at once, so two replies
                // never race over pageNo.
                if (loading) {
                    CommentListActivity.this.refreshLayout.finishRefresh();
                } else {
                    loadFirstPage();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more is refused until page one has arrived, because pageNo would still
                // point at page one.
                if (loading || pageNo == FIRST_PAGE) return;
                loadNextPage();
            }
        });
        findViewById(R.id.app_reply_btn).setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // Used for the first load and by both status-view retries; the status view shows loading
        // until showComments switches it.
        statusView.showLoading();
        loadFirstPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_title_back_iv:
                finish();
                break;
            case R.id.app_reply_btn://文章评论
                // The bottom reply button always comments on the article itself, not on a comment.
                showReplyDialog(articleId, true);
                break;
        }
    }

    public void onEvent(EventType eventType, Object aData) {
        if (eventType == EventType.COMMENT_LIST) {
            CommentListResponse result = (CommentListResponse) aData;
            showComments(result.getData());
        } else if (eventType == EventType.ADD_COMMENT_REPLY || eventType == EventType.ADD_ARTICLE_COMMENT) {
            // After a successful post the dialog is closed and page one is reloaded, so the new
            // entry appears. Only an article comment marks hasChanged; a reply to a comment does
            // not.
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            ToastUtil.show(this, getString(R.string.string_comment_success));
            loadFirstPage();
            if (eventType == EventType.ADD_ARTICLE_COMMENT) {
                hasChanged = true;
            }
        } else if (eventType == EventType.COMMENT_THUMBS_UP) {
            hasChanged = true;
        }
    }

    @Override
    public void onEventError(EventType eventType, String errorCode, String msg) {
        if (eventType == EventType.COMMENT_LIST) {
            // A failed list request goes through the same path as an empty reply: it shows the
            // empty state, or the no-more-data footer during a load-more.
            showComments(null);
        } else if (eventType == EventType.ADD_COMMENT_REPLY || eventType == EventType.ADD_ARTICLE_COMMENT) {
            // A post that needs login opens the login screen and leaves the dialog open with its
            // text; other failures show the server message.
            if (ErrorCode.NEED_LOGIN.getCode().equals(errorCode)) {
                LoginHelper.startLogin(CommentListActivity.this);
            } else {
                ToastUtil.show(this, msg);
            }
        }
    }

    /**
     * 评论长按
     *
     * @param data model
     */
    @Override
    public boolean onCommentLongClick(CommentListVo.CommentListBean data) {
        // Returning false when blocked leaves the long press unconsumed.
        if(isActionBlocked()) return false;

        ((CommentPresenter)presenter).thumbsUpComment(data.getArticleCommentId());
        return true;
    }

    @Override
    public void onCommentClick(CommentListVo.CommentListBean data) {
        if(isActionBlocked()) return;
        showReplyDialog(data.getArticleCommentId(), false);
    }

    @Override
    public void openImageExhibition(ImageSourceType.ImageFrom from, View sharedImg, int position, int currentIndex, ImageExhibitionBean data) {
        // Remembered so that onActivityReenter and prepareSharedElements can find the same row and
        // image source on return.
        this.sharedType = from;
        this.sharedPosition = position;
        Intent intent = new Intent(context, ImageExhibitionActivity.class);
        intent.putExtra("image_exhibition_position", currentIndex);
        intent.putExtra("image_exhibition_data", data);
        // The download option is offered for every source except images inside the reply dialog.
        intent.putExtra("image_exhibition_show_download", from != ImageSourceType.ImageFrom.COMMENT_IMAGE);
        if (AppUtil.supportsTransitions()) {
            // The tapped image's own transition name pairs it with the matching view in the
            // viewer.
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, sharedImg, sharedImg.getTransitionName()).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * 加载首页数据
     */
    private void loadFirstPage() {
        // A first-page request is never a load-more, so loading stays false and showComments
        // replaces the list and ends the refresh.
        loading = false;
        pageNo = FIRST_PAGE;
        ((CommentPresenter) presenter).loadComments(articleId, String.valueOf(pageSize), String.valueOf(pageNo));
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Requests the current pageNo, which already names the next page; showComments raises it.
        loading = true;
        ((CommentPresenter) presenter).loadComments(articleId, String.valueOf(pageSize), String.valueOf(pageNo));
    }

    /**
     * 显示评论消息数据
     *
     * @param data 数据
     */
    private void showComments(CommentListVo data) {
        // Captured first because loading is cleared at the end, and every branch below depends on
        // whether this reply answered a load-more.
        boolean wasLoading = loading;
        if (data != null && data.getCommentList() != null && !data.getCommentList().isEmpty()) {
            if (!wasLoading) {
                statusView.showContent();
            }
            // Example with totalPage 3: a reply while pageNo is 3 raises it to 4. On a load-more
            // this ends the load and, since 4 > 3, marks no more data. A reply with pageNo already
            // past totalPage changes nothing but the footer.
            if (pageNo <= data.getTotalPage()) {
                pageNo++;
                if (wasLoading) {
                    refreshLayout.finishLoadMore();
                    // The reply to the last page: there is nothing more to ask for.
                    if (pageNo > data.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                if (wasLoading) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
            // Passes wasLoading to the adapter together with the page's comments.
            commentAdapter.updateComments(wasLoading, data.getCommentList());
            LoadMoreHelper.refreshComplete(wasLoading, recyclerView, commentAdapter);
        } else {
            // An empty or failed reply ends a load-more with no more data, or shows the empty
            // state for page one.
            if (wasLoading) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                statusView.showEmpty();
            }
        }
        // Only a first-page reply ends the pull-to-refresh, since only loadFirstPage starts one.
        if (!wasLoading) {
            refreshLayout.finishRefresh();
        }
        // Cleared after every reply so that both refresh and load-more are accepted again.
        loading = false;
    }

    /*=============================================回复===========================================*/

    /**
     * 显示回复对话框
     *
     * @param id               被回复对象的id
     * @param isArticleComment 是否是文章评论
     */
    private void showReplyDialog(String id, boolean isArticleComment) {
        // While a dialog is showing, a second tap does not build another one.
        if (commentDialog != null && commentDialog.isShowing()) {
            return;
        }
        commentDialog = new CommentDialog.ReplyDialogBuilder()
                .setActivity(this)
                .setListener(new ReplyDialogListener() {

                    @Override
                    public void onCancel(CommentDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                        // An article comment posts to articleId and ignores id; a reply posts to
                        // the tapped comment's id.
                        if (isArticleComment) {
                            ((CommentPresenter) presenter).addArticleComment(content, images, articleId);
                        } else {
                            ((CommentPresenter) presenter).addCommentReply(id, content, images);
                        }
                    }
                }).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the reply dialog only while it is showing; otherwise they are
        // dropped after the base handling.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the viewer's extras, which hold the image position the viewer started on and the
        // one it ended on.
        sharedBundle = new Bundle(data.getExtras());
        int mStartingPosition = sharedBundle.getInt("shared_start_position");
        int mCurrentPosition = sharedBundle.getInt("shared_current_position");
        // If the user paged to another image, the comment row is scrolled back into view so that
        // prepareSharedElements can find its views.
        if (mStartingPosition != mCurrentPosition) {
            recyclerView.scrollToPosition(sharedPosition);
        }
    }

    @Override
    public void finish() {
        int code = RESULT_CANCELED;
        // RESULT_OK reports that a new article comment or thumbs-up happened in this session;
        // otherwise the caller gets RESULT_CANCELED.
        if (hasChanged) {
            code = RESULT_OK;
        }
        setResult(code);
        super.finish();
    }

    private void prepareSharedElements(List<String> names, Map<String, View> sharedElements) {

        if (!AppUtil.supportsTransitions()) return;

        // A saved bundle means this call is for the return from the viewer; without one it is the
        // outgoing exit.
        if (sharedBundle != null) {

            int mStartingPosition = sharedBundle.getInt("shared_start_position");
            int mCurrentPosition = sharedBundle.getInt("shared_current_position");

            // Example: the viewer opened on picture 0 and ended on picture 2. The row at
            // sharedPosition is found, and its third picture view and that picture's src become
            // the only shared element.
            if (sharedType == ImageSourceType.ImageFrom.COMPLAIN_LIST_COMMENT) {

                if (mStartingPosition != mCurrentPosition) {
                    CommentListVo.CommentListBean data = commentAdapter.getItem(sharedPosition);
                    List<CommentPicBean> imgDatas = data.getCommentPicList();
                    String newTransitionName = imgDatas.get(mCurrentPosition).getSrc();
                    CommentListAdapter.CommentHolder holder = ((CommentListAdapter.CommentHolder) recyclerView.getChildViewHolder(layoutManager.findViewByPosition(sharedPosition)));
                    View newSharedElement = holder.picLayoutManager.findViewByPosition(mCurrentPosition);
                    // If the picture view is not laid out, the default mapping is kept.
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }

            } else if (sharedType == ImageSourceType.ImageFrom.COMMENT_IMAGE) {
                if (mStartingPosition != mCurrentPosition) {
                    String newTransitionName = commentDialog.getTransitionName(mCurrentPosition);
                    View newSharedElement = commentDialog.getSharedView(mCurrentPosition);
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }
            }
            // Cleared so that the next exit takes the outgoing branch.
            sharedBundle = null;
        } else {
            // On the outgoing exit, the status and navigation bar backgrounds are added as shared
            // elements when they exist.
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
