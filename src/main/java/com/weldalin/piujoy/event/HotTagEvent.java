/*
 * Parses the hot-tag reply body into a HotTagListBean, which getData returns; it stays null unless
 * the reply code was "1".
 */
package com.weldalin.piujoy.event;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.HotTagListBean;

public class HotTagEvent extends BaseResponse {
    private HotTagListBean bean;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // getRawType yields HotTagListBean's class typed as a supertype, which is why the cast is
        // needed.
        setBean((HotTagListBean) new Gson().fromJson(body,new TypeToken<HotTagListBean>(){}.getRawType()));
    }

    public HotTagListBean getData() {
        return bean;
    }

    public void setBean(HotTagListBean bean) {
        this.bean = bean;
    }
}
