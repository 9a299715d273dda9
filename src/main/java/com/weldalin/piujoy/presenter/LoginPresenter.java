/*
 * Handles phone login, phone validation and third-party login. Phone calls strip spaces and post
 * through request. A third-party login first authorises with the platform through UMShareAPI, then
 * posts the token and user id it got. Local check failures and auth failures go through fail with
 * the same event types the server replies use, except the malformed-number case, which uses
 * GET_SMS_TIP.
 */
package com.weldalin.piujoy.presenter;

import android.app.Activity;

import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.LoginResponse;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.view.LoginView;

import java.util.Map;

/**
 * Login by phone and SMS code or by a third-party account, and the phone check. The phone field
 * holds the number formatted 3-4-4, so the spaces are dropped before it is checked or sent.
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(LoginView view) {
        super(view);
    }

    /** Asks for a code; false (and GET_SMS_TIP) when the number is malformed. */
    public boolean sendSmsCode(String phone) {
        // For example, "138 1234 5678" becomes "13812345678" before it is checked.
        String phoneNum = phone.replace(" ", "");
        if (!StringUtil.isPhoneNumber(phoneNum)) {
            // Uses GET_SMS_TIP, not GET_SMS, so the screen can tell a local format error from the
            // server's answer.
            fail(EventType.GET_SMS_TIP, "0", "手机号格式错误");
            // Returns without sending anything. The boolean lets the caller skip starting its
            // resend countdown.
            return false;
        }
        HttpParams params = new HttpParams();
        params.put("phoneNum", phoneNum);
        request(EventType.GET_SMS, "/login/getSms", params, new CommentResponse());
        return true;
    }

    public void loginByPhone(String phone, String smsCode) {
        HttpParams params = new HttpParams();
        // Spaces are dropped, but the number is not checked here. The SMS step has already done
        // that.
        params.put("phoneNum", phone.replace(" ", ""));
        params.put("smsCode", smsCode);
        request(EventType.LOGIN_BY_PHONE, "/login/loginByPhone", params, new LoginResponse());
    }

    public void validPhone(String phone, String smsCode) {
        HttpParams params = new HttpParams();
        params.put("phoneNum", phone.replace(" ", ""));
        params.put("smsCode", smsCode);
        request(EventType.VALID_PHONE, "/login/validPhone", params, new CommentResponse());
    }

    /**
     * Authorises with the platform, then logs in with the identity it gave; type is the bound
     * account kind the account screen shows (0 QQ, 1 WeChat, 3 Weibo; 2 is the phone).
     */
    public void loginByThirdParty(Activity activity, final SHARE_MEDIA media) {
        // The callback runs later. This method returns before any login request is sent.
        UMShareAPI.get(activity).doOauthVerify(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                HttpParams params = new HttpParams();
                // Anything other than QQ and WEIXIN is sent as "3". For example, SINA gives "3",
                // and so would any other platform.
                params.put("type", media == SHARE_MEDIA.QQ ? "0" : media == SHARE_MEDIA.WEIXIN ? "1" : "3");
                params.put("accessToken", map.get("accessToken"));
                // The platform's "uid" value is sent as the server's "openId".
                params.put("openId", map.get("uid"));
                request(EventType.LOGIN_AUTH, "/login/loginByAuth", params, new LoginResponse());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // Auth errors and cancels both become LOGIN_AUTH failures with code "0", so the
                // screen clears its waiting state on one event.
                fail(EventType.LOGIN_AUTH, "0", "登录失败，请重新尝试");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                fail(EventType.LOGIN_AUTH, "0", "登录取消");
            }
        });
    }
}
