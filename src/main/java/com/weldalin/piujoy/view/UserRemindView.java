package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The reminders screen.
 */
public interface UserRemindView extends BaseView<EventType> {
}
