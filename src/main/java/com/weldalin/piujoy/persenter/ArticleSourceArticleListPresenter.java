package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.MinePresenter;
import com.weldalin.piujoy.response.ArticleResponse;
import com.weldalin.piujoy.view.IArticleSourceArticleListView;

/**
 * Pages of the articles of the article sources the user follows, newest first.
 */
public class ArticleSourceArticleListPresenter extends BasePresenter<IArticleSourceArticleListView> {

    public ArticleSourceArticleListPresenter(IArticleSourceArticleListView view) {
        super(view);
    }

    public void loadArticles(int page, int pageSize) {
        request(EventType.SOURCE_ARTICLE_LIST, "/userFollow/listFollowSourceArticle", MinePresenter.page(page, pageSize), new ArticleResponse());
    }
}
