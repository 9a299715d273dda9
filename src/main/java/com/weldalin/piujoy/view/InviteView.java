package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The invite-code screen.
 */
public interface InviteView extends BaseView<EventType> {
}
