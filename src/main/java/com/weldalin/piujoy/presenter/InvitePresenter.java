/*
 * Sends an invite code to the server and returns the answer to the InviteView.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.InviteView;

/**
 * Checks an invite code for this device (the imei common param).
 */
public class InvitePresenter extends BasePresenter<InviteView> {

    public InvitePresenter(InviteView view) {
        super(view);
    }

    public void verifyInviteCode(String code) {
        HttpParams params = new HttpParams();
        params.put("code", code);
        // Sends only the code. The reply is a plain CommentResponse under VERITY_INVITE.
        request(EventType.VERITY_INVITE, "/invite/verifyInviteCode", params, new CommentResponse());
    }
}
