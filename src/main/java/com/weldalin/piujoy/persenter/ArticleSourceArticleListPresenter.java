/*
 * Ties an IArticleSourceArticleListView to BasePresenter and adds no requests of its own. Whatever
 * it does comes from the base class.
 */
package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.view.IArticleSourceArticleListView;

/**
 * The presenter of the followed article sources' article list.
 */
public class ArticleSourceArticleListPresenter extends BasePresenter<IArticleSourceArticleListView> {

    public ArticleSourceArticleListPresenter(IArticleSourceArticleListView view) {
        super(view);
    }
}
