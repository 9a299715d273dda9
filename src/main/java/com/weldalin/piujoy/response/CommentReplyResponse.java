/*
 * Parses a reply's JSON body into a CommentReplyVo returned by getData; nothing is set until
 * parserBody runs, so getData returns null before that.
 */
package com.weldalin.piujoy.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.CommentReplyVo;

public class CommentReplyResponse extends BaseResponse {

    private CommentReplyVo replyVo;

    @Override
    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
        // getRawType resolves to CommentReplyVo.class, so this is a plain class-based Gson read
        // followed by a cast.
        setReplyVo((CommentReplyVo) new Gson().fromJson(body,new TypeToken<CommentReplyVo>(){}.getRawType()));
    }

    public CommentReplyVo getData() {
        return replyVo;
    }

    public void setReplyVo(CommentReplyVo replyVo) {
        this.replyVo = replyVo;
    }
}
