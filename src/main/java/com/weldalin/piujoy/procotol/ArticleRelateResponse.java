package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ArticleRelateVo;

public class ArticleRelateResponse extends BaseResponse {

    private ArticleRelateVo relateVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        setRelateVo(new Gson().fromJson(body,new TypeToken<ArticleRelateVo>(){}.getType()));
    }

    public ArticleRelateVo getRelateVo() {
        return relateVo;
    }

    public void setRelateVo(ArticleRelateVo relateVo) {
        this.relateVo = relateVo;
    }
}
