package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.common.ApiUrls;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.model.ComplainCommentReplyListVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.ComplainReplyCommentResponse;

import okhttp3.Call;
import okhttp3.Response;

public class ComplainReplyPersenter  extends BasePersenter<ComplainCommentReplyListVo>{
    public ComplainReplyPersenter(BaseIView<ComplainCommentReplyListVo> baseIView) {
        super(baseIView);
    }

    @Override
    public ComplainCommentReplyListVo requestData() {
        return null;
    }

    public void refresh(long complainId, int PageSize, int curPage) {

        String params="complainCommentId="+complainId+"&pageSize="+PageSize+"&currentPage="+curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/complainCommentReply/getComplainCommentReplyList", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ComplainReplyCommentResponse commentReplyResponse=new ComplainReplyCommentResponse();
                commentReplyResponse.parserResponse(response);
                if(commentReplyResponse!=null){
                    iView.refreshUI(commentReplyResponse.getReplyListVo());
                }
            }
        });


    }

    public void thumbsUpRequest(String id,String thumType){
        String params="id="+id+"&type="+thumType;
        OkgoUtil.get(ApiUrls.baseUrl + "/complainComment/thumbsUp",params,this,new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {

            }
        });
    }
}
