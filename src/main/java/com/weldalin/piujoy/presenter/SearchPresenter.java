/*
 * Searches articles by keyword or by tag and fetches the hot tag list, both as GETs through
 * OkgoUtil. Their raw replies are parsed here into SearchEvent or HotTagEvent and sent to the
 * view. A search reply reaches the view only on code "1"; any other code is reported as a failure
 * with the server's code, and a transport error with a fixed code "0". reset lets the screen call
 * the base cancel for this presenter.
 */
package com.weldalin.piujoy.presenter;

import android.net.Uri;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.event.HotTagEvent;
import com.weldalin.piujoy.event.SearchEvent;
import com.weldalin.piujoy.model.HotTagListBean;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.view.SearchView;

import okhttp3.Call;
import okhttp3.Response;

public class SearchPresenter extends BasePresenter<SearchView> {

    public SearchPresenter(SearchView view) {
        super(view);
    }

    /** tagName comes back as the SearchEvent's extra. */
    public void search(String keyValue,String tagId,final String tagName){
        String key = "";
        if (StringUtil.isNotEmpty(keyValue)){
            // Uri.encode escapes the keyword, so "a b" becomes key=a%20b; the tag id is sent as
            // given.
            key = "key=" + Uri.encode(keyValue);
        }
        // a tag search replaces the keyword query
        if (StringUtil.isNotEmpty(tagId)){
            key = "tagId=" + tagId;
        }

        // If both keyValue and tagId are empty, the query string stays empty.
        String requestUrl = ApiUrls.baseUrl + "/serach/artcile";
        OkgoUtil.get(requestUrl, key, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                SearchEvent baseResponse = new SearchEvent();
                // The extra is set before parsing and carries whatever tag name the caller passed,
                // which may be null for a keyword search.
                baseResponse.setExtra(tagName);
                baseResponse.parserResponse(response);
                if (baseResponse.getCode().equals("1")) {
                    view.onEvent(EventType.SEARCH_ARTICLE, baseResponse);
                }else {
                    fail(EventType.SEARCH_ARTICLE, baseResponse.getCode(), baseResponse.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                fail(EventType.SEARCH_ARTICLE, "0", "网络请求失败");
            }
        });
    }

    public void requestHotTags(){
        String requestUrl = ApiUrls.baseUrl + "/tag/hotTags";
        OkgoUtil.get(requestUrl, "", this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                HotTagEvent baseResponse = new HotTagEvent();
                baseResponse.parserResponse(response);
                // Any other code, null data or a transport error leaves the view with no hot tag
                // event at all.
                if (baseResponse.getCode().equals("1")) {
                    HotTagListBean bean = baseResponse.getData();
                    if (bean != null){
                        view.onEvent(EventType.LIST_HOT_TAG, baseResponse);
                    }
                }
            }
        });
    }

    /**
     * 取消请求
     */
    public void reset(){
        cancel();
    }

}
