/*
 * Each load builds its own HttpParams and passes request an event type, a server path and a
 * response object. The screen tells replies apart by that event type. Two replies carry an extra
 * set here: the comments' reload flag and the share path's platform index. The screen reads these
 * to decide the next step, such as loading related articles or opening a share. Sharing goes
 * through DetailPresenter.shareAction, which shows the result toasts and, for panel shares,
 * reports the share.
 */
package com.weldalin.piujoy.presenter;

import android.app.Activity;

import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.contract.ArticleDetailView;
import com.weldalin.piujoy.response.ArticleCommentResponse;
import com.weldalin.piujoy.response.ArticleDetailResponse;
import com.weldalin.piujoy.response.ArticleRelateResponse;
import com.weldalin.piujoy.response.ArticleShareResponse;
import com.weldalin.piujoy.response.CommentResponse;

/**
 * The native article screen: the article, its first comments and related articles, collecting,
 * sharing, commenting and the reading time.
 */
public class ArticlePresenter extends DetailPresenter<ArticleDetailView> {

    /** The share platforms, in the order of the article's share buttons and the share panel. */
    public static final SHARE_MEDIA[] SHARE_PLATFORMS = {SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};

    public ArticlePresenter(ArticleDetailView view) {
        super(view);
    }

    public void loadArticleDetail(String articleId) {
        HttpParams params = new HttpParams();
        // This endpoint takes the id as "artId", while the comment and collection calls send
        // "articleId".
        params.put("artId", articleId);
        request(EventType.ARTICLE_DETAIL, "/v2/article/getArticle", params, new ArticleDetailResponse());
    }

    /**
     * The first page of comments; the response's extra is reload: false for the first load, which
     * goes on to the related articles, true to show comments added since.
     */
    public void loadComments(String articleId, boolean reload) {
        HttpParams params = new HttpParams();
        params.put("articleId", articleId);
        // Always page 1 with 10 items. Reload only changes the extra, not what is fetched.
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        ArticleCommentResponse response = new ArticleCommentResponse();
        // The extra travels with the response object, so the screen can tell a first load from a
        // refresh when ARTICLE_COMMENT comes back.
        response.setExtra(reload);
        request(EventType.ARTICLE_COMMENT, "/v2/articleComment/getArtCommentList", params, response);
    }

    public void loadRelated(String articleId, long showTagId, long catalogId) {
        HttpParams params = new HttpParams();
        params.put("artId", articleId);
        // The tag and catalog ids are sent as longs, so they usually come from the loaded
        // article's detail.
        params.put("showTagId", showTagId);
        params.put("catalogId", catalogId);
        request(EventType.ARTICLE_RELATE, "/article/getRelateArticle", params, new ArticleRelateResponse());
    }

    /**
     * The address of the shared page; the response's extra is platform: an index in
     * SHARE_PLATFORMS, or -1 for the share panel.
     */
    public void requestSharePath(String articleId, int platform) {
        HttpParams params = new HttpParams();
        params.put("articleId", articleId);
        ArticleShareResponse response = new ArticleShareResponse();
        // For example, platform 3 means SHARE_PLATFORMS[3], WEIXIN. The screen passes it back to
        // shareTo once the path arrives, and -1 leads to showSharePanel instead.
        response.setExtra(platform);
        request(EventType.ARTICLE_SHARE_PATH, "/userShare/userShareH5", params, response);
    }

    /**
     * Builds the report params used when a panel share succeeds. shareAction later adds sharedType
     * to this same object.
     */
    private static HttpParams article(String articleId) {
        HttpParams params = new HttpParams();
        params.put("artId", articleId);
        return params;
    }

    /** The share panel; a share made from it is reported to the server. */
    public void showSharePanel(Activity activity, String title, String image, String url, final String articleId) {
        // A null articleId passes no report params, so the share still opens but nothing is
        // reported.
        shareAction(activity, title, image, url, articleId == null ? null : article(articleId)).setDisplayList(SHARE_PLATFORMS).open();
    }

    /** Shares straight to SHARE_PLATFORMS[platform]. */
    public void shareTo(int platform, Activity activity, String title, String image, String url) {
        // No report params, so direct shares are never reported. The platform must be 0 to 4. The
        // -1 used for the panel would throw ArrayIndexOutOfBoundsException here.
        shareAction(activity, title, image, url, null).setPlatform(SHARE_PLATFORMS[platform]).share();
    }

    /** ADD_COLLECTION when collect, else DELETE_COLLECTION. */
    public void changeCollection(String articleId, boolean collect) {
        // Both branches send the same params and reply type. Only the path and event differ, so
        // the screen can flip its collect state on ADD_COLLECTION or DELETE_COLLECTION.
        HttpParams params = new HttpParams();
        params.put("articleId", articleId);
        if (collect) {
            request(EventType.ADD_COLLECTION, "/v2/userCollection/addUserCollection", params, new CommentResponse());
        } else {
            request(EventType.DELETE_COLLECTION, "/v2/userCollection/deleteUserCollection", params, new CommentResponse());
        }
    }

    @Override
    public void insertComment(String content, String images, String articleId) {
        // Fills DetailPresenter's abstract hook, so the shared comment input can call it without
        // knowing the screen. The id parameter is the article id.
        HttpParams params = new HttpParams();
        params.put("articleId", articleId);
        params.put("comment", content);
        params.put("pics", images);
        request(EventType.ADD_ARTICLE_COMMENT, "/articleComment/addArticleComment", params, new CommentResponse());
    }

    /** Adds the seconds since startTime to the user's reading time of the article. */
    public void reportReadTime(long startTime, String articleId) {
        HttpParams params = new HttpParams();
        // Whole seconds, truncated. For example, a startTime 95,400 ms ago sends 95.
        params.put("time", (System.currentTimeMillis() - startTime) / 1000);
        params.put("artId", articleId);
        // Passes null as the event type. Nothing in these presenters waits for this reply.
        request(null, "/article/uploadRead", params, new CommentResponse());
    }
}
