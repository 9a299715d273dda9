/*
 * Binds DataResponse to ArticleCommentListVo by passing that class to the super constructor, and
 * adds nothing else.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.ArticleCommentListVo;

/**
 * The reply of articleComment/getArtCommentList: a page of an article's comments.
 */
public class ArticleCommentResponse extends DataResponse<ArticleCommentListVo> {

    public ArticleCommentResponse() {
        super(ArticleCommentListVo.class);
    }
}
