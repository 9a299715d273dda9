/*
 * Binds the related-article payload type to the generic DataResponse, so this class holds no
 * parsing code.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.ArticleRelateVo;

/**
 * The reply of article/getRelateArticle: the related articles.
 */
public class ArticleRelateResponse extends DataResponse<ArticleRelateVo> {

    /**
     * Passes the payload class to DataResponse, the only thing this subclass supplies.
     */
    public ArticleRelateResponse() {
        super(ArticleRelateVo.class);
    }
}
