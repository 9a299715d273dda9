package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The search screens: SEARCH_ARTICLE brings a SearchEvent, LIST_HOT_TAG a HotTagEvent.
 */
public interface SearchView extends BaseView<EventType> {
}
