/*
 * Fetches the tag list over HTTP and delivers it to the view asynchronously. requestData starts a
 * GET on the listTag path under ApiUrls.baseUrl and returns at once. On success, TagListResponse
 * parses the raw OkHttp Response, and the resulting TagListBean goes to the view through
 * iView.refreshUI.
 */
package com.weldalin.piujoy.persenter;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.model.TagListBean;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.TagListResponse;

import okhttp3.Call;
import okhttp3.Response;

public class TagListPersenter extends BasePersenter<TagListBean> {

    public TagListPersenter(BaseIView<TagListBean> baseIView) {
        super(baseIView);
    }

    @Override
    public TagListBean requestData() {
        OkgoUtil.get(ApiUrls.baseUrl + "/tag/listTag", null, this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Nothing is converted here, so the Object passed to onSuccess is unused and the
                // body is parsed from the raw Response instead.
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                TagListResponse baseResponse = new TagListResponse();
                baseResponse.parserResponse(response);
                iView.refreshUI(baseResponse.getListBean());
            }
        });
        // Always null, because the request is still running when this returns; callers must wait
        // for refreshUI.
        return null;
    }
}
