/*
 * Screen for one comment and its replies, for either an article comment or a complain comment,
 * chosen by the intent's "data_type". The parent comment is drawn in a header row from the
 * ReplyCommentData passed in the intent. Replies are fetched page by page through the
 * ReplyPresenter for that type. Both response shapes are converted into ReplyBean so a single
 * ReplyAdapter shows either kind. Posting a reply bypasses the presenter and sends the request
 * directly, then reports the result as a toast.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.listener.OnLoadMoreListener;
import com.acmenxd.recyclerview.wrapper.EmptyWrapper;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.CommentReplyVo;
import com.weldalin.piujoy.model.ComplainCommentReplyListVo;
import com.weldalin.piujoy.model.ReplyBean;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.presenter.ReplyPresenter;
import com.weldalin.piujoy.response.CommentReplyResponse;
import com.weldalin.piujoy.response.ComplainReplyResponse;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.ui.adapter.ReplyAdapter;
import com.weldalin.piujoy.widget.EmptyView;
import com.weldalin.piujoy.widget.dialog.DialogEdit;
import com.weldalin.piujoy.widget.dialog.OnDialogEditClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 评论回复列表页面
 */

public class ActivityReplyComment extends BaseActivity implements BaseView<EventType>, ReplyAdapter.OnReplyThumbsUpListener {
    /**
     * Compared against ReplyPresenter.TYPE_ARTICLE and TYPE_COMPLAIN; it decides which presenter,
     * title, endpoints and response type are used.
     */
    private int dataType = 0;
    private RecyclerView listView;
    private boolean canLoadMore;
    private RelativeLayout headerView;
    private LinearLayoutManager linearLayoutManager;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private EmptyWrapper mEmptyWarpper;
    /**
     * Only one of these two presenters is created in initValue, matching dataType; the other stays
     * null.
     */
    private ReplyPresenter commentReplyPersenter;
    private ReplyPresenter complainReplyPersenter;
    private LoadMoreWrapper loadMoreWrapper;
    private ReplyAdapter replyAdapter;
    private ReplyCommentData replyCommentData;
    private TextView tvTitle;
    private ImageView ivBack;
    private int size = 10;
    /**
     * Next page to request: refresh sets it to 1, and each refreshUI increments it when the echoed
     * page matches.
     */
    private int pageCount = 0;
    private boolean isLoad  = false;
    /**
     * Complain replies report currentPage as an int; a page above 1 is appended, while page 1
     * replaces the list.
     */
    private BaseIView<ComplainCommentReplyListVo> complainReplyIview = new BaseIView<ComplainCommentReplyListVo>() {
        @Override
        public void refreshUI(ComplainCommentReplyListVo data) {
            if (!data.getRepList().isEmpty()) {
                // Example: request page 2 and receive currentPage 2, so pageCount becomes 3; a
                // mismatch stops further loading.
                if (pageCount == data.getCurrentPage()) {
                    pageCount++;
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                ArrayList<ReplyBean> replies = new ArrayList<>();
                for (ComplainCommentReplyListVo.RepListBean b : data.getRepList()) {
                    replies.add(reply(b.getComplainCommentReplyId(), b.getReplyNickName(), b.getHeadImgUrl(), b.getCreateTime(),
                            b.getComment(), b.getThumbsUpCount(), b.getComplainCommentReplyPicMapList()));
                }
                replyAdapter.setData(data.getCurrentPage() > 1, replies);
                AdapterUtils.notifyDataSetChanged(listView, loadMoreWrapper);
            }
        }
    };
    /**
     * Same paging logic as complainReplyIview, but currentPage arrives as a numeric string and is
     * parsed with Integer.valueOf, which throws on anything else.
     */
    private BaseIView<CommentReplyVo> commentReplyIView = new BaseIView<CommentReplyVo>() {
        @Override
        public void refreshUI(CommentReplyVo data) {
            if (!data.getArtCommentReplyList().isEmpty()) {
                if (pageCount == Integer.valueOf(data.getCurrentPage())) {
                    pageCount++;
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                ArrayList<ReplyBean> replies = new ArrayList<>();
                for (CommentReplyVo.ArtCommentReplyListBean b : data.getArtCommentReplyList()) {
                    // getHeadImgUrl is not typed String in this bean, so it is cast before it is
                    // mapped.
                    replies.add(reply(b.getArticleCommentReplyId(), b.getReplyNickName(), (String) b.getHeadImgUrl(), b.getCreateTime(),
                            b.getComment(), b.getThumbsUpCount(), b.getCommentReplyPicMapList()));
                }
                replyAdapter.setData(Integer.valueOf(data.getCurrentPage()) > 1, replies);
                // Notifies through loadMoreWrapper, the outermost adapter, so the header, empty
                // and load-more rows are all rebuilt.
                AdapterUtils.notifyDataSetChanged(listView, loadMoreWrapper);
            }
        }
    };

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void init() {
        // Defaults to 0 when the extra is absent.
        dataType = getIntent().getIntExtra("data_type", 0);
        // May be null; refresh and initHeaderView then do nothing, which leaves the header hidden
        // and no request sent.
        replyCommentData = (ReplyCommentData) getIntent().getSerializableExtra("reply_data_comment");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_comment);
        listView = (RecyclerView) findView(R.id.act_comment_listview);
        ivBack = (ImageView) findView(R.id.com_title_ivBack);
        tvTitle = (TextView) findView(R.id.com_title_tv);
        // Inflated without a parent, so its own layout params are not applied until the header
        // wrapper attaches it.
        headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_comment, null);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        replyAdapter = new ReplyAdapter(context, this);
//        头部布局封装
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(listView, replyAdapter);
        mHeaderAndFooterWrapper.addHeaderView(headerView);
        // Stays hidden unless initHeaderView has data to fill it.
        headerView.setVisibility(View.GONE);

        //      无数据布局封装
        EmptyView empTv = new EmptyView(context);
        mEmptyWarpper = new EmptyWrapper(listView, mHeaderAndFooterWrapper, empTv, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                refresh();
            }
        });
        // A dataType matching neither constant creates no presenter and leaves the title unset.
        if (dataType == ReplyPresenter.TYPE_ARTICLE) {
            tvTitle.setText("所有评论");
            commentReplyPersenter = new ReplyPresenter(this);
        } else if (dataType == ReplyPresenter.TYPE_COMPLAIN) {
            tvTitle.setText("每日一喷");
            complainReplyPersenter = new ReplyPresenter(this);
        }
//    加载更多布局封装
        loadMoreWrapper = new LoadMoreWrapper(listView, mEmptyWarpper, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View itemView) {
                loadMore();
            }
        });
        // Fills the header after the presenters exist, because its thumbs-up click calls them.
        initHeaderView();
//          设置adapter
        listView.setAdapter(loadMoreWrapper);
        refresh();
    }

    /**
     * Unlike the comment list screen, nothing tells the user when no more pages remain.
     */
    private void loadMore() {

        if (dataType == ReplyPresenter.TYPE_ARTICLE) {
            if (canLoadMore) {
                commentReplyPersenter.getReplyList(dataType, replyCommentData.id, pageCount, size);
            }
        } else if (dataType == ReplyPresenter.TYPE_COMPLAIN) {
            if (canLoadMore) {
                complainReplyPersenter.getReplyList(dataType, replyCommentData.id, pageCount, size);
            }
        }
    }

    /**
     * 从第一页重新请求回复数据
     */
    private void refresh() {
        // Reset before the null check, so a later loadMore also starts from page 1.
        pageCount = 1;
        if (replyCommentData != null) {

            if (dataType == ReplyPresenter.TYPE_COMPLAIN) {
                complainReplyPersenter.getReplyList(dataType, replyCommentData.id, pageCount, size);
            } else if (dataType == ReplyPresenter.TYPE_ARTICLE) {
                commentReplyPersenter.getReplyList(dataType, replyCommentData.id, pageCount, size);
            }
        }
    }

    private void initHeaderView() {
        if (replyCommentData != null) {
            ImageView ivHead = headerView.findViewById(R.id.item_comment_ivHead);
            ImageView ivThumbsUp = headerView.findViewById(R.id.item_comment_ivThumbsUp);
            TextView tvNick = headerView.findViewById(R.id.item_comment_tvNick);
            TextView tvTime = headerView.findViewById(R.id.item_comment_tvTime);
            TextView tvReply = headerView.findViewById(R.id.item_comment_tvReply);
            TextView tvReplyCount = headerView.findViewById(R.id.item_comment_tvReplyCount);
            TextView tvThumbsUp = headerView.findViewById(R.id.item_comment_tvThumbsUp);
            View tvReplyCountIv = headerView.findViewById(R.id.item_comment_tvReplyCountIv);
            // The header reuses the comment row layout, so its reply-count parts are hidden here
            // and below.
            tvReplyCountIv.setVisibility(View.GONE);
            TextView tvContent = headerView.findViewById(R.id.item_comment_tvContent);
            Glide.with(context).load(replyCommentData.headUrl).into(ivHead);
            tvNick.setText(replyCommentData.nickName);
            tvTime.setText(replyCommentData.time);
            tvContent.setText(replyCommentData.content);
            tvThumbsUp.setText(replyCommentData.thumbsUp);
            ivThumbsUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataType == ReplyPresenter.TYPE_COMPLAIN) {
                        complainReplyPersenter.thumbsUpComment(dataType, replyCommentData.id);
                    } else if (dataType == ReplyPresenter.TYPE_ARTICLE) {
                        commentReplyPersenter.thumbsUpComment(dataType, replyCommentData.id);
                    }
                    // The icon turns red as soon as the request is issued, without waiting for the
                    // server's answer.
                    ivThumbsUp.setImageResource(R.drawable.detail_zan_red);
                }
            });
            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reply();

                }
            });
            tvReplyCount.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
        }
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

    private void reply() {
        // dialogEdit is inherited; a new dialog is created only if none is showing.
        if (dialogEdit == null || !dialogEdit.isShowing()) {
            dialogEdit = new DialogEdit(context, new OnDialogEditClickListener() {
                @Override
                public void onCancelListener(DialogEdit dialog, View v, EditText editText) {
                    editText.setText("");
                    dialog.dismiss();
                }

                @Override
                public void onComfrimListener(DialogEdit dialog, View v, EditText editText) {
                    String content = editText.getText().toString();
                    // A non-empty reply goes to sendReply, which dismisses the dialog itself; an
                    // empty one just closes it.
                    if (StringUtil.isNotEmpty(content)) {

                        sendReply(content);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * UTF-8 is always supported, so the checked exception is rethrown unchecked. Example: "a b&c"
     * becomes "a+b%26c".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendReply(String content) {
        // Builds the endpoint and a form-style parameter string from dataType. The comment text is
        // URL-encoded, while the id is inserted as it stands. For any other dataType the body
        // stays empty and the URL is just baseUrl.
        String url = ApiUrls.baseUrl;
        String body = "";
        if (dataType == ReplyPresenter.TYPE_ARTICLE) {
            url += "/articleCommentReply/addArticleCommentReply";
            body = "articleCommentId=" + replyCommentData.id + "&comment=" + encodeParam(content);
        } else if (dataType == ReplyPresenter.TYPE_COMPLAIN) {
            url += "/complainCommentReply/addComplainCommentReply";
            body = "complainCommentId=" + replyCommentData.id + "&comment=" + encodeParam(content);
        }

        OkgoUtil.get(url, body, context, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // parserBody is left empty, so only the code and message of the response are read.
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> c) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                // Code "1" means success and "-1" sends the user to log in; the reply list is not
                // reloaded either way.
                if (baseResponse.getCode().equals("1")) {
                    MyApp.showToast(context, "回复成功");

                } else if (baseResponse.getCode().equals("-1")) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    MyApp.showToast(context, baseResponse.getMsg());
                }
            }


        });
        // The dialog closes as soon as the request is started, before any response arrives.
        dialogEdit.dismiss();
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // Each event type is routed to the view adapter for its response shape.
        if (type == EventType.GET_COMMENT_REPLY) {
            commentReplyIView.refreshUI(((CommentReplyResponse) data).getData());
        } else if (type == EventType.GET_COMPLAIN_REPLY) {
            complainReplyIview.refreshUI(((ComplainReplyResponse) data).getData());
        }
    }

    @Override
    public boolean onReplyThumbsUp(ReplyBean bean) {
        (dataType == ReplyPresenter.TYPE_ARTICLE ? commentReplyPersenter : complainReplyPersenter).thumbsUpReply(dataType, bean);
        return true;
    }

    /** A reply as the joined reply list shows it. */
    private static ReplyBean reply(String replyId, String nick, String headUrl, String time, String comment,
                                   int thumbsUp, List<CommentPicBean> pics) {
        // Copies the common fields of either reply type into one ReplyBean, so ReplyAdapter does
        // not depend on the source type.
        ReplyBean bean = new ReplyBean();
        bean.setCommentReplyId(replyId);
        bean.setReplyNickName(nick);
        bean.setHeadImgUrl(headUrl);
        bean.setCreateTime(time);
        bean.setComment(comment);
        bean.setThumbsUpCount(thumbsUp);
        bean.setCommentPicMapList(pics);
        return bean;
    }
}
