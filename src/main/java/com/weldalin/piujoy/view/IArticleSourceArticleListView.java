package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The followed article sources' article list.
 */
public interface IArticleSourceArticleListView extends BaseView<EventType> {
}
