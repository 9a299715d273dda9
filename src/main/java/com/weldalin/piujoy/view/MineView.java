package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.base.BaseIView;

public interface IArticleItemIView<ArticleItemVo> extends BaseIView<ArticleItemVo> {
    void deleteInfo(int pos);
    void deleteAll();
}
