package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The main screen with its tabs.
 */
public interface MainView extends BaseView<EventType> {
}
