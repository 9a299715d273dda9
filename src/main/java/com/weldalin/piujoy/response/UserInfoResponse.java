/*
 * Parses a reply's JSON body into a UserInfoVo that getData returns.
 */
package com.weldalin.piujoy.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.UserInfoVo;

public class UserInfoResponse extends BaseResponse {

    private UserInfoVo userInfoVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // A null body skips parsing, so getData keeps its previous value, which is null if nothing
        // was parsed before.
        if (body != null) {
            setUserInfoVo(new Gson().fromJson(body, UserInfoVo.class));
        }
    }

    public UserInfoVo getData() {
        return userInfoVo;
    }

    public void setUserInfoVo(UserInfoVo userInfoVo) {
        this.userInfoVo = userInfoVo;
    }
}
