package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.common.ApiUrls;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.model.CommentReplyVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.CommentReplyResponse;

import okhttp3.Call;
import okhttp3.Response;

public class CommentReplyPersenter extends BasePersenter<CommentReplyVo> {
    public CommentReplyPersenter(BaseIView<CommentReplyVo> baseIView) {
        super(baseIView);
    }

    @Override
    public CommentReplyVo requestData() {
        return null;
    }

    public void refresh(String commentId,String pageCount,String size) {

        String params="articleCommentId="+commentId+"&currentPage="+pageCount+"&pageSize="+size;
        OkgoUtil.get(ApiUrls.baseUrl + "/articleCommentReply/getArtCommentReplyList", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                CommentReplyResponse commentReplyResponse=new CommentReplyResponse();
                commentReplyResponse.parserResponse(response);
                iView.refreshUI(commentReplyResponse.getReplyVo());
            }
        });
    }

    public void thumbsUpRequest(String id,String thumType){
        String params="id="+id+"&type="+thumType;
        OkgoUtil.get(ApiUrls.baseUrl + "/articleComment/thumbsUp",params,this,new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {}
        });

    }
}
