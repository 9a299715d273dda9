/*
 * Posts a new comment on an article. The article id, the text and the picture list go out as form
 * params, and the reply is parsed into a CommentResponse under ADD_ARTICLE_COMMENT.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.ArticleView;

/**
 * The H5 article screen's comments; the screen fetches the article itself.
 */
public class ArticleCommentPresenter extends BasePresenter<ArticleView> {

    public ArticleCommentPresenter(ArticleView view) {
        super(view);
    }

    /** ADD_ARTICLE_COMMENT; images: the attached pictures, comma separated. */
    public void addComment(String articleId, String content, String images) {
        HttpParams params = new HttpParams();
        params.put("articleId", articleId);
        params.put("comment", content);
        params.put("pics", images);
        // Same path, params and event as ArticlePresenter.insertComment and
        // CommentPresenter.addArticleComment, so a screen handles a new comment the same way
        // whichever presenter sent it.
        request(EventType.ADD_ARTICLE_COMMENT, "/articleComment/addArticleComment", params, new CommentResponse());
    }
}
