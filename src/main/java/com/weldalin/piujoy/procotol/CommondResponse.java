/*
 * Holds the CommendVo parsed from a reply's JSON body and returns it through getCommondVo.
 */
package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.CommendVo;

public class CommondResponse extends BaseResponse {

    private CommendVo commondVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // The TypeToken only supplies CommendVo.class here, and Gson's fromJson returns null for a
        // null element, so a null body leaves the field null.
        commondVo = (CommendVo) new Gson().fromJson(body,new TypeToken<CommendVo>(){}.getRawType());
        setCommondVo(commondVo);
    }

    public CommendVo getCommondVo() {
        return commondVo;
    }

    public void setCommondVo(CommendVo commondVo) {
        this.commondVo = commondVo;
    }
}
