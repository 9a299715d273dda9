package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CollectionListResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.MineCollectView;

/**
 * The user's collections: pages of them and deletes. A delete reply carries the ids it deleted.
 */
public class MineCollectPresenter extends BasePresenter<MineCollectView> {

    public MineCollectPresenter(MineCollectView view) {
        super(view);
    }

    /**
     * 刷新收藏页列表; type 1 articles, 2 forum posts.
     */
    public void getCollectionList(int curPage, int pageSize, int type) {
        HttpParams params = MinePresenter.page(curPage, pageSize);
        params.put("type", type);
        request(EventType.GET_COLLECTION_LIST, "/userCollection/getUserCollection", params, new CollectionListResponse());
    }

    /**
     * 删除用户收藏记录
     */
    public void deleteCollection(int artId) {
        deleteAllCollection(EventType.DELETE_USER_COLLECTION, String.valueOf(artId));
    }

    /**
     * 清空所有和某一文章的收藏记录
     */
    public void deleteAllCollection(String artIds) {
        deleteAllCollection(EventType.DELETE_ALL_USER_COLLECTION, artIds);
    }

    private void deleteAllCollection(EventType type, String artIds) {
        HttpParams params = new HttpParams();
        params.put("artIds", artIds);
        CommentResponse response = new CommentResponse();
        response.setData(artIds);
        request(type, "/userCollection/deleteUserCollection", params, response);
    }
}
