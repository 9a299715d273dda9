/*
 * Loads the user's reading history and shares page by page and deletes entries from either. Each
 * method sends a GET query string through OkgoUtil and parses the raw reply itself. Every reply is
 * sorted by code: "1" goes to the view as the event, "-1" is reported with the NEED_LOGIN code in
 * place of the server's, and any other code is passed on as it came. The deletes fill the
 * response's data before parsing. The static page helper builds the paging params that other
 * presenters also use.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.response.ArticleResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.MineView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The user's reading history and shares: pages of them, and deletes. A delete reply carries what
 * was deleted: the one article id (Integer) or the ids as sent.
 */
public class MinePresenter extends BasePresenter<MineView> {

    public MinePresenter(MineView view) {
        super(view);
    }

    /**
     * 刷新历史标签页列表
     */
    public void getHistory(int curPage, int pageSize) {

        // For example, curPage 2 and pageSize 20 give pageSize=20&currentPage=2.
        String params = "pageSize=" + pageSize + "&currentPage=" + curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/userHistory/getUserHistory", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Returning null leaves the raw Response for onSuccess to parse into an
                // ArticleResponse.
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleResponse articleItemResponse = new ArticleResponse();
                articleItemResponse.parserResponse(response);
                if(articleItemResponse.getCode().equals("1")) {
                    view.onEvent(EventType.GET_USER_HISTORY, articleItemResponse);
                }else if(articleItemResponse.getCode().equals("-1")){
                    fail(EventType.GET_USER_HISTORY, ErrorCode.NEED_LOGIN.getCode(), articleItemResponse.getMsg());
                }else{
                    fail(EventType.GET_USER_HISTORY, articleItemResponse.getCode(), articleItemResponse.getMsg());
                }
            }
        });

    }

    /**
     * 刷新分享页列表
     */
    public void getShare(int curPage, int pageSize) {

        // Same paging and code handling as getHistory; only the endpoint and the event type
        // differ.
        String params = "pageSize=" + pageSize + "&currentPage=" + curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/userShare/getUserShare", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleResponse articleItemResponse = new ArticleResponse();
                articleItemResponse.parserResponse(response);
                if(articleItemResponse.getCode().equals("1")) {
                    view.onEvent(EventType.GET_USER_SHARE, articleItemResponse);
                }else if(articleItemResponse.getCode().equals("-1")){
                    fail(EventType.GET_USER_SHARE, ErrorCode.NEED_LOGIN.getCode(), articleItemResponse.getMsg());
                }else{
                    fail(EventType.GET_USER_SHARE, articleItemResponse.getCode(), articleItemResponse.getMsg());
                }
            }
        });

    }

    /**
     * 清空所有和某一文章的历史浏览记录
     */
    public void deleteAllHistory(String artIds) {
        // artIds is put into the query exactly as given, and the same string becomes the reply's
        // data.
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userHistory/deleteUserHistory", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentResponse baseResponse = new CommentResponse();
                // The data is set before parserResponse runs, and the view reads it from the
                // delivered response to know what to remove.
                baseResponse.setData(artIds);
                baseResponse.parserResponse(response);
                // Unlike the list calls, the deletes test "-1" first; the outcome is the same,
                // since one code can't match both.
                if(baseResponse.getCode().equals("-1")){
                    fail(EventType.DELETE_ALL_USER_HISTORY, ErrorCode.NEED_LOGIN.getCode(), baseResponse.getMsg());
                }else if(baseResponse.getCode().equals("1")){
                    view.onEvent(EventType.DELETE_ALL_USER_HISTORY, baseResponse);
                }else{
                    fail(EventType.DELETE_ALL_USER_HISTORY, baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 清空所有和某一文章的分享记录
     */
    public void deleteAllShare(String artIds) {
        // Mirrors deleteAllHistory against the share endpoint with its own event type.
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userShare/deleteUserShare", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentResponse baseResponse = new CommentResponse();
                baseResponse.setData(artIds);
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    fail(EventType.DELETE_ALL_USER_SHARE, ErrorCode.NEED_LOGIN.getCode(), baseResponse.getMsg());
                }else if(baseResponse.getCode().equals("1")){
                    view.onEvent(EventType.DELETE_ALL_USER_SHARE, baseResponse);
                }else{
                    fail(EventType.DELETE_ALL_USER_SHARE, baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 删除用户历史浏览记录
     */
    public void deleteHistory(int artId) {
        // A single id uses the same endpoint as deleteAllHistory with one id in artIds; for
        // example, artId 7 gives artIds=7.
        String params = "artIds=" + artId;
        OkgoUtil.get(ApiUrls.baseUrl + "/userHistory/deleteUserHistory", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentResponse baseResponse = new CommentResponse();
                // Here the data is the int id boxed to an Integer, where the deleteAll methods set
                // a String.
                baseResponse.setData(artId);
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    fail(EventType.DELETE_USER_HISTORY, ErrorCode.NEED_LOGIN.getCode(), baseResponse.getMsg());
                }else if(baseResponse.getCode().equals("1")){
                    view.onEvent(EventType.DELETE_USER_HISTORY, baseResponse);
                }else{
                    fail(EventType.DELETE_USER_HISTORY, baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 删除用户分享记录
     */
    public void deleteShare(int artId) {
        String params = "artIds=" + artId;
        OkgoUtil.get(ApiUrls.baseUrl + "/userShare/deleteUserShare", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentResponse baseResponse = new CommentResponse();
                // As in deleteHistory, the boxed Integer id is the data the view receives.
                baseResponse.setData(artId);
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    fail(EventType.DELETE_USER_SHARE, ErrorCode.NEED_LOGIN.getCode(), baseResponse.getMsg());
                }else if(baseResponse.getCode().equals("1")){
                    view.onEvent(EventType.DELETE_USER_SHARE, baseResponse);
                }else{
                    fail(EventType.DELETE_USER_SHARE, baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Shared paging params for presenters that use the base request helper. For example, page(3,
     * 10) gives pageSize=10 and currentPage=3. MineFollowPresenter and UserRemindPresenter build
     * their pages with it.
     */
    public static HttpParams page(int curPage, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("pageSize", pageSize);
        params.put("currentPage", curPage);
        return params;
    }
}
