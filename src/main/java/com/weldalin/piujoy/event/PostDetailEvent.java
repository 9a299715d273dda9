/*
 * Reads the post from the body's post field rather than from the body itself, so it passes null to
 * DataResponse and overrides parserBody.
 */
package com.weldalin.piujoy.event;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldalin.piujoy.model.GameForumPostVo;
import com.weldalin.piujoy.response.DataResponse;

/**
 * The reply of gameForumPost/loadPostDetail: the post (body.post).
 */
public class PostDetailEvent extends DataResponse<GameForumPostVo.GameForumPostBean> {

    public PostDetailEvent() {
        super(null);
    }

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) {
        setData(new Gson().fromJson(body.get("post"), GameForumPostVo.GameForumPostBean.class));
    }
}
