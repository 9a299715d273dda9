package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.common.ApiUrls;
import android.content.Context;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.model.CommentListVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.CommentListResponse;

import okhttp3.Call;
import okhttp3.Response;

public class CommentListPersenter extends BasePersenter<CommentListVo> {
    private Context context;
    public CommentListPersenter(BaseIView<CommentListVo> baseIView, Context context) {
        super(baseIView);
        this.context=context;
    }

    @Override
    public CommentListVo requestData() {
        return null;
    }

    public void inin(String artId,String pageSize,String curPage) {
        String params = "articleId=" + artId + "&pageSize=" + pageSize + "&currentPage=" + curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/articleComment/getArtCommentList", params, this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentListResponse listResponse = new CommentListResponse();
                listResponse.parserResponse(response);
                if(listResponse!=null) {
                    iView.refreshUI(listResponse.getListVo());
                }else{
                    MyApp.showToast(context,"请求失败，请稍后再试!");
                }
            }
        });
    }
}
