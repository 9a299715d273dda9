/*
 * Parses the reply body into a ComplainCommentReplyListVo with a new Gson and hands it out through
 * getData.
 */
package com.weldalin.piujoy.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ComplainCommentReplyListVo;

public class ComplainReplyResponse extends BaseResponse {

    private ComplainCommentReplyListVo replyListVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // The TypeToken's raw type is the plain class, so this parses the same as passing
        // ComplainCommentReplyListVo.class.
        setReplyListVo((ComplainCommentReplyListVo) new Gson().fromJson(body,new TypeToken<ComplainCommentReplyListVo>(){}.getRawType()));
    }

    public ComplainCommentReplyListVo getData() {
        return replyListVo;
    }

    public void setReplyListVo(ComplainCommentReplyListVo replyListVo) {
        this.replyListVo = replyListVo;
    }
}
