/*
 * Declares the two outcomes a user-info view must render: a loaded UserInfoVo, or the separate
 * state handled by nologinStateUI.
 */
package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.model.UserInfoVo;

public interface UserInfoIView extends BaseIView<UserInfoVo> {
    void refreshUserInfo(UserInfoVo userInfoVo);
    //未登录状态
    void nologinStateUI();
}
