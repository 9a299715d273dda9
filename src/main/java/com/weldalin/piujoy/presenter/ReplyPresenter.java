/*
 * Loads, likes and answers the replies under one comment, choosing the endpoint, params and event
 * type from dataType. Post comments always go through the base request helper with HttpParams.
 * Article and complain comments are fetched or liked by hand-built GET query strings, whose raw
 * replies are parsed here and passed to deliver, with a fixed failure on transport errors. Any
 * dataType that is neither TYPE_ARTICLE nor TYPE_POST is treated as a complain comment. Each kind
 * has its own event types, so the view must listen for the ones that match the dataType it passed.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.ReplyBean;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.response.CommentReplyResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.ComplainReplyResponse;
import com.weldalin.piujoy.response.PostCommentReplyResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A comment's reply thread. dataType says whose comment it is: 0 a complain comment, 1 an article
 * comment, 2 a forum post comment.
 */
public class ReplyPresenter extends BasePresenter<BaseView<EventType>> {

    /**
     * These are the dataType values that every public method branches on.
     */
    public static final int TYPE_COMPLAIN = 0;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_POST = 2;

    public ReplyPresenter(BaseView<EventType> view) {
        super(view);
    }

    public void getReplyList(int dataType, long commentId, int curPage, int pageSize) {
        // For example, dataType 1, commentId 55, page 1 and size 20 take this branch and send
        // articleCommentId=55&currentPage=1&pageSize=20.
        if (dataType == TYPE_ARTICLE) {
            refreshCommentReplies(String.valueOf(commentId), String.valueOf(curPage), String.valueOf(pageSize));
        } else if (dataType == TYPE_POST) {
            HttpParams params = new HttpParams();
            params.put("currentPage", curPage);
            params.put("pageSize", pageSize);
            params.put("postCommentId", commentId);
            request(EventType.GAME_FORUM_POST_COMMENT_REPLY_LIST, "/gameForumPostCommentReply/getReplyList", params, new PostCommentReplyResponse());
        } else {
            // Reached by TYPE_COMPLAIN and by any unknown value; pageSize is passed before curPage
            // to match that method's parameter order.
            refreshComplainReplies(commentId, pageSize, curPage);
        }
    }

    private void refreshCommentReplies(String commentId,String curPage,String pageSize) {

        // The id and page numbers arrive already turned into strings by getReplyList.
        String params="articleCommentId="+commentId+"&currentPage="+curPage+"&pageSize="+pageSize;
        OkgoUtil.get(ApiUrls.baseUrl + "/articleCommentReply/getArtCommentReplyList", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentReplyResponse commentReplyResponse=new CommentReplyResponse();
                commentReplyResponse.parserResponse(response);
                // Replies of every code go to deliver; only a transport error takes the onError
                // path below.
                deliver(EventType.GET_COMMENT_REPLY, commentReplyResponse);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport failure is reported with code "0" and a fixed message instead of
                // anything from the server.
                fail(EventType.GET_COMMENT_REPLY, "0", "网络请求失败");
            }
        });
    }

    private void refreshComplainReplies(long complainCommentId, int pageSize, int curPage) {

        // Takes pageSize before curPage, the reverse of refreshCommentReplies; the order of
        // name=value pairs in the query doesn't change what is sent.
        String params="complainCommentId="+complainCommentId+"&pageSize="+pageSize+"&currentPage="+curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/complainCommentReply/getComplainCommentReplyList", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ComplainReplyResponse commentReplyResponse=new ComplainReplyResponse();
                commentReplyResponse.parserResponse(response);
                if(commentReplyResponse!=null){
                    deliver(EventType.GET_COMPLAIN_REPLY, commentReplyResponse);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                fail(EventType.GET_COMPLAIN_REPLY, "0", "网络请求失败");
            }
        });
    }

    public void thumbsUpComment(int dataType, long id) {
        // Both likes send type "1"; the comment's numeric id is turned into a string for
        // thumbsUpRequest.
        thumbsUpRequest(dataType, String.valueOf(id), "1");
    }

    public void thumbsUpReply(int dataType, ReplyBean bean) {
        // A reply is liked by its commentReplyId, which the bean already holds as a String.
        thumbsUpRequest(dataType, bean.getCommentReplyId(), "1");
    }

    private void thumbsUpRequest(int dataType, String id,String thumType){
        // Post likes return early through request with their own event,
        // GAME_FORUM_COMMENT_THUMBS_UP, so the GET below runs only for article and complain
        // comments.
        if (dataType == TYPE_POST) {
            HttpParams params = new HttpParams();
            params.put("id", id);
            params.put("type", thumType);
            request(EventType.GAME_FORUM_COMMENT_THUMBS_UP, "/gameForumPostComment/thumbsUp", params, new CommentResponse());
            return;
        }
        String params="id="+id+"&type="+thumType;
        // Anything that isn't TYPE_ARTICLE, TYPE_COMPLAIN included, uses the complain endpoint,
        // and both report COMMENT_THUMBS_UP.
        String path = dataType == TYPE_ARTICLE ? "/articleComment/thumbsUp" : "/complainComment/thumbsUp";
        OkgoUtil.get(ApiUrls.baseUrl + path,params,this,new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentResponse thumbsUpResponse = new CommentResponse();
                thumbsUpResponse.parserResponse(response);
                deliver(EventType.COMMENT_THUMBS_UP, thumbsUpResponse);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                fail(EventType.COMMENT_THUMBS_UP, "0", "网络请求失败");
            }
        });
    }

    /**
     * @param pics the local paths of the pictures, comma separated
     */
    public void addReply(int dataType, long commentId, String comment, String pics) {
        // comment and pics are shared by all three kinds; only the id's param name, the endpoint
        // and the event type change with dataType.
        HttpParams params = new HttpParams();
        params.put("comment", comment);
        params.put("pics", pics);
        BaseResponse response = new CommentResponse();
        if (dataType == TYPE_ARTICLE) {
            params.put("articleCommentId", commentId);
            request(EventType.ADD_COMMENT_REPLY, "/articleCommentReply/addArticleCommentReply", params, response);
        } else if (dataType == TYPE_POST) {
            params.put("postCommentId", commentId);
            request(EventType.GAME_FORUM_POST_ADD_COMMENT_REPLY, "/gameForumPostCommentReply/addReply", params, response);
        } else {
            // As in getReplyList, every other dataType is handled as a complain comment.
            params.put("complainCommentId", commentId);
            request(EventType.ADD_COMPLAIN_REPLY, "/complainCommentReply/addComplainCommentReply", params, response);
        }
    }
}
