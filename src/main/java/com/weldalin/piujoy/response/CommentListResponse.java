/*
 * Holds the CommentListVo parsed from a reply's JSON body; callers read it with getData once
 * parsing has run.
 */
package com.weldalin.piujoy.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.CommentListVo;

public class CommentListResponse extends BaseResponse {

    private CommentListVo listVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // Gson maps the body onto CommentListVo, and a field absent from the JSON keeps its
        // default value; parserTarget plays no part.
        setListVo((CommentListVo) new Gson().fromJson(body,new TypeToken<CommentListVo>(){}.getRawType()));
    }

    public CommentListVo getData() {
        return listVo;
    }

    public void setListVo(CommentListVo listVo) {
        this.listVo = listVo;
    }
}
