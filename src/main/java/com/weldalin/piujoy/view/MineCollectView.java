package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The collections screen.
 */
public interface MineCollectView extends BaseView<EventType> {
}
