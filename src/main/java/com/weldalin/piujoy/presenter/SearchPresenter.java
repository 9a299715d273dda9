package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.event.HotTagEvent;
import com.weldalin.piujoy.event.SearchEvent;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.view.SearchView;

public class SearchPresenter extends BasePresenter<SearchView> {

    public SearchPresenter(SearchView view) {
        super(view);
    }

    /** tagName comes back as the SearchEvent's extra. */
    public void search(String keyValue, String tagId, final String tagName) {
        HttpParams params = new HttpParams();
        if (StringUtil.isNotEmpty(keyValue)){
            params.put("key", keyValue);
        }
        // a tag search replaces the keyword query
        if (StringUtil.isNotEmpty(tagId)){
            params = new HttpParams();
            params.put("tagId", tagId);
        }
        SearchEvent event = new SearchEvent();
        event.setExtra(tagName);
        request(EventType.SEARCH_ARTICLE, "/serach/artcile", params, event);
    }

    public void requestHotTags(){
        request(EventType.LIST_HOT_TAG, "/tag/hotTags", null, new HotTagEvent());
    }

    /**
     * 取消请求
     */
    public void reset(){
        cancel();
    }

}
