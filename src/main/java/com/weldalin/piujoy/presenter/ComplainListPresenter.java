package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.callback.EventCallback;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.ComplainListResponse;

/**
 * The daily complain thread: its comments page by page, a new comment ("吐槽"), a reply to a
 * comment, and deleting one's own comment or reply.
 */
public class ComplainListPresenter extends BasePresenter<EventCallback> {

    public ComplainListPresenter(EventCallback view) {
        super(view);
    }

    public void loadComplainList(String complianId, int pageSize, int curPage) {
        HttpParams params = new HttpParams();
        params.put("currentPage", curPage);
        params.put("pageSize", pageSize);
        params.put("complainId", complianId);
        request(EventType.GET_COMPLAIN_LIST, "/complainComment/getComplainCommentList", params, new ComplainListResponse());
    }

    /**
     * @param pics the local paths of the pictures, comma separated
     */
    public void addComplain(String complainId, String info, String pics) {
        HttpParams params = new HttpParams();
        params.put("complainId", complainId);
        params.put("comment", info);
        params.put("pics", pics);
        request(EventType.ADD_COMPLAIN, "/complainComment/addComplainComment", params, new CommentResponse());
    }

    public void addReply(String complainCommentId, String info, String pics) {
        HttpParams params = new HttpParams();
        params.put("complainCommentId", complainCommentId);
        params.put("comment", info);
        params.put("pics", pics);
        request(EventType.ADD_COMPLAIN_REPLY, "/complainCommentReply/addComplainCommentReply", params, new CommentResponse());
    }

    public void deleteReply(String complainCommentId) {
        HttpParams params = new HttpParams();
        params.put("complainCommentId", complainCommentId);
        request(EventType.DELETE_COMPLAIN_REPLY, "/complainComment/deleteReply", params, new CommentResponse());
    }
}
