package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.CommondVo;

public class CommondResponse extends BaseResponse {

    private CommondVo commondVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        commondVo = (CommondVo) new Gson().fromJson(body,new TypeToken<CommondVo>(){}.getRawType());
        setCommondVo(commondVo);
    }

    public CommondVo getCommondVo() {
        return commondVo;
    }

    public void setCommondVo(CommondVo commondVo) {
        this.commondVo = commondVo;
    }
}
