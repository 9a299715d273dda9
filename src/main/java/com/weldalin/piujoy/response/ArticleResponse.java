package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ArticleItemVo;

public class ArticleItemResponse extends BaseResponse {

    private ArticleItemVo itemVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        setItemVo((ArticleItemVo) new Gson().fromJson(body,new TypeToken<ArticleItemVo>(){}.getRawType()));
    }

    public ArticleItemVo getItemVo() {
        return itemVo;
    }

    public void setItemVo(ArticleItemVo itemVo) {
        this.itemVo = itemVo;
    }
}
