package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The settings screen.
 */
public interface SettingView extends BaseView<EventType> {
}
