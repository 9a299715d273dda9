/*
 * Parses the complaint-list JSON body into a ComplainListVo, exposed under the name
 * getComplainList rather than getData.
 */
package com.weldalin.piujoy.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ComplainListVo;

public class ComplainListResponse extends BaseResponse {

    private ComplainListVo listVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // Each call replaces the held list; a null body leaves the field null, and parserTarget is
        // ignored.
        setListVo((ComplainListVo) new Gson().fromJson(body,new TypeToken<ComplainListVo>(){}.getRawType()));
    }

    public ComplainListVo getComplainList() {
        return listVo;
    }

    public void setListVo(ComplainListVo listVo) {
        this.listVo = listVo;
    }
}
