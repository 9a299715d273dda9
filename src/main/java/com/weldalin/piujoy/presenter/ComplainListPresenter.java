/*
 * Serves the daily complain screen. It lists comments and adds new ones through OkgoUtil.get with
 * a query string, and parses each reply from the raw Response. Replies and deletion go through the
 * base request with HttpParams. Results reach the EventCallback view as GET_COMPLAIN_LIST,
 * ADD_COMPLAIN, ADD_COMPLAIN_REPLY or DELETE_COMPLAIN_REPLY, or through fail with the same type.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.callback.EventCallback;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.ComplainListResponse;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The daily complain thread: its comments page by page, a new comment ("吐槽"), a reply to a
 * comment, and deleting one's own comment or reply.
 */
public class ComplainListPresenter extends BasePresenter<EventCallback> {

    public ComplainListPresenter(EventCallback view) {
        super(view);
    }

    public void loadComplainList(String complianId, int pageSize, int curPage){
        // Numbers are joined as decimals and the id is joined raw. Page 2 of 20 for id "7" gives
        // "currentPage=2&pageSize=20&complainId=7".
        String params="currentPage="+curPage+"&pageSize="+pageSize+"&complainId="+complianId;

        OkgoUtil.get(ApiUrls.baseUrl + "/complainComment/getComplainCommentList", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Null here means OkGo passes no parsed object, and onSuccess reads the Response
                // body itself.
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ComplainListResponse listResponse=new ComplainListResponse();
                // Parsed from the raw Response and delivered under GET_COMPLAIN_LIST whatever code
                // the server sent.
                listResponse.parserResponse(response);
                if(listResponse!=null){
                    deliver(EventType.GET_COMPLAIN_LIST, listResponse);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport failure reports code "0", so the screen stops its loading state
                // under the same event as a successful page.
                fail(EventType.GET_COMPLAIN_LIST, "0", "网络请求失败");
            }
        });
    }

    /**
     * @param pics the local paths of the pictures, comma separated
     */
    public void addComplain(String complainId, String info, String pics){
        // The raw values are the fallback. If encoding throws, the text goes out unencoded, and
        // info can already be encoded when pics fails.
        String encodedInfo=info;
        String encodedPics=pics;
        try {
            // Encoding is needed because the text goes into a query string. For example, "a b&c"
            // becomes "a+b%26c", so a user's '&' cannot start a new parameter.
            encodedInfo=URLEncoder.encode(info,"UTF-8");
            encodedPics=URLEncoder.encode(pics,"UTF-8");
        } catch (Exception e) {
            // keep the raw text if it cannot be encoded
        }
        String params="complainId="+complainId+"&comment="+encodedInfo;
        // The encoded picture list is appended last, after complainId and comment.
        OkgoUtil.get(ApiUrls.baseUrl + "/complainComment/addComplainComment", params + "&pics=" + encodedPics, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentResponse baseResponse=new CommentResponse();
                baseResponse.parserResponse(response);
                // Only code "1" counts as success. Any other code is passed on with the server's
                // own message.
                if(baseResponse.getCode().equals("1")){
                    // Goes straight to view.onEvent rather than through deliver.
                    view.onEvent(EventType.ADD_COMPLAIN, baseResponse);
                }else{
                    fail(EventType.ADD_COMPLAIN, baseResponse.getCode(), baseResponse.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Code "0" with a fixed message marks a network failure, apart from server-side
                // codes.
                fail(EventType.ADD_COMPLAIN, "0", "网络请求失败");
            }
        });
    }

    public void addReply(String complainCommentId, String info, String pics) {
        HttpParams params = new HttpParams();
        params.put("complainCommentId", complainCommentId);
        params.put("comment", info);
        params.put("pics", pics);
        // Unlike addComplain, this goes through request with HttpParams, so the text is sent as
        // form values.
        request(EventType.ADD_COMPLAIN_REPLY, "/complainCommentReply/addComplainCommentReply", params, new CommentResponse());
    }

    public void deleteReply(String complainCommentId) {
        HttpParams params = new HttpParams();
        params.put("complainCommentId", complainCommentId);
        // Sends only the comment id, under DELETE_COMPLAIN_REPLY.
        request(EventType.DELETE_COMPLAIN_REPLY, "/complainComment/deleteReply", params, new CommentResponse());
    }
}
