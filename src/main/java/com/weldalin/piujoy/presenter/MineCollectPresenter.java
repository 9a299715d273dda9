/*
 * Requests pages of the user's collections and deletes them with plain GET query strings. All of
 * it goes through one private get helper, which parses the raw reply into the response object the
 * caller chose and passes it to deliver with the event type. The delete methods fill the
 * response's data with the ids before the request. Both deletes hit the same endpoint and differ
 * only in the event type and in taking a string of ids or a single int id.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.response.CollectionListResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.MineCollectView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The user's collections: pages of them and deletes. A delete reply carries the ids it deleted.
 */
public class MineCollectPresenter extends BasePresenter<MineCollectView> {

    public MineCollectPresenter(MineCollectView view) {
        super(view);
    }

    /**
     * 刷新收藏页列表
     * type: 1 articles, 2 forum posts.
     */
    public void getCollectionList(int curPage, int pageSize, int type) {
        // For example, curPage 1, pageSize 10 and type 2 give pageSize=10&currentPage=1&type=2.
        String params = "pageSize=" + pageSize + "&currentPage=" + curPage;
        params += "&type=" + type;
        get("/userCollection/getUserCollection", params, EventType.GET_COLLECTION_LIST, new CollectionListResponse());
    }

    /**
     * 清空所有和某一文章的收藏记录
     */
    public void deleteAllCollection(String artIds) {
        CommentResponse response = new CommentResponse();
        response.setData(artIds);
        get("/userCollection/deleteUserCollection", "artIds=" + artIds, EventType.DELETE_ALL_USER_COLLECTION, response);
    }

    /**
     * 删除用户收藏记录
     */
    public void deleteCollection(int artId) {
        CommentResponse response = new CommentResponse();
        // The id is stored as a String here, so the view reads a String from the data for both
        // deletes.
        response.setData(String.valueOf(artId));
        get("/userCollection/deleteUserCollection", "artIds=" + artId, EventType.DELETE_USER_COLLECTION, response);
    }

    /** GETs path with the params (and the token); the reply is parsed into response and delivered as type. */
    private void get(String path, String params, EventType type, BaseResponse response) {
        OkgoUtil.get(ApiUrls.baseUrl + path, params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response r) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response r) {
                // Each call parses into the response object it was given, so two requests in
                // flight never share one.
                response.parserResponse(r);
                deliver(type, response);
            }
        });
    }
}
