/*
 * Loads the user's reminders and acts on one of them, with every call going through the base
 * request helper. The thumbs-up and the answer both address a reminder's reply by the type and
 * commentReplyId params that the reply helper builds. The answer adds the text and pictures on top
 * of those. Paging reuses MinePresenter.page.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.event.UserRemindDataEvent;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.UserRemindView;

/**
 * The user's reminders (replies to the user's comments): pages of them, deletes, a thumbs-up on
 * a long press and an answer to the reply.
 */
public class UserRemindPresenter extends BasePresenter<UserRemindView> {

    public UserRemindPresenter(UserRemindView view) {
        super(view);
    }

    public void loadReminds(int curPage, int pageSize) {
        // Unlike MineFollowPresenter, the caller chooses the page size here.
        request(EventType.USER_MSG_REMIND, "/userRemind/loadReminds", MinePresenter.page(curPage, pageSize), new UserRemindDataEvent());
    }

    /**
     * The reply's data is the ids as sent.
     */
    public void deleteReminds(String ids) {
        HttpParams params = new HttpParams();
        params.put("ids", ids);
        CommentResponse response = new CommentResponse();
        response.setData(ids);
        request(EventType.USER_MSG_DELETE_REMIND, "/userRemind/deleteReminds", params, response);
    }

    public void handleRemindLongClick(int type, int commentReplyId) {
        // Reported under COMMENT_THUMBS_UP, the same event ReplyPresenter uses for article and
        // complain likes.
        request(EventType.COMMENT_THUMBS_UP, "/userRemind/thumbsUp", reply(type, commentReplyId), new CommentResponse());
    }

    /**
     * Answers the reply with the text and the pictures (comma-separated paths) typed in the dialog.
     */
    public void addReply(int type, int commentReplyId, String content, String images) {
        HttpParams params = reply(type, commentReplyId);
        params.put("comment", content);
        params.put("pics", images);
        request(EventType.USER_MSG_ADD_REPLY, "/userRemind/addReply", params, new CommentResponse());
    }

    /**
     * Returns a new HttpParams on each call, so addReply can add to it without touching another
     * request.
     */
    private static HttpParams reply(int type, int commentReplyId) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("commentReplyId", commentReplyId);
        return params;
    }
}
