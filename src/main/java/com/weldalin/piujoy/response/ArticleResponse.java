/*
 * Parses a reply's JSON body into one ArticleItemVo and exposes it through getData.
 */
package com.weldalin.piujoy.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ArticleItemVo;

public class ArticleResponse extends BaseResponse {

    private ArticleItemVo itemVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // The raw type from the TypeToken is ArticleItemVo.class, so the Object-typed result must
        // be cast; parserTarget is ignored.
        setItemVo((ArticleItemVo) new Gson().fromJson(body,new TypeToken<ArticleItemVo>(){}.getRawType()));
    }

    public ArticleItemVo getData() {
        return itemVo;
    }

    public void setItemVo(ArticleItemVo itemVo) {
        this.itemVo = itemVo;
    }
}
