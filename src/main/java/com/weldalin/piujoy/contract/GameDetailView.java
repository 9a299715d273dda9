/*
 * Adds dismissLoading to the event callbacks, so holders of this view can close its loading
 * dialog.
 */
package com.weldalin.piujoy.contract;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;

/**
 * The game detail screen.
 */
public interface GameDetailView extends BaseView<EventType> {

    void dismissLoading();
}
