package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * A complain thread screen.
 */
public interface ComplainView extends BaseView<EventType> {
}
