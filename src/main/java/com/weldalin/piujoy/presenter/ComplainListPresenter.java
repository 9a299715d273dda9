package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.common.ApiUrls;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ComplainListVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.ComplainListResponse;
import com.weldalin.piujoy.view.LoginActivity;
import com.weldalin.piujoy.widget.dialog.DialogEdit;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

public class ComplainListPersenter extends BasePersenter<ComplainListVo> {
    private Context context;
    public ComplainListPersenter(BaseIView<ComplainListVo> baseIView, Context context) {
        super(baseIView);
        this.context=context;
    }

    @Override
    public ComplainListVo requestData() {
        return null;
    }

    public void request(String complianId,String pageSize,String curPage){
        String params="currentPage="+curPage+"&pageSize="+pageSize+"&complainId="+complianId;

        OkgoUtil.get(ApiUrls.baseUrl + "/complainComment/getComplainCommentList", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ComplainListResponse listResponse=new ComplainListResponse();
                listResponse.parserResponse(response);
                if(listResponse!=null){
                    iView.refreshUI(listResponse.getListVo());
                }
            }
        });
    }

    public void addCompain(String complainId, String info, final DialogEdit dialog){
        String encodedInfo=info;
        try {
            encodedInfo=URLEncoder.encode(info,"UTF-8");
        } catch (Exception e) {
            // keep the raw text if it cannot be encoded
        }
        String params="complainId="+complainId+"&comment="+encodedInfo;
        OkgoUtil.get(ApiUrls.baseUrl + "/complainComment/addComplainComment", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse=new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("1")){
                    ((ComplainIView) iView).SuccessCommment();
                    MyApp.showToast(context,"成功吐槽");
                }else if(baseResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else{
                    MyApp.showToast(context,baseResponse.getMsg());
                }
            }
        });
        dialog.dismiss();
    }
}
