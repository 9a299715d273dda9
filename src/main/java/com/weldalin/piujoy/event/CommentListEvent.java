/*
 * Parses a post's comment-list reply. The body type is given both as the type argument and as the
 * class passed to DataResponse.
 */
package com.weldalin.piujoy.event;

import com.weldalin.piujoy.model.GameForumPostCommentListVo;
import com.weldalin.piujoy.response.DataResponse;

/**
 * The reply of gameForumPost/loadCommentList: a post's comments.
 */
public class CommentListEvent extends DataResponse<GameForumPostCommentListVo> {

    public CommentListEvent() {
        super(GameForumPostCommentListVo.class);
    }
}
