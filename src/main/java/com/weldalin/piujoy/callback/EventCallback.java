package com.weldalin.piujoy.callback;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * Result callbacks of a screen driven by EventType.
 */
public interface EventCallback extends BaseView<EventType> {
}
