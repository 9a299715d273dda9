/*
 * Loads an article's comment pages and posts thumbs-ups, replies and new comments. The list goes
 * through OkgoUtil.get with a hand-built query string and parses the raw reply itself. The other
 * three calls build HttpParams and go through the base request with a CommentResponse. Every
 * result reaches the view as an EventType through deliver or fail.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.response.CommentListResponse;
import com.weldalin.piujoy.response.CommentResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An article's comments: the pages, a thumbs-up, a reply to a comment and a new comment.
 */
public class CommentPresenter extends BasePresenter<BaseView<EventType>> {

    public CommentPresenter(BaseView<EventType> view) {
        super(view);
    }

    public void loadComments(String artId,String pageSize,String curPage) {
        // Values are joined without URL encoding, so ids and page numbers are expected to be plain
        // digits or text with no '&' or '='.
        String params = "articleId=" + artId + "&pageSize=" + pageSize + "&currentPage=" + curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/articleComment/getArtCommentList", params, this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Returning null means OkGo hands onSuccess a null object, and the body is read
                // from the raw Response instead.
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentListResponse listResponse = new CommentListResponse();
                // CommentListResponse reads the body itself. The result is delivered under
                // COMMENT_LIST whatever code it holds.
                listResponse.parserResponse(response);
                if(listResponse!=null) {
                    deliver(EventType.COMMENT_LIST, listResponse);
                }else{
                    fail(EventType.COMMENT_LIST, "0", "请求失败，请稍后再试!");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport failures become a COMMENT_LIST failure with code "0", so the list
                // screen ends its loading state on one event type.
                fail(EventType.COMMENT_LIST, "0", "网络请求失败");
            }
        });
    }

    public void thumbsUpComment(String id) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        // Type is always "1", the only kind of thumbs-up sent here.
        params.put("type", "1");
        request(EventType.COMMENT_THUMBS_UP, "/articleComment/thumbsUp", params, new CommentResponse());
    }

    /**
     * @param pics the local paths of the pictures, comma separated
     */
    public void addCommentReply(String commentId, String comment, String pics) {
        HttpParams params = new HttpParams();
        params.put("articleCommentId", commentId);
        params.put("comment", comment);
        params.put("pics", pics);
        // The id goes out as "articleCommentId". The screen handles the answer under
        // ADD_COMMENT_REPLY, apart from new comments.
        request(EventType.ADD_COMMENT_REPLY, "/articleCommentReply/addArticleCommentReply", params, new CommentResponse());
    }

    /**
     * The article id comes last here, matching DetailPresenter.insertComment's order.
     */
    public void addArticleComment(String comment, String pics, String articleId) {
        HttpParams params = new HttpParams();
        params.put("articleId", articleId);
        params.put("comment", comment);
        params.put("pics", pics);
        request(EventType.ADD_ARTICLE_COMMENT, "/articleComment/addArticleComment", params, new CommentResponse());
    }
}
