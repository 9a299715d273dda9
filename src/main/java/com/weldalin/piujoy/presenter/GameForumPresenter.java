/*
 * Serves a game forum screen. All requests start from forum(gameBarId), and the three tab lists
 * add paging through page(). Each tab list puts the page it asked for on its DataResponse, so the
 * screen can tell a first page from a later one when several are in flight. publishContent puts
 * the content type on its reply so the matching tab can refresh.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.GameForumComplainVo;
import com.weldalin.piujoy.model.GameForumPostVo;
import com.weldalin.piujoy.model.GameForumVideoVo;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.DataResponse;
import com.weldalin.piujoy.response.GameDetailResponse;

/**
 * A game forum: its detail, following it, publishing to it, and the pages of its three tabs
 * (videos, posts, complains), whose replies carry the page asked for as their extra.
 */
public class GameForumPresenter extends BasePresenter<BaseView<EventType>> {

    /** The size of a tab's page. */
    public static final int PAGE_SIZE = 10;

    public GameForumPresenter(BaseView<EventType> view) {
        super(view);
    }

    public void loadForumDetail(String gameBarId) {
        // The reply is parsed into a GameDetailResponse and arrives as GAME_FORUM_DETAIL.
        request(EventType.GAME_FORUM_DETAIL, "/gameForum/loadForumDetail", forum(gameBarId), new GameDetailResponse());
    }

    public void setFollow(String gameBarId, boolean follow) {
        HttpParams params = forum(gameBarId);
        // Sent as the text "true" or "false".
        params.put("follow", String.valueOf(follow));
        request(EventType.GAME_FORUM_FOLLOW, "/gameForum/setFollow", params, new CommentResponse());
    }

    /** The reply's extra is the type, so the screen knows which tab to refresh. */
    public void publishContent(ImageSourceType.CommentType type, String topic, String content, String pics, String gameBarId) {
        HttpParams params = forum(gameBarId);
        // The enum constant's name is sent as text, so renaming a CommentType constant changes
        // what the server receives.
        params.put("type", type.name());
        params.put("topic", topic);
        params.put("content", content);
        params.put("pics", pics);
        CommentResponse response = new CommentResponse();
        // The reply carries the type, so the screen can refresh the tab that was posted to.
        response.setExtra(type);
        request(EventType.GAME_FORUM_PUB_CONTENT, "/gameForum/publishContent", params, response);
    }

    public void loadVideoList(String gameBarId, int page) {
        // The value setExtra returns is what reaches request. The page number rides along so page
        // 1 can replace the list and later pages can be appended.
        request(EventType.GAME_FORUM_VIDEO_LIST, "/gameForumVideo/listVideo", page(gameBarId, page),
                new DataResponse<GameForumVideoVo>(GameForumVideoVo.class).setExtra(page));
    }

    public void loadPostList(String gameBarId, int page) {
        request(EventType.GAME_FORUM_POST_LIST, "/gameForumPost/listPost", page(gameBarId, page),
                new DataResponse<GameForumPostVo>(GameForumPostVo.class).setExtra(page));
    }

    public void loadComplainList(String gameBarId, int page) {
        request(EventType.GAME_FORUM_COMPLAIN_LIST, "/gameForumComplain/listComplain", page(gameBarId, page),
                new DataResponse<GameForumComplainVo>(GameForumComplainVo.class).setExtra(page));
    }

    /**
     * Gives every call its own params object, holding the forum id as "gameBarId".
     */
    private static HttpParams forum(String gameBarId) {
        HttpParams params = new HttpParams();
        params.put("gameBarId", gameBarId);
        return params;
    }

    private static HttpParams page(String gameBarId, int page) {
        HttpParams params = forum(gameBarId);
        // For example, page 3 sends currentPage "3" and pageSize "10". The size is fixed at
        // PAGE_SIZE for all three tabs.
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        return params;
    }
}
