/*
 * Reads the whole reply body into a PostCommentReplyVo through the base class's Gson parse.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.PostCommentReplyVo;

/**
 * A page of the replies to a forum post comment.
 */
public class PostCommentReplyResponse extends DataResponse<PostCommentReplyVo> {

    public PostCommentReplyResponse() {
        super(PostCommentReplyVo.class);
    }
}
