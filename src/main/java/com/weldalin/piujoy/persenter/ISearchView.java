package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.model.HotTagListBean;
import com.weldalin.piujoy.model.SearchResultBean;

public interface ISearchView extends BaseIView<HotTagListBean> {
    void initHotTag(HotTagListBean hotTagListBean);
    void initHistoryTag();
    void searchSuccess(SearchResultBean resultBean,boolean isTagSearch,String tagName);
    void searchFail(String msg);
}
