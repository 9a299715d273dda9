package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.ReplyBean;
import com.weldalin.piujoy.response.CommentReplyResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.ComplainReplyResponse;
import com.weldalin.piujoy.response.PostCommentReplyResponse;

/**
 * A comment's reply thread. dataType says whose comment it is: 0 a complain comment, 1 an article
 * comment, 2 a forum post comment.
 */
public class ReplyPresenter extends BasePresenter<BaseView<EventType>> {

    public static final int TYPE_COMPLAIN = 0;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_POST = 2;

    public ReplyPresenter(BaseView<EventType> view) {
        super(view);
    }

    public void getReplyList(int dataType, long commentId, int curPage, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("currentPage", curPage);
        params.put("pageSize", pageSize);
        if (dataType == TYPE_ARTICLE) {
            params.put("articleCommentId", commentId);
            request(EventType.GET_COMMENT_REPLY, "/articleCommentReply/getArtCommentReplyList", params, new CommentReplyResponse());
        } else if (dataType == TYPE_POST) {
            params.put("postCommentId", commentId);
            request(EventType.GAME_FORUM_POST_COMMENT_REPLY_LIST, "/gameForumPostCommentReply/getReplyList", params, new PostCommentReplyResponse());
        } else {
            params.put("complainCommentId", commentId);
            request(EventType.GET_COMPLAIN_REPLY, "/complainCommentReply/getComplainCommentReplyList", params, new ComplainReplyResponse());
        }
    }

    public void thumbsUpComment(int dataType, long id) {
        thumbsUpRequest(dataType, String.valueOf(id));
    }

    public void thumbsUpReply(int dataType, ReplyBean bean) {
        thumbsUpRequest(dataType, bean.getCommentReplyId());
    }

    private void thumbsUpRequest(int dataType, String id) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        params.put("type", "1");
        if (dataType == TYPE_ARTICLE) {
            request(EventType.COMMENT_THUMBS_UP, "/articleComment/thumbsUp", params, new CommentResponse());
        } else if (dataType == TYPE_POST) {
            request(EventType.GAME_FORUM_COMMENT_THUMBS_UP, "/gameForumPostComment/thumbsUp", params, new CommentResponse());
        } else {
            request(EventType.COMMENT_THUMBS_UP, "/complainComment/thumbsUp", params, new CommentResponse());
        }
    }

    /**
     * @param pics the local paths of the pictures, comma separated
     */
    public void addReply(int dataType, long commentId, String comment, String pics) {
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
            params.put("complainCommentId", commentId);
            request(EventType.ADD_COMPLAIN_REPLY, "/complainCommentReply/addComplainCommentReply", params, response);
        }
    }
}
