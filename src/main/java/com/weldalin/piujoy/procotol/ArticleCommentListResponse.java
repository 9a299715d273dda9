package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ArticleCommentListVo;

public class ArticleCommentListResponse extends BaseResponse {

    private ArticleCommentListVo listVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        setListVo((ArticleCommentListVo) new Gson().fromJson(body, new TypeToken<ArticleCommentListVo>(){}.getRawType()));
    }

    public ArticleCommentListVo getListVo() {
        return listVo;
    }

    public void setListVo(ArticleCommentListVo listVo) {
        this.listVo = listVo;
    }
}
