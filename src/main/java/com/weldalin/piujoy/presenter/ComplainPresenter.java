/*
 * Lists a game forum complain's comments, posts a new comment and replies to one. Each call builds
 * HttpParams and hands request an event type, a path and a response object, so the ComplainView
 * gets each result as its own GAME_FORUM_ event.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.GameForumComplainComentListVo;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.DataResponse;
import com.weldalin.piujoy.view.ComplainView;

/**
 * A game forum complain's comments: the pages, a new comment, a reply to one.
 */
public class ComplainPresenter extends BasePresenter<ComplainView> {

    public ComplainPresenter(ComplainView view) {
        super(view);
    }

    public void getComplainCommentList(String complainId, String pageSize, String page) {
        HttpParams params = new HttpParams();
        params.put("complainId", complainId);
        params.put("pageSize", pageSize);
        // Page number and size are passed as strings by the caller, with no default.
        params.put("currentPage", page);
        // The DataResponse is given the element class so it can build
        // GameForumComplainComentListVo items from the reply.
        request(EventType.GAME_FORUM_COMPLAIN_COMMENT_LIST, "/gameForumComplain/getComplainCommentList", params,
                new DataResponse<GameForumComplainComentListVo>(GameForumComplainComentListVo.class));
    }

    public void addComplainComment(String complainId, String comment, String pics) {
        HttpParams params = new HttpParams();
        params.put("complainId", complainId);
        params.put("comment", comment);
        params.put("pics", pics);
        // The comment text and pictures go out as form values, with no encoding here. The reply is
        // a plain CommentResponse.
        request(EventType.GAME_FORUM_ADD_COMPLAIN_COMMENT, "/gameForumComplain/addComplainComment", params, new CommentResponse());
    }

    public void replyComplainComment(String complainCommentId, String comment, String pics) {
        HttpParams params = new HttpParams();
        params.put("complainCommentId", complainCommentId);
        params.put("comment", comment);
        params.put("pics", pics);
        // The id names the comment being answered, not the complain. The reply gets its own event
        // so the screen can refresh just that comment.
        request(EventType.GAME_FORUM_ADD_COMPLAIN_COMMENT_REPLY, "/gameForumComplain/replyComplainComment", params, new CommentResponse());
    }
}
