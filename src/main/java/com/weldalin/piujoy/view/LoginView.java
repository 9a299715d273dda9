package com.weldalin.piujoy.view;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The login and phone-check screens.
 */
public interface LoginView extends BaseView<EventType> {
}
