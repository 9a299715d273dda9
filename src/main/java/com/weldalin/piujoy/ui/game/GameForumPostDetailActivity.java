/*
 * Shows a single game forum post with its comment list beneath it, plus bottom actions to comment,
 * collect and share. On creation it takes a post object, a post id, or both from the launching
 * Intent. loadData shows the post at once when the object is present, and otherwise asks the
 * presenter to fetch it by id. Presenter results come back through onEvent and onEventError, keyed
 * by EventType: the post detail, comment pages, share paths, new comments and collection changes.
 * postId is the shared key for all presenter calls and is replaced by the post's own id whenever a
 * post object is present.
 */
package com.weldalin.piujoy.ui.game;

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

import com.acmenxd.recyclerview.helper.LoadMoreHelper;
import com.weldalin.lib_middle.util.LogUtils;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.GameForumPostPresenter;
import com.weldalin.piujoy.event.CommentListEvent;
import com.weldalin.piujoy.event.PostDetailEvent;
import com.weldalin.piujoy.response.ArticleShareResponse;
import com.weldalin.piujoy.view.PostDetailView;
import com.weldalin.piujoy.model.GameForumPostCommentListVo;
import com.weldalin.piujoy.model.GameForumPostVo.GameForumPostBean;
import com.weldalin.piujoy.ui.adapter.PostCommentAdapter;
import com.weldalin.piujoy.ui.article.BaseDetailActivity;

import java.util.List;
import java.util.Map;

/**
 * 游戏论坛帖子详情
 */
public class GameForumPostDetailActivity extends BaseDetailActivity<GameForumPostPresenter> implements PostDetailView {

    private ImageView backIv;
    private RecyclerView recyclerView;

    private TextView commentTv;
    private ImageView collectIv;
    private ImageView shareIv;

    /**
     * Key for every presenter request. It is filled from the Intent extra in init and overwritten
     * with post.getId() in loadData when a post object was passed.
     */
    private String postId;
    /**
     * Moment the screen was set up; it is passed with postId to recordBrowse in onDestroy.
     */
    private long startTime;
    private PostCommentAdapter adapter;
    /**
     * Post being shown, and the source of the share title and image. It stays null until either
     * the Intent supplies it or the GAME_FORUM_POST_DETAIL event delivers it.
     */
    private GameForumPostBean post;

    @Override protected boolean isTranslucent() {
        return false;
    }

    /**
     * 用于启动该Activity
     *
     * @param context 上下文
     * @return intent
     */
    public static Intent createIntent(Context context, GameForumPostBean p) {
        // Only the bean extra is written, so unless p is null, loadData takes the branch that
        // skips the detail request.
        Intent intent = new Intent(context, GameForumPostDetailActivity.class);
        intent.putExtra("game_forum_post_bean", p);
        return intent;
    }

    @Override
    public GameForumPostPresenter createPresenter() {
        return new GameForumPostPresenter(this);
    }

    @Override
    public void init() {
        startTime = System.currentTimeMillis();
        // Either extra may be absent. A failure while reading them, such as a cast error on the
        // bean, is logged and leaves the field null.
        try {
            postId = getIntent().getStringExtra("game_forum_post_id");
            post = (GameForumPostBean) getIntent().getSerializableExtra("game_forum_post_bean");
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.app_activity_game_forum_post_detail);
        // Sends the shared-element mapping used when leaving this screen through the inherited
        // adjustSharedElements.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                adjustSharedElements(names, sharedElements);
            }
        });

        // The error and empty retry actions both rerun loadData, which reissues whichever request
        // is still needed.
        initStatusView(
                (StatusView) findViewById(R.id.app_id_activity_article_detail_status_view)
                , v -> onErrorRetry(v), v -> onEmptyRetry(v));
        statusView.setLoadingView(R.layout.app_layout_loading_article_detail);
        backIv = (ImageView) findViewById(R.id.app_id_activity_article_detail_iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.app_id_activity_article_detail_rv);

        commentTv = (TextView) findViewById(R.id.app_id_activity_article_detail_bottom_comment_tv);
        collectIv = (ImageView) findViewById(R.id.app_id_activity_article_detail_bottom_collect_iv);
        shareIv = (ImageView) findViewById(R.id.app_id_activity_article_detail_bottom_share_iv);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // Blocking descendant focus keeps child views of the list from taking focus.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // adapterListener is a field initializer, so it is already set when initView runs, even
        // though it is declared at the end of the class.
        adapter = new PostCommentAdapter(context, adapterListener);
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
        commentTv.setOnClickListener(this);
        collectIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The loading view goes up first. With a post in hand it is replaced at once and only
        // comments are requested; otherwise content appears when the detail event arrives, or the
        // error view appears on failure.
        statusView.showLoading();
        if (post == null) {
            ((GameForumPostPresenter) presenter).loadPostDetail(postId);
        } else {
            statusView.showContent();
            postId = post.getId();
            adapter.setPost(post);
            recyclerView.setAdapter(adapter);
            ((GameForumPostPresenter) presenter).loadCommentList(postId, false);
        }
    }

    @Override
    public void onEvent(EventType et, Object model) {
        // Detail arrived: the post is bound, the adapter attached, and the first comment page
        // requested with false, the same call loadData makes when the post came from the Intent.
        if (et == EventType.GAME_FORUM_POST_DETAIL) {
            statusView.showContent();
            this.post = ((PostDetailEvent) model).getData();
            adapter.setPost(this.post);
            recyclerView.setAdapter(adapter);
            ((GameForumPostPresenter) presenter).loadCommentList(postId, false);

        } else if (et == EventType.GAME_FORUM_POST_COMMENT_LIST) {
            GameForumPostCommentListVo m = ((CommentListEvent) model).getData();
            // An adapter with no comments yet takes the list directly and reports a refresh
            // completion.
            if (adapter.getCommentCount() == 0) {
                adapter.setCommentList(m);
                LoadMoreHelper.refreshComplete(false, recyclerView, adapter);
            } else {
                // Computed before the adapter receives the new list. It is true when the new list
                // is no longer than what is already held; for example, 20 held and 20 returned
                // means nothing new arrived. The value is passed to loadMoreComplete.
                boolean hasLoadAll = m != null && m.getPostCommentList() != null
                        && adapter.getCommentCount() == m.getPostCommentList().size();
                adapter.setCommentList(m);
                // The nested comment adapter, when present, also gets the list and reports
                // load-more completion; without it only a refresh completion is reported.
                if (adapter.getCommentAdapter() != null) {
                    adapter.getCommentAdapter().setCommentList(m);
                    LoadMoreHelper.loadMoreComplete(hasLoadAll, recyclerView, adapter.getCommentAdapter());
                } else {
                    LoadMoreHelper.refreshComplete(false, recyclerView, adapter);
                }
            }
        } else if (et == EventType.ARTICLE_SHARE_PATH) {
            ArticleShareResponse data = (ArticleShareResponse) model;
            GameForumPostBean bean = post;
            // The extra carries the index the share path was requested with. A value of -1 comes
            // from the bottom share icon and opens the share panel; any other value is the
            // platform index from the adapter's onShareClick and shares straight to that platform.
            int type = (Integer) data.getExtra();
            if (type == -1) {
                // 启动分享
                ((GameForumPostPresenter) presenter).showShare(this, bean.getTopic(),
                        bean.getShareImg(), data.getData(), postId);
            } else {
                ((GameForumPostPresenter) presenter).shareToPlatform(type, this, bean.getTopic(),
                        bean.getShareImg(), data.getData());
            }
        } else if (et == EventType.GAME_FORUM_POST_ADD_COMMENT) {
            // 关闭对话框
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            ToastUtil.show(this, getString(R.string.string_comment_success));
            // RESULT_OK tells the caller a comment was added, and the comment list is then
            // reloaded with true.
            setResult(RESULT_OK);
            ((GameForumPostPresenter) presenter).loadCommentList(postId, true);
        } else if (et == EventType.ADD_COLLECTION) {
            // 添加收藏成功
            isCollected = true;
            ToastUtil.show(this, getString(R.string.string_collection_success));
            collectIv.setImageResource(R.drawable.app_ic_collected);
        } else if (et == EventType.DELETE_COLLECTION) {
            // 取消收藏
            isCollected = false;
            ToastUtil.show(this, getString(R.string.string_dis_collection));
            collectIv.setImageResource(R.drawable.app_ic_collect);
        }
    }

    @Override
    public void onEventError(EventType et, String code, String msg) {
        // Only a failed detail load switches to the error view. A failed comment post opens login
        // when the code is NEED_LOGIN and otherwise shows the returned message; other failures are
        // ignored here.
        if (et == EventType.GAME_FORUM_POST_DETAIL) {
            statusView.showError();
        } else if (et == EventType.GAME_FORUM_POST_ADD_COMMENT) {
            if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
                LoginHelper.startLogin(this);
            } else {
                ToastUtil.show(getContext(), msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_activity_article_detail_iv_back:
                finish();
                break;
            case R.id.app_id_activity_article_detail_bottom_comment_tv:
                // needLogin returning true stops the click before the comment dialog opens.
                if (needLogin()) return;
                showCommentDialog(postId);
                break;
            case R.id.app_id_activity_article_detail_bottom_collect_iv:
                if (needLogin()) return;
                ((GameForumPostPresenter) presenter).changeCollection(postId, !isCollected);
                break;
            case R.id.app_id_activity_article_detail_bottom_share_iv:
                ((GameForumPostPresenter) presenter).requestSharePath(postId, -1);
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request codes 1 or 3 reloads the comment list with true, the
        // same reload done after a comment is added.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 3)) {
            ((GameForumPostPresenter) presenter).loadCommentList(postId, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Records the viewing session on the way out, using startTime from init and the current
        // postId.
        super.onDestroy();
        ((GameForumPostPresenter) presenter).recordBrowse(startTime, postId);
    }

    /**
     * Callbacks from items inside the list. A share index is forwarded as the share-path extra,
     * and the comment action applies the same login check as the bottom bar.
     */
    private PostCommentAdapter.OnPostActionListener adapterListener = new PostCommentAdapter.OnPostActionListener() {
        @Override public void onShareClick(int index) {
            ((GameForumPostPresenter) presenter).requestSharePath(postId, index);
        }

        @Override public void onCommentClick() {
            if (!needLogin()) showCommentDialog(postId);
        }
    };
}
