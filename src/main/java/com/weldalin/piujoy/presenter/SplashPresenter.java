/*
 * Asks the server for the system config with no params, parses it into SystemConfigResponse and
 * delivers it as SYSTEM_CONFIG. MainPresenter's update check works on the update part of this
 * config.
 */
package com.weldalin.piujoy.presenter;

import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.SystemConfigResponse;

/**
 * The start screen's request: the system config (the device is known by the imei common param;
 * code "-2" says it needs an invite code first).
 */
public class SplashPresenter extends BasePresenter<BaseView<EventType>> {

    public SplashPresenter(BaseView<EventType> view) {
        super(view);
    }

    public void loadSystemConfig() {
        request(EventType.SYSTEM_CONFIG, "/system/loadSystemConfig", null, new SystemConfigResponse());
    }
}
