/*
 * Ties DataResponse to ArticleVO by passing that class up, and adds nothing else.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.ArticleVO;

/**
 * The reply of article/getArticle: the article.
 */
public class ArticleDetailResponse extends DataResponse<ArticleVO> {

    public ArticleDetailResponse() {
        super(ArticleVO.class);
    }
}
