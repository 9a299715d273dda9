/*
 * Sends the logout request with no params through the base request helper and hands the reply,
 * parsed as a CommentResponse, to the view under LOGIN_OUT.
 */
package com.weldalin.piujoy.presenter;

import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.SettingView;

/**
 * Settings: tells the server the user logs out.
 */
public class SettingPresenter extends BasePresenter<SettingView> {

    public SettingPresenter(SettingView view) {
        super(view);
    }

    public void logout() {
        request(EventType.LOGIN_OUT, "/login/logout", null, new CommentResponse());
    }
}
