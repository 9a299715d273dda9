/*
 * Reads the whole reply body into a CommendVo through the base class's Gson parse.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.CommendVo;

/**
 * A page of the recommended articles.
 */
public class RecommendArticleResponse extends DataResponse<CommendVo> {

    public RecommendArticleResponse() {
        super(CommendVo.class);
    }
}
