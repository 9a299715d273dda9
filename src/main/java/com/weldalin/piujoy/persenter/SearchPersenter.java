package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.common.ApiUrls;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.HotTagListBean;
import com.weldalin.piujoy.model.SearchResultBean;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.HotTagListResponse;
import com.weldalin.piujoy.util.StringUtil;

import okhttp3.Call;
import okhttp3.Response;

public class SearchPersenter extends BasePersenter<HotTagListBean> {

    private Context context;
    private ISearchView iSearchView;
    private SearchResultBean resultBean;

    public SearchPersenter(ISearchView baseIView, Context context) {
        super(baseIView);
        this.context = context;
        iSearchView = (ISearchView) iView;
    }

    @Override
    public HotTagListBean requestData() {
        return null;
    }

    public void requestHistoryTag(){
        iSearchView.initHistoryTag();
    }

    public void requestSearch(String keyValue,String tagId,final String tagName){
        String key = "";
        final boolean isTagSearch;
        if (StringUtil.isNotEmpty(keyValue)){
            key = "key=" + keyValue;
        }
        // a tag search replaces the keyword query
        if (StringUtil.isNotEmpty(tagId)){
            key = "tagId=" + tagId;
            isTagSearch = true;
        }else {
            isTagSearch = false;
        }

        String requestUrl = ApiUrls.baseUrl + "/serach/artcile";
        OkgoUtil.get(requestUrl, key, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> parserTarget) throws Exception {
                        if (body != null && body.has("result")){
                            resultBean = (SearchResultBean) new Gson().fromJson(body,new TypeToken<SearchResultBean>(){}.getRawType());
                        }
                    }
                };
                baseResponse.parserResponse(response);
                if (baseResponse.getCode().equals("1")) {
                    if (resultBean != null){
                        iSearchView.searchSuccess(resultBean,isTagSearch,tagName);
                    }
                }else {
                    iSearchView.searchFail(baseResponse.getMsg());
                }
            }
        });
    }

    public void requestHotTag(){
        String requestUrl = ApiUrls.baseUrl + "/tag/hotTags";
        OkgoUtil.get(requestUrl, "", this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                HotTagListResponse baseResponse = new HotTagListResponse();
                baseResponse.parserResponse(response);
                if (baseResponse.getCode().equals("1")) {
                    HotTagListBean bean = baseResponse.getBean();
                    if (bean != null){
                        iSearchView.initHotTag(bean);
                    }
                }
            }
        });
    }

    /**
     * 取消请求
     */
    public void cancelSearch(){
        OkGo.getInstance().cancelTag(this);
    }

}
