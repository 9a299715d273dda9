package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The recommend list screen.
 */
public interface RecommendView extends BaseView<EventType> {
}
