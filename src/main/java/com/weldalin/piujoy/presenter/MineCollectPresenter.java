package com.weldalin.piujoy.presenter;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.ErrorCode;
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

        String params = "pageSize=" + pageSize + "&currentPage=" + curPage;
        params += "&type=" + type;
        OkgoUtil.get(ApiUrls.baseUrl + "/userCollection/getUserCollection", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CollectionListResponse articleItemResponse = new CollectionListResponse();
                articleItemResponse.parserResponse(response);
                if(articleItemResponse.getCode().equals("1")) {
                    view.onEvent(EventType.GET_COLLECTION_LIST, articleItemResponse);
                }else if(articleItemResponse.getCode().equals("-1")){
                    fail(EventType.GET_COLLECTION_LIST, ErrorCode.NEED_LOGIN.getCode(), articleItemResponse.getMsg());
                }else{
                    fail(EventType.GET_COLLECTION_LIST, articleItemResponse.getCode(), articleItemResponse.getMsg());
                }
            }
        });

    }

    /**
     * 清空所有和某一文章的收藏记录
     */
    public void deleteAllCollection(String artIds) {
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userCollection/deleteUserCollection", params, this, new AbsCallback() {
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
                    fail(EventType.DELETE_ALL_USER_COLLECTION, ErrorCode.NEED_LOGIN.getCode(), baseResponse.getMsg());
                }else if(baseResponse.getCode().equals("1")){
                    view.onEvent(EventType.DELETE_ALL_USER_COLLECTION, baseResponse);
                }else{
                    fail(EventType.DELETE_ALL_USER_COLLECTION, baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 删除用户收藏记录
     */
    public void deleteCollection(int artId) {
        String params = "artIds=" + artId;
        OkgoUtil.get(ApiUrls.baseUrl + "/userCollection/deleteUserCollection", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentResponse baseResponse = new CommentResponse();
                baseResponse.setData(String.valueOf(artId));
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    fail(EventType.DELETE_USER_COLLECTION, ErrorCode.NEED_LOGIN.getCode(), baseResponse.getMsg());
                }else if(baseResponse.getCode().equals("1")){
                    view.onEvent(EventType.DELETE_USER_COLLECTION, baseResponse);
                }else{
                    fail(EventType.DELETE_USER_COLLECTION, baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        });
    }
}
