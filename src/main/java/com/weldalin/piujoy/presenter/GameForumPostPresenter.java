package com.weldalin.piujoy.presenter;

import android.app.Activity;

import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.event.CommentListEvent;
import com.weldalin.piujoy.event.PostDetailEvent;
import com.weldalin.piujoy.helper.ToastUtil;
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
        request(EventType.GAME_FORUM_POST_DETAIL, "/gameForumPost/loadPostDetail", post(postId), new PostDetailEvent());
    }

    /**
     * The first page of comments, newest first.
     *
     * @param reload true when comments were added since the list was shown; the first page is
     *               fetched either way
     */
    public void loadCommentList(String postId, boolean reload) {
        HttpParams params = post(postId);
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        request(EventType.GAME_FORUM_POST_COMMENT_LIST, "/gameForumPost/loadCommentList", params, new CommentListEvent());
    }

    /** The shared page's address; the extra is the platform index, or -1 for the share panel. */
    public void requestSharePath(String postId, int platform) {
        ArticleShareResponse response = new ArticleShareResponse();
        response.setExtra(platform);
        request(EventType.ARTICLE_SHARE_PATH, "/gameForumPost/requestSharePath", post(postId), response);
    }

    /** The share panel; a share made from it is reported to the server. */
    public void showShare(Activity activity, String title, String image, String url, String postId) {
        shareAction(activity, title, image, url, postId).setDisplayList(ArticlePresenter.SHARE_PLATFORMS).open();
    }

    public void shareToPlatform(int platform, Activity activity, String title, String image, String url) {
        shareAction(activity, title, image, url, null).setPlatform(ArticlePresenter.SHARE_PLATFORMS[platform]).share();
    }

    private ShareAction shareAction(final Activity activity, String title, String image, String url, final String postId) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity, image));
        web.setDescription(activity.getString(R.string.app_name));
        return new ShareAction(activity).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.show(activity, "分享成功");
                if (postId != null) {
                    HttpParams params = post(postId);
                    params.put("type", "2");
                    params.put("sharedType", platform == SHARE_MEDIA.SINA ? "3"
                            : platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "1" : "2");
                    request(null, "/userShare/userShare", params, new CommentResponse());
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.show(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.show(activity, "取消分享");
            }
        });
    }

    /** ADD_COLLECTION when collect, else DELETE_COLLECTION. */
    public void changeCollection(String postId, boolean collect) {
        HttpParams params = post(postId);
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
        request(EventType.GAME_FORUM_POST_ADD_COMMENT, "/gameForumPost/insertComment", params, new CommentResponse());
    }

    /** Reports the seconds spent on the post since startTime. */
    public void recordBrowse(long startTime, String postId) {
        HttpParams params = post(postId);
        params.put("time", (System.currentTimeMillis() - startTime) / 1000);
        request(null, "/gameForumPost/recordBrowse", params, new CommentResponse());
    }

    private static HttpParams post(String postId) {
        HttpParams params = new HttpParams();
        params.put("postId", postId);
        return params;
    }
}
