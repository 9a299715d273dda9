/*
 * Parses a reply's JSON body into a MineAccountVo held for getAccountVo.
 */
package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.MineAccountVo;

public class MineAccountResponse extends BaseResponse {

    private MineAccountVo accountVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // Deserialises straight from MineAccountVo.class without a TypeToken; each parse replaces
        // any earlier value, and parserTarget is ignored.
        setAccountVo(new Gson().fromJson(body,MineAccountVo.class));
    }

    public MineAccountVo getAccountVo() {
        return accountVo;
    }

    public void setAccountVo(MineAccountVo accountVo) {
        this.accountVo = accountVo;
    }
}
