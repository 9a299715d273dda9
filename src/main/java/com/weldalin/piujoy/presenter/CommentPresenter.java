package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentListResponse;
import com.weldalin.piujoy.response.CommentResponse;

/**
 * An article's comments: the pages, a thumbs-up, a reply to a comment and a new comment.
 */
public class CommentPresenter extends BasePresenter<BaseView<EventType>> {

    public CommentPresenter(BaseView<EventType> view) {
        super(view);
    }

    public void loadComments(String artId, String pageSize, String curPage) {
        HttpParams params = new HttpParams();
        params.put("articleId", artId);
        params.put("pageSize", pageSize);
        params.put("currentPage", curPage);
        request(EventType.COMMENT_LIST, "/articleComment/getArtCommentList", params, new CommentListResponse());
    }

    public void thumbsUpComment(String id) {
        HttpParams params = new HttpParams();
        params.put("id", id);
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
        request(EventType.ADD_COMMENT_REPLY, "/articleCommentReply/addArticleCommentReply", params, new CommentResponse());
    }

    public void addArticleComment(String comment, String pics, String articleId) {
        HttpParams params = new HttpParams();
        params.put("articleId", articleId);
        params.put("comment", comment);
        params.put("pics", pics);
        request(EventType.ADD_ARTICLE_COMMENT, "/articleComment/addArticleComment", params, new CommentResponse());
    }
}
