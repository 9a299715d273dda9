/*
 * Fetches pages of recommended articles and reports an article the user doesn't want, both through
 * the base request helper with HttpParams. Its paging sends pageNo rather than the currentPage
 * name that MinePresenter.page uses, so that helper doesn't fit here.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.RecommendArticleResponse;
import com.weldalin.piujoy.view.RecommendView;

/**
 * The recommended articles page by page, and "not interested" reports.
 */
public class RecommendPresenter extends BasePresenter<RecommendView> {

    public RecommendPresenter(RecommendView view) {
        super(view);
    }

    public void loadRecommendArticles(int pageNo, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        request(EventType.RECOMMEND_ARTICLE, "/recommon/listArticle", params, new RecommendArticleResponse());
    }

    public void unlikeArticle(long artId) {
        HttpParams params = new HttpParams();
        // The long id is sent as the artId param, and the reply is a plain CommentResponse under
        // UNLIKE_ARTICLE.
        params.put("artId", artId);
        request(EventType.UNLIKE_ARTICLE, "/article/unlikeArticle", params, new CommentResponse());
    }
}
