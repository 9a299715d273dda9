package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The H5 article screen (ui.article.ArticleActivity): the results of its comments.
 */
public interface ArticleView extends BaseView<EventType> {
}
