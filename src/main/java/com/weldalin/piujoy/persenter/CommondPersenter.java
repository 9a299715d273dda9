/*
 * Loads pages of recommended index articles and hands each parsed CommendVo to the view through
 * refreshUI. Both methods send the same currentPage/pageSize query. CommondResponse parses the
 * body from the raw response in onSuccess, since convertSuccess returns null.
 */
package com.weldalin.piujoy.persenter;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.CommondResponse;

import okhttp3.Call;
import okhttp3.Response;

public class CommondPersenter extends BasePersenter<CommendVo> {

    public CommondPersenter(BaseIView<CommendVo> baseIView) {
        super(baseIView);
    }

    @Override
    public CommendVo requestData() {
        return null;
    }

    /**
     * Takes the page first and the size second, while loadMore takes the size first. Swapping them
     * at a call site requests the wrong page with no error.
     */
    public void refresh(String curPage, String size) {

        // With curPage 1 and size 20 this gives currentPage=1&pageSize=20, to which OkgoUtil.get
        // appends the token.
        String params = "currentPage=" + curPage + "&pageSize=" + size;
        OkgoUtil.get(ApiUrls.baseUrl + "/recommon/listIndexArticle", params, this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommondResponse commondResponse=new CommondResponse();
                commondResponse.parserResponse(response);
                iView.refreshUI(commondResponse.getCommondVo());

            }
        });
    }

    public void loadMore(String size, String curPage) {
        String params = "currentPage=" + curPage + "&pageSize=" + size;

        OkgoUtil.get(ApiUrls.baseUrl + "/recommon/listIndexArticle", params, this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommondResponse commondResponse=new CommondResponse();
                commondResponse.parserResponse(response);
                // As in refresh, the result goes through refreshUI, and nothing here appends it to
                // earlier pages.
                iView.refreshUI(commondResponse.getCommondVo());
            }
        });
    }
}
