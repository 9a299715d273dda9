package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.ArticleResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.MineView;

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
        request(EventType.GET_USER_HISTORY, "/userHistory/getUserHistory", page(curPage, pageSize), new ArticleResponse());
    }

    /**
     * 刷新分享页列表
     */
    public void getShare(int curPage, int pageSize) {
        request(EventType.GET_USER_SHARE, "/userShare/getUserShare", page(curPage, pageSize), new ArticleResponse());
    }

    /**
     * 清空所有和某一文章的历史浏览记录
     */
    public void deleteAllHistory(String artIds) {
        delete(EventType.DELETE_ALL_USER_HISTORY, "/userHistory/deleteUserHistory", artIds, artIds);
    }

    /**
     * 清空所有和某一文章的分享记录
     */
    public void deleteAllShare(String artIds) {
        delete(EventType.DELETE_ALL_USER_SHARE, "/userShare/deleteUserShare", artIds, artIds);
    }

    /**
     * 删除用户历史浏览记录
     */
    public void deleteHistory(int artId) {
        delete(EventType.DELETE_USER_HISTORY, "/userHistory/deleteUserHistory", String.valueOf(artId), artId);
    }

    /**
     * 删除用户分享记录
     */
    public void deleteShare(int artId) {
        delete(EventType.DELETE_USER_SHARE, "/userShare/deleteUserShare", String.valueOf(artId), artId);
    }

    public static HttpParams page(int curPage, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("pageSize", pageSize);
        params.put("currentPage", curPage);
        return params;
    }

    private void delete(EventType type, String path, String artIds, Object deleted) {
        HttpParams params = new HttpParams();
        params.put("artIds", artIds);
        CommentResponse response = new CommentResponse();
        response.setData(deleted);
        request(type, path, params, response);
    }
}
