/*
 * Screen listing all comments on one article, with pull-to-refresh, paging as the list scrolls, an
 * empty-state view, reply dialogs and long-press thumbs-up. Requests go through CommentPresenter,
 * and the results come back to onEvent or onEventError. The two paging fields drive everything:
 * pageCount holds the next page to ask for and is advanced by refreshUI. isLoad tells the adapter
 * whether a response replaces the list or is appended to it.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.model.CommentListVo;
import com.weldalin.piujoy.presenter.CommentPresenter;
import com.weldalin.piujoy.response.CommentListResponse;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.ui.adapter.CommentListAdapter;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.widget.EmptyView;
import com.weldalin.piujoy.widget.dialog.DialogEdit;
import com.weldalin.piujoy.widget.dialog.OnDialogEditClickListener;

public class ActivityCommentList extends BaseActivity implements BaseView<EventType>, CommentListAdapter.OnCommentListener {

    private SwipeRefreshLayout srl;
    private RecyclerView listView;
    private LoadMoreWrapper loadMoreWrapper;
    private CommentListAdapter commentAdapter;
    private EmptyWrapper empTyWrapper;
    private CommentPresenter persenter;
    /**
     * Set by refreshUI: true while the server keeps echoing the page that was requested.
     */
    private boolean canLoadMore;
    private int size = 10;
    /**
     * Next page to request. initRequest resets it to 1, and refreshUI increments it after each
     * matching response.
     */
    private int pageCount = 0;
    /**
     * False for a first-page request, so updateComments replaces the list; true for a load-more
     * request, so it appends.
     */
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
        // Null if the intent carries no "article_id"; it is passed unchanged to every loadComments
        // call.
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
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initRequest();
            }
        });
    }

    @Override
    public void initValue() {
        tvTitle.setText("所有评论");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        commentAdapter = new CommentListAdapter(context, this);
//        加载更多布局封装
        loadMoreWrapper = new LoadMoreWrapper<>(listView, commentAdapter, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View itemView) {
                loadMore();
            }

            @Override
            public void onLoadMoreClick(@NonNull View itemView) {
                loadMore();
            }
        });
        // 0 means the load-more request starts only when the last item is reached.
        loadMoreWrapper.setRefreshBefore(0); //当滚动到列表倒数第几项时开始预加载更多
//      无数据布局封装
        EmptyView empTv = new EmptyView(context);
        // Wrapping order is commentAdapter inside loadMoreWrapper inside empTyWrapper, and the
        // outermost wrapper is the one given to the RecyclerView. Tapping the empty view retries
        // the first page.
        empTyWrapper = new EmptyWrapper<>(listView, loadMoreWrapper, empTv,
                new OnEmptyListener() {
                    @Override
                    public void onEmptyClick(@NonNull View itemView) {
                        initRequest();
                    }
                });
//          设置adapter
        listView.setAdapter(empTyWrapper);
        // initRequest uses persenter, so this must be set before onResume runs.
        persenter=new CommentPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list reloads from page 1 every time the screen comes back to the foreground, not
        // only on first open.
        initRequest();

    }

    private void loadMore() {
        // pageCount was already advanced by the last refreshUI, so this asks for the page after
        // the one shown.
        if (canLoadMore) {
            persenter.loadComments(articleId, String.valueOf(size), String.valueOf(pageCount));
            isLoad = true;
        } else {

            MyApp.showToast(context, "已经加载完所有数据");
        }

    }

    private void initRequest() {
        isLoad = false;
        pageCount = 1;
        persenter.loadComments(articleId,String.valueOf(size),String.valueOf(pageCount));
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

    /**
     * Only a non-empty page changes anything; an empty result leaves the list, pageCount and
     * canLoadMore as they were, apart from stopping the refresh spinner.
     */
    public void refreshUI(CommentListVo data) {
        srl.setRefreshing(false);
        if (!data.getCommentList().isEmpty()) {
            // getCurrentPage is a numeric string, and Integer.valueOf throws if it is not.
            // Example: after a request for page 1 with a response of "1", pageCount becomes 2 and
            // more can load; any other echoed page marks the list finished.
            if (pageCount == Integer.valueOf(data.getCurrentPage())) {
                pageCount++;
                canLoadMore = true;
            } else {
                canLoadMore = false;
                LoadMoreView lmv = (LoadMoreView) loadMoreWrapper.getLoadMoreView();
                lmv.showFinish();
            }

            commentAdapter.updateComments(isLoad, data.getCommentList());
            // Notifies through the outermost wrapper so the empty and load-more rows are
            // recomputed too.
            AdapterUtils.notifyDataSetChanged(listView, empTyWrapper);

        }

    }

    @Override
    public void onEvent(EventType type, Object data) {
        if (type == EventType.COMMENT_LIST) {
            refreshUI(((CommentListResponse) data).getData());
        } else if (type == EventType.ADD_COMMENT_REPLY) {
            MyApp.showToast(context, "回复成功");
        }
    }

    @Override
    public void onEventError(EventType type, String code, String msg) {
        srl.setRefreshing(false);
        // A NEED_LOGIN error code opens the login screen; any other error shows the server
        // message.
        if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            MyApp.showToast(context, msg);
        }
    }

    @Override
    public boolean onCommentLongClick(CommentListVo.CommentListBean data) {
        persenter.thumbsUpComment(data.getArticleCommentId());
        return true;
    }

    /**
     * 回复评论弹框
     */
    @Override
    public void onCommentClick(final CommentListVo.CommentListBean data) {
        // dialogEdit is inherited. A new dialog is built only when none is currently showing, so
        // repeated taps do not stack dialogs.
        if (dialogEdit == null || !dialogEdit.isShowing()) {
            dialogEdit = new DialogEdit(context, new OnDialogEditClickListener() {
                @Override
                public void onCancelListener(DialogEdit dialog, View v, EditText editText) {
                    editText.setText("");
                    dialog.dismiss();
                }

                @Override
                public void onComfrimListener(DialogEdit dialog, View v, EditText editText) {
                    String reply = editText.getText().toString();
                    // An empty reply is not sent, but the dialog closes either way. The third
                    // argument is always an empty string here.
                    if (StringUtil.isNotEmpty(reply)) {
                        persenter.addCommentReply(data.getArticleCommentId(), reply, "");
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void openImageExhibition(ImageSourceType.ImageFrom from, View sharedImg, int position, int currentIndex, ImageExhibitionBean data) {
        // Only currentIndex and data reach the image screen; from, sharedImg and position are not
        // used.
        startActivity(new Intent(context, ImageExhibitionActivity.class)
                .putExtra("image_exhibition_position", currentIndex)
                .putExtra("image_exhibition_data", data));
    }
}
