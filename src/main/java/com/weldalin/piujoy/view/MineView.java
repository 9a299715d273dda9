package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The reading-history and share screens.
 */
public interface MineView extends BaseView<EventType> {
}
