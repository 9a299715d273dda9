/*
 * Serves a forum post screen through the shared DetailPresenter flow. Every call starts from
 * post(postId), so all requests carry the id as "postId", and collection and panel-share reports
 * add type "2". Share paths come back under ARTICLE_SHARE_PATH, with the platform index as extra.
 * The screen can pass that to shareToPlatform, or open showShare for -1, just as on the article
 * screen.
 */
package com.weldalin.piujoy.presenter;

import android.app.Activity;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.event.CommentListEvent;
import com.weldalin.piujoy.event.PostDetailEvent;
import com.weldalin.piujoy.response.ArticleShareResponse;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.PostDetailView;

/**
 * A forum post: its detail and comments, commenting, collecting, sharing (to the platforms of
 * ArticlePresenter.SHARE_PLATFORMS) and the browse time.
 */
public class GameForumPostPresenter extends DetailPresenter<PostDetailView> {

    public GameForumPostPresenter(PostDetailView view) {
        super(view);
    }

    public void loadPostDetail(String postId) {
        // The reply is parsed into a PostDetailEvent and arrives as GAME_FORUM_POST_DETAIL.
        request(EventType.GAME_FORUM_POST_DETAIL, "/gameForumPost/loadPostDetail", post(postId), new PostDetailEvent());
    }

    /**
     * The first page of comments, newest first.
     *
     * @param reload true when comments were added since the list was shown; the first page is
     *               fetched either way
     */
    public void loadCommentList(String postId, boolean reload) {
        // Page 1, 10 items, whatever reload says. Unlike ArticlePresenter.loadComments, no extra
        // is set.
        HttpParams params = post(postId);
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        // The reply is parsed into a CommentListEvent.
        request(EventType.GAME_FORUM_POST_COMMENT_LIST, "/gameForumPost/loadCommentList", params, new CommentListEvent());
    }

    /** The shared page's address; the extra is the platform index, or -1 for the share panel. */
    public void requestSharePath(String postId, int platform) {
        ArticleShareResponse response = new ArticleShareResponse();
        // The index is kept on the response so the screen knows where to share once the path
        // arrives.
        response.setExtra(platform);
        // Uses the same event as the article screen, so the screen handles a post's share path
        // like an article's.
        request(EventType.ARTICLE_SHARE_PATH, "/gameForumPost/requestSharePath", post(postId), response);
    }

    private HttpParams sharedPost(String postId) {
        HttpParams params = post(postId);
        // Type "2" goes with the post id in both the share report and the collection calls.
        params.put("type", "2");
        return params;
    }

    /** The share panel; a share made from it is reported to the server. */
    public void showShare(Activity activity, String title, String image, String url, String postId) {
        // sharedPost is always built, so every successful panel share is reported. shareAction
        // adds sharedType to it.
        shareAction(activity, title, image, url, sharedPost(postId)).setDisplayList(ArticlePresenter.SHARE_PLATFORMS).open();
    }

    public void shareToPlatform(int platform, Activity activity, String title, String image, String url) {
        // No report params, so direct shares are not reported. The platform must be 0 to 4, an
        // index into ArticlePresenter.SHARE_PLATFORMS.
        shareAction(activity, title, image, url, null).setPlatform(ArticlePresenter.SHARE_PLATFORMS[platform]).share();
    }

    /** ADD_COLLECTION when collect, else DELETE_COLLECTION. */
    public void changeCollection(String postId, boolean collect) {
        HttpParams params = post(postId);
        // These collection paths have no "/v2" prefix, unlike the article ones, and add type "2".
        params.put("type", "2");
        if (collect) {
            request(EventType.ADD_COLLECTION, "/userCollection/addUserCollection", params, new CommentResponse());
        } else {
            request(EventType.DELETE_COLLECTION, "/userCollection/deleteUserCollection", params, new CommentResponse());
        }
    }

    @Override
    public void insertComment(String content, String images, String postId) {
        HttpParams params = post(postId);
        params.put("comment", content);
        params.put("pics", images);
        // The override of DetailPresenter.insertComment. The id parameter here is the post id.
        request(EventType.GAME_FORUM_POST_ADD_COMMENT, "/gameForumPost/insertComment", params, new CommentResponse());
    }

    /** Reports the seconds spent on the post since startTime. */
    public void recordBrowse(long startTime, String postId) {
        HttpParams params = post(postId);
        // Truncated to whole seconds. For example, 61,999 ms gives 61.
        params.put("time", (System.currentTimeMillis() - startTime) / 1000);
        // Null event type, so the screen is told nothing about this report.
        request(null, "/gameForumPost/recordBrowse", params, new CommentResponse());
    }

    /**
     * Builds the params every call here starts from. Each call gets a fresh object, so adding keys
     * never leaks between requests.
     */
    private static HttpParams post(String postId) {
        HttpParams params = new HttpParams();
        params.put("postId", postId);
        return params;
    }
}
