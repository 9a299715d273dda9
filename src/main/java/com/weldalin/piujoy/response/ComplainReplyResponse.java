package com.weldalin.piujoy.procotol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ComplainCommentReplyListVo;

public class ComplainReplyCommentResponse extends BaseResponse {

    private ComplainCommentReplyListVo replyListVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        setReplyListVo((ComplainCommentReplyListVo) new Gson().fromJson(body,new TypeToken<ComplainCommentReplyListVo>(){}.getRawType()));
    }

    public ComplainCommentReplyListVo getReplyListVo() {
        return replyListVo;
    }

    public void setReplyListVo(ComplainCommentReplyListVo replyListVo) {
        this.replyListVo = replyListVo;
    }
}
