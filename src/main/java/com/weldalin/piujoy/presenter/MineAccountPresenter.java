/*
 * Loads the signed-in user's info and runs the head image change as three calls in turn.
 * choosePicture opens the picker, getUploadToken asks for a token for the picked paths, and
 * updateHeadImage sends the key of the uploaded file. getUserInfo parses the raw OkGo response
 * itself and sorts it by the server code. The other requests go through the base request helper
 * with a response object chosen for each call.
 */
package com.weldalin.piujoy.presenter;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.UploadTokenResponse;
import com.weldalin.piujoy.response.UserInfoResponse;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The user's account: its info, and a new head image (picked, uploaded with an upload token, then
 * set by its upload key).
 */
public class MineAccountPresenter extends BasePresenter<BaseView<EventType>> {

    public MineAccountPresenter(BaseView<EventType> view) {
        super(view);
    }

    public void getUserInfo(){
        OkgoUtil.get(ApiUrls.baseUrl + "/user/getUserInfo", "", this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                UserInfoResponse baseResponse = new UserInfoResponse();
                baseResponse.parserResponse(response);
                // Code "1" with null data sends nothing at all, neither an event nor a failure.
                // Code "-1" is reported with the NEED_LOGIN code in place of the server's, and the
                // stored token is emptied only after that.
                if (baseResponse.getCode().equals("1")) {
                    if (baseResponse.getData() != null){
                        view.onEvent(EventType.USER_INFO, baseResponse);
                    }
                }else if(baseResponse.getCode().equals("-1")){
                    //未登录状态
                    fail(EventType.USER_INFO, ErrorCode.NEED_LOGIN.getCode(), baseResponse.getMsg());
                    //清除token，以执行未登录相关操作
                    MyApp.userPrefrence.putString("token","");
                }else {
                    // Any code other than "1" or "-1" goes to the view as the server sent it, with
                    // its message.
                    fail(EventType.USER_INFO, baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Picks one image from the gallery, or takes one with the camera; the result comes back to the
     * activity with PictureConfig.CHOOSE_REQUEST.
     */
    public void choosePicture(Activity activity, boolean camera) {
        // The same chain serves camera and gallery; only the opening call differs, and
        // maxSelectNum(1) keeps it to a single image.
        PictureSelector selector = PictureSelector.create(activity);
        (camera ? selector.openCamera(PictureMimeType.ofImage()) : selector.openGallery(PictureMimeType.ofImage()))
                .maxSelectNum(1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void getUploadToken(ArrayList<String> filePaths) {
        // No params are sent to the server; the paths are handed to UploadTokenResponse instead.
        request(EventType.QINIU_GET_TOKEN, "/upload/getUploadToken", null, new UploadTokenResponse(filePaths));
    }

    /**
     * Sets the uploaded file as the head image; the reply's data is the new head image url.
     */
    public void updateHeadImage(String key, String filePath) {
        // key is the upload key of the file already uploaded with the token from getUploadToken.
        HttpParams params = new HttpParams();
        params.put("key", key);
        request(EventType.UPDATE_HEAD_IMG, "/user/updateHeadImg", params, new CommentResponse());
    }
}
