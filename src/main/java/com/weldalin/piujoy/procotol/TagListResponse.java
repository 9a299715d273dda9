/*
 * Parses the JSON body of the tag-list reply into a TagListBean, which TagListPersenter reads
 * through getListBean after calling parserResponse.
 */
package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.TagListBean;

public class TagListResponse extends BaseResponse {

    private TagListBean listBean;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // getType gives a Type, so Gson infers TagListBean and no cast is needed; parserTarget is
        // ignored.
        listBean = new Gson().fromJson(body, new TypeToken<TagListBean>() {
        }.getType());
        setListBean(listBean);
    }

    public TagListBean getListBean() {
        return listBean;
    }

    public void setListBean(TagListBean listBean) {
        this.listBean = listBean;
    }
}
