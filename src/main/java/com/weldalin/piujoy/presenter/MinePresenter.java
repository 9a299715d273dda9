package com.weldalin.piujoy.persenter;

import com.weldalin.piujoy.common.ApiUrls;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.ArticleItemVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.ArticleItemResponse;
import com.weldalin.piujoy.view.LoginActivity;

import okhttp3.Call;
import okhttp3.Response;

public class ArticleItemPersenter extends BasePersenter<ArticleItemVo> {
    private Context context;

    public ArticleItemPersenter(IArticleItemIView baseIView, Context context) {
        super(baseIView);
        this.context = context;
    }

    @Override
    public ArticleItemVo requestData() {
        return null;
    }

    /**
     * 刷新历史标签页列表
     */
    public void refreshHistoryList(String curPage, String pageSize) {

        String params = "pageSize=" + pageSize + "&currentPage=" + curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/userHistory/getUserHistory", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleItemResponse articleItemResponse = new ArticleItemResponse();
                articleItemResponse.parserResponse(response);
                if(articleItemResponse.getCode().equals("1")) {
                    iView.refreshUI(articleItemResponse.getItemVo());
                }else if(articleItemResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else{
                    MyApp.showToast(context,articleItemResponse.getMsg());
                }
            }
        });

    }

    /**
     * 刷新分享页列表
     */
    public void refreshShareList(String curPage, String pageSize) {

        String params = "pageSize=" + pageSize + "&currentPage=" + curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/userShare/getUserShare", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleItemResponse articleItemResponse = new ArticleItemResponse();
                articleItemResponse.parserResponse(response);
                if(articleItemResponse.getCode().equals("1")) {
                    iView.refreshUI(articleItemResponse.getItemVo());
                }else if(articleItemResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else{
                    MyApp.showToast(context,articleItemResponse.getMsg());
                }
            }
        });

    }
    /**
     * 刷新收藏页列表
     */
    public void refreshCollectionList(String curPage, String pageSize) {

        String params = "pageSize=" + pageSize + "&currentPage=" + curPage;
        OkgoUtil.get(ApiUrls.baseUrl + "/userCollection/getUserCollection", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleItemResponse articleItemResponse = new ArticleItemResponse();
                articleItemResponse.parserResponse(response);
                if(articleItemResponse.getCode().equals("1")) {
                    iView.refreshUI(articleItemResponse.getItemVo());
                }else if(articleItemResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else{
                    MyApp.showToast(context,articleItemResponse.getMsg());
                }
            }
        });

    }

    /**
     * 清空所有和某一文章的历史浏览记录
     */
    public void deleteAllHistory(String artIds) {
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userHistory/deleteUserHistory", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else if(baseResponse.getCode().equals("1")){
                    ((IArticleItemIView)iView).deleteAll();
                }else{
                    MyApp.showToast(context,baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 清空所有和某一文章的分享记录
     */
    public void deleteAllShare(String artIds) {
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userShare/deleteUserShare", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else if(baseResponse.getCode().equals("1")){
                    ((IArticleItemIView)iView).deleteAll();
                }else{
                    MyApp.showToast(context,baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 清空所有和某一文章的收藏记录
     */
    public void deleteAllCollection(String artIds) {
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userCollection/deleteUserCollection", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else if(baseResponse.getCode().equals("1")){
                    ((IArticleItemIView)iView).deleteAll();
                }else{
                    MyApp.showToast(context,baseResponse.getMsg());
                }
            }
        });



    }


    /**
     * 删除用户历史浏览记录
     */
    public void deleteHistory(String artIds, int dataPosition) {
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userHistory/deleteUserHistory", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else if(baseResponse.getCode().equals("1")){
                   ((IArticleItemIView)iView).deleteInfo(dataPosition);
                }else{
                    MyApp.showToast(context,baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 删除用户分享记录
     */
    public void deleteShare(String artIds, int dataPosition) {
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userShare/deleteUserShare", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else if(baseResponse.getCode().equals("1")){
                    ((IArticleItemIView)iView).deleteInfo(dataPosition);
                }else{
                    MyApp.showToast(context,baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * 删除用户收藏记录
     */

    public void deleteCollection(String artIds, int dataPosition) {
        String params = "artIds=" + artIds;
        OkgoUtil.get(ApiUrls.baseUrl + "/userCollection/deleteUserCollection", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                if(baseResponse.getCode().equals("-1")){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else if(baseResponse.getCode().equals("1")){
                    ((IArticleItemIView)iView).deleteInfo(dataPosition);
                }else{
                    MyApp.showToast(context,baseResponse.getMsg());
                }
            }
        });

    }

}
