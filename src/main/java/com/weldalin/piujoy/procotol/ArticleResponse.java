package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ArticleVO;

public class ArticleResponse extends BaseResponse {

    private ArticleVO articleVO;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        setArticleVO((ArticleVO) new Gson().fromJson(body,new TypeToken<ArticleVO>(){}.getRawType()));
    }

    public ArticleVO getArticleVO() {
        return articleVO;
    }

    public void setArticleVO(ArticleVO articleVO) {
        this.articleVO = articleVO;
    }
}
