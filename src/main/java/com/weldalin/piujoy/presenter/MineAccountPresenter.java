package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.common.ApiUrls;
import android.content.Context;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.model.UserInfoVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.UserInfoResponse;

import okhttp3.Call;
import okhttp3.Response;

public class UserInfoPersenter extends BasePersenter<UserInfoVo> {

    private Context context;

    public UserInfoPersenter(BaseIView<UserInfoVo> baseIView, Context context) {
        super(baseIView);
        this.context = context;
    }

    @Override
    public UserInfoVo requestData() {
        return null;
    }

    public void requestUserInfo(){
        OkgoUtil.get(ApiUrls.baseUrl + "/user/getUserInfo", "", context, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                UserInfoResponse baseResponse = new UserInfoResponse();
                baseResponse.parserResponse(response);
                if (baseResponse.getCode().equals("1")) {
                    if (baseResponse.getUserInfoVo() != null){
                        ((UserInfoIView) iView).refreshUserInfo(baseResponse.getUserInfoVo());
                    }
                }else if(baseResponse.getCode().equals("-1")){
                    //未登录状态
                    ((UserInfoIView) iView).nologinStateUI();
                    //清除token，以执行未登录相关操作
                    MyApp.userPrefrence.putString("token","");
                }else {
                    MyApp.showToast(context,baseResponse.getMsg());
                }
            }
        });
    }

}
