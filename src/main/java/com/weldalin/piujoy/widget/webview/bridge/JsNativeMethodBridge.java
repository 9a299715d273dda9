/*
 * Carries out native actions that web pages in a ProgressWebView ask for: sharing an article
 * through the Umeng share SDK, and posting a comment on one. Both paths send a GET request through
 * OkgoUtil, read the reply with an anonymous BaseResponse, and branch on its code string, where
 * "1" means success. Both assume the web view's context is an Activity. Commenting also assumes it
 * is an ArticleActivity that keeps the current CommentDialog.
 */
package com.weldalin.piujoy.widget.webview.bridge;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.ui.article.ArticleActivity;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;
import com.weldalin.piujoy.widget.webview.ProgressWebView;

import okhttp3.Call;
import okhttp3.Response;

public class JsNativeMethodBridge {

    /**
     * Share link taken from the visitHtmlUrl field of the share reply. It is an instance field
     * because the anonymous BaseResponse writes it and the success branch reads it afterwards.
     */
    private String sharePath;

    /**
     * Registers the share with the server, then opens the chosen platform. shareType must be
     * non-null, because equals is called on it. title and imgUrl become the shared card's title
     * and thumbnail.
     */
    public void dealShare(final String shareType, long id, final ProgressWebView webView, final String title, final String imgUrl) {
        String artId = String.valueOf(id);
        // Server share-type code: qq and qz map to 1, wechat and moment to 2, weibo to 3, and
        // anything else stays 0. For example, shareType "moment" with id 42 gives the body
        // articleId=42&sharedType=2.
        String type = "0";
        if (shareType.equals("qq") || shareType.equals("qz")) {
            type = "1";
        } else if (shareType.equals("weibo")) {
            type = "3";
        } else if (shareType.equals("wechat") || shareType.equals("moment")) {
            type = "2";
        }
        String body = "articleId=" + artId + "&sharedType=" + type;

        OkgoUtil.get(ApiUrls.baseUrl + "/userShare/userShareH5", body, this, new AbsCallback(){

            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Returning null means onSuccess receives a null object; the raw Response is
                // parsed there instead.
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class clazz) throws Exception {
                        if (body.has("visitHtmlUrl")) {
                            sharePath = body.get("visitHtmlUrl").getAsString();
                        }
                    }

                };
                baseResponse.parserResponse(response);
                if (baseResponse.getCode().equals("1")) {

                    // WEIXIN is the fallback platform, so an unrecognised shareType still shares
                    // to WeChat even though the server was sent code 0.
                    SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;

                    switch (shareType) {
                        case "qq":
                            shareMedia = SHARE_MEDIA.QQ;
                            break;
                        case "weibo":
                            shareMedia = SHARE_MEDIA.SINA;
                            break;
                        case "qz":
                            shareMedia = SHARE_MEDIA.QZONE;
                            break;
                        case "wechat":
                            shareMedia = SHARE_MEDIA.WEIXIN;
                            break;
                        case "moment":
                            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;
                    }
                    String shareUrl = sharePath;
                    //创建一个分享的url
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(title);//标题
                    UMImage thumb = new UMImage(webView.getmContext(), imgUrl);
                    web.setThumb(thumb);  //缩略图
                    // The description is always the app name from resources, never text from the
                    // page.
                    web.setDescription(webView.getmContext().getString(R.string.app_name));//描述
                    // ShareAction takes an Activity, so this cast throws ClassCastException if the
                    // web view's context is another kind of Context. The listener only reports the
                    // outcome through toasts, and onStart does nothing.
                    new ShareAction((Activity) webView.getmContext()).withMedia(web).setPlatform(shareMedia).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            MyApp.showToast(webView.getmContext(), "分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            throwable.printStackTrace();
                            MyApp.showToast(webView.getmContext(), "分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            MyApp.showToast(webView.getmContext(), "取消分享");
                        }
                    }).share();
                } else {
                    // Any code other than "1" ends with the failure toast and no share sheet.
                    MyApp.showToast(webView.getmContext(), "分享失败");
                }

            }

        });
    }//end dealShare


    /**
     * 发起对文章的回复
     * @param webView 需要刷新的webView
     * @param articleId 文章的ID
     */
    public void dealComment(final ProgressWebView webView, final long articleId) {
        // An id of 0 is treated as no article, so nothing happens.
        if (articleId == 0) {
            return;
        }

        // The hosting context must be an ArticleActivity. The activity owns the dialog, so a
        // dialog that is already showing is reused instead of a second one being made.
        CommentDialog commentDialog = ((ArticleActivity)webView.getmContext()).getCommentDialog();
        if(commentDialog ==null || !commentDialog.isShowing()){
            // A new dialog is built only when none is stored or the stored one is not showing. Its
            // send callback posts the text, and cancel only dismisses it.
            commentDialog = new CommentDialog.ReplyDialogBuilder().setActivity((Activity) webView.getmContext()).setListener(new ReplyDialogListener() {
                @Override
                public void onCancel(CommentDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                    // Topic, images and type from the dialog are ignored; only the text is sent.
                    comment(content, webView, String.valueOf(articleId), dialog);
                }
            }).build();

            ((ArticleActivity)webView.getmContext()).setCommentDialog(commentDialog);
        }

    }

    /**
     * 网络做回复请求处理
     *  @param comment 回复的内容
     * @param webView 需要刷新的WebView
     * @param articleId 文章ID
     * @param dialog 关闭的dialog
     */
    private void comment(String comment, final ProgressWebView webView, String articleId, final CommentDialog dialog) {
        // Uri.encode percent-escapes the text so that a & or = inside a comment cannot split the
        // query string. For example, "a&b" becomes a%26b.
        String body = "articleId=" + articleId + "&comment=" + Uri.encode(comment);

        OkgoUtil.get(ApiUrls.baseUrl + "/articleComment/addArticleComment", body, webView.getmContext(), new AbsCallback() {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class clazz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                // Code "1" is success, "-1" sends the user to login, and any other code shows the
                // server's message.
                if (baseResponse.getCode().equals("1")) {
                    MyApp.showToast(webView.getmContext(), "回复成功");
                } else if (baseResponse.getCode().equals("-1")) {
                    LoginHelper.startLogin((Activity) webView.getmContext());
                } else {
                    MyApp.showToast(webView.getmContext(), baseResponse.getMsg());
                }
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

        });
        // The dialog is dismissed right after the request is issued, not in the callback, so it
        // closes even if the request later fails.
        dialog.dismiss();
    }
}
