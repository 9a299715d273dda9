/*
 * Turns the JSON body of an article-list reply into an ArticleListBean and keeps it for
 * getListBean.
 */
package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ArticleListBean;

public class ArticleListResponse extends BaseResponse {

    private ArticleListBean listBean;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // Gson maps the body to the raw ArticleListBean class, and because getRawType yields a
        // Class of a supertype bound the result needs this cast; parserTarget is not used.
        listBean = (ArticleListBean) new Gson().fromJson(body, new TypeToken<ArticleListBean>() {
        }.getRawType());
        setListBean(listBean);
    }

    public ArticleListBean getListBean() {
        return listBean;
    }

    public void setListBean(ArticleListBean listBean) {
        this.listBean = listBean;
    }
}
