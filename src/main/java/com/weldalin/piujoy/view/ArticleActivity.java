/*
 * Shows one article in a WebView that loads a page bundled with the app, then feeds that page
 * server data as JSON messages over a JS bridge. loadArticle fetches the article and stores it. It
 * pushes the article to the page and then starts the comment request, which in turn starts the
 * related-articles request using the tag and catalog ids saved from the article. Every outgoing
 * message passes through the one shared JsMessenger. Native controls handle favoriting, posting a
 * comment through an edit dialog, and sharing, which first asks the server for a share URL. When
 * the activity is destroyed, the seconds elapsed since init are reported to the server.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.model.ArticleCommentListVo;
import com.weldalin.piujoy.model.ArticleRelateVo;
import com.weldalin.piujoy.model.ArticleVO;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.response.ArticleCommentResponse;
import com.weldalin.piujoy.response.ArticleDetailResponse;
import com.weldalin.piujoy.response.ArticleRelateResponse;
import com.weldalin.piujoy.util.LogUtil;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.widget.dialog.DialogEdit;
import com.weldalin.piujoy.widget.dialog.OnDialogEditClickListener;
import com.weldalin.piujoy.widget.webview.ProgressWebView;
import com.weldalin.piujoy.widget.webview.bean.FetchMessageBean;
import com.weldalin.piujoy.widget.webview.bridge.JsBridge;
import com.weldalin.piujoy.widget.webview.bridge.JsMessenger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registers itself as the click, download, page-progress and bridge listener, so every callback
 * reads and writes the same fields below.
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener, DownloadListener, ProgressWebView.ProgressWebListener, JsBridge.JsBridgeListener {

    /**
     * Handed to sendJsBridge in initValue and returned from getWebView, so messenger and bridge
     * both target this one view.
     */
    private ProgressWebView webView;

    /**
     * Loaded once by initWebView; the article content is not in this page but is pushed into it
     * afterwards by the sendJs methods.
     */
    private String url = "file:///android_asset/module/index.html";
    private JsBridge webJsBridge;
    private ImageView ivMore, ivBack, ivShare, ivStar, ivLoading;
    /**
     * One messenger is shared by the web view, the JsBridge and every sendJs method, so all
     * messages to the page go through this object.
     */
    private JsMessenger sendJsBridge;
    private RelativeLayout rlComment;

    private LinearLayout layoutContent;

    /**
     * Read from the intent extra in init and concatenated into every request body below.
     */
    private String articleId;

    /**
     * Null until loadArticle succeeds; the share click checks it because createUmShareParams reads
     * the title and preview URL from it.
     */
    private ArticleVO articleVO;
    /**
     * Read once in init and placed in every message sent to the page; nothing in this class reads
     * it again.
     */
    private String token;
    /**
     * Wall-clock milliseconds when init ran; uploadReadTime subtracts it from the time at destroy.
     */
    private long readStartTime;
    /**
     * This field and catalogId are set by loadArticle and read later by the related-articles
     * request, so that request must not start before the article arrives.
     */
    private String showTagId;
    private String catalogId;

    @Override
    public void init() {
        readStartTime = System.currentTimeMillis();
        articleId = getIntent().getStringExtra("article_id");
        token = MyApp.userPrefrence.getString("token", "");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_article);
        // Views are looked up here, so initListener and initValue depend on initView having run
        // first.
        webView = (ProgressWebView) findView(R.id.act_article_webView);

        ivBack = (ImageView) findView(R.id.app_id_title_left_icon_iv);
        ivMore = (ImageView) findView(R.id.app_id_title_right_icon_iv);

        ivShare = (ImageView) findView(R.id.act_article_ivShare);
        ivStar = (ImageView) findView(R.id.act_article_ivStar);

        rlComment = (RelativeLayout) findView(R.id.act_article_layoutComment);

        ivLoading = (ImageView) findView(R.id.act_article_ivLoading);
        // Kept hidden behind ivLoading until onPageFinished swaps their visibility.
        layoutContent = (LinearLayout) findViewById(R.id.act_article_layout);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivStar.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        rlComment.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // The messenger must exist before initWebView, because the JsBridge built there receives
        // this same instance.
        sendJsBridge = new JsMessenger();
        webView.setSendJsBridge(sendJsBridge);
        initWebView();
    }

    /**
     * 请求服务器数据
     */
    public void loadArticle() {
        String body = "artId=" + articleId;
        OkgoUtil.get(ApiUrls.baseUrl + "/article/getArticle", body, this, new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleDetailResponse articleResponse = new ArticleDetailResponse();
                articleResponse.parserResponse(response);
                articleVO = articleResponse.getData();
                // With no data the chain stops here: nothing is pushed to the page and neither
                // comments nor related articles are requested.
                if (articleVO == null)
                    return;
                // Appending "" turns the id into a String whatever its declared type; these two
                // values feed initRelateData.
                showTagId = articleVO.getArticle().getShow_tag_id() + "";
                catalogId = articleVO.getArticle().getCatalog_id() + "";
                // Order matters: the page gets the article before any comments or related
                // articles, and the comment request starts only after that.
                sendJsInitData();
                getCommentList();
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Returning null means onSuccess receives a null object, so each callback parses
                // the raw Response itself.
                return null;
            }
        });

    }

    private void getCommentList() {
        // Always asks for the first page of ten comments; no other page is requested here.
        String bodyComment = "articleId=" + articleId + "&currentPage=" + 1 + "&pageSize=" + 10;
        OkgoUtil.get(ApiUrls.baseUrl + "/articleComment/getArtCommentList", bodyComment, this, new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleCommentResponse listResponse = new ArticleCommentResponse();
                listResponse.parserResponse(response);
                ArticleCommentListVo listVo = listResponse.getData();
                if (listVo != null) {
                    sendJsComment(listVo);
                }
                // Runs whether or not comments came back, so related articles still load for an
                // article with no comments.
                initRelateData(showTagId, catalogId);
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });
    }


    private void initRelateData(String showTagId, String catalogId) {
        // Uses the showTagId and catalogId stored from the article response.
        String bodyRelate = "artId=" + articleId + "&showTagId=" + showTagId + "&catalogId=" + catalogId;
        OkgoUtil.get(ApiUrls.baseUrl + "/article/getRelateArticle", bodyRelate, this, new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleRelateResponse relateResponse = new ArticleRelateResponse();
                relateResponse.parserResponse(response);
                ArticleRelateVo relateVo = relateResponse.getData();
                if (relateVo != null) {
                    sendJsRelate(relateVo);
                }
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });
    }


    private void sendJsRelate(final ArticleRelateVo relateVo) {
        Gson gsonRelate = new Gson();
        // The Vo becomes a JSON string, which is then nested as a string field of the outer
        // message, so the page receives JSON encoded inside JSON.
        String params = gsonRelate.toJson(relateVo, new TypeToken<ArticleRelateVo>() {
        }.getType());
        // The name "initRelation" selects which handler the page runs for this payload; comments
        // use "initComment" and the article uses "initData".
        FetchMessageBean.FetchParams fetchParams = new FetchMessageBean.FetchParams("initRelation", params);
        FetchMessageBean messageBean = new FetchMessageBean("id_init", fetchParams, token);
        String messageJsonRelate = new Gson().toJson(messageBean);
        sendJsBridge.sendRelation(messageJsonRelate, webView);
    }

    private void sendJsComment(ArticleCommentListVo listVo) {
        Gson gsonComment = new Gson();
        FetchMessageBean.FetchParams params = new FetchMessageBean.FetchParams("initComment", gsonComment.toJson(listVo, new TypeToken<ArticleCommentListVo>() {
        }.getType()));
        FetchMessageBean messageBean = new FetchMessageBean("id_init", params, token);
        String messageJsonComment = new Gson().toJson(messageBean);
        sendJsBridge.sendComment(messageJsonComment, webView);
    }


    /**
     * 发送 Json 到 js
     */
    private void sendJsInitData() {
        // The whole ArticleVO is serialized, not just its article field, so the page sees every
        // field the server returned.
        String content = new Gson().toJson(articleVO);
        FetchMessageBean.FetchParams articleParams = new FetchMessageBean.FetchParams("initData", content);
        FetchMessageBean articleMsg = new FetchMessageBean("id_init", articleParams, token);
        String artcileJsonStr = new Gson().toJson(articleMsg);
        sendJsBridge.sendArticle(artcileJsonStr, webView);
    }

    @Override
    public ProgressWebView getWebView() {
        return webView;
    }

    @SuppressWarnings("all")
    private void initWebView() {
        //可以让chrome 调试 H5
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Chrome remote debugging is turned on only for debuggable builds on KitKat or newer.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);// 大视图模式
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webView.getSettings().setAllowFileAccess(true);//设置可以访问文件
        webView.getSettings().setAppCacheEnabled(true);//开启缓存
        webView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webView.getSettings().setDatabaseEnabled(true);   //开启 database storage API 功能

        //默认编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setDownloadListener(this);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // 下面两个方法合起来使用，可以让webview自适应手机屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        //根据网络状态设置缓存模式
        if (ConfigUtils.getNetworkType(context).equals("null")) {
            //加载本地缓存数据
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            //所有web资源缓存网络缓存本地
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // The bridge is registered before loadUrl so the page's script can find the named object
        // when the page loads.
        webJsBridge = new JsBridge(context, new Handler(), null, sendJsBridge);
        webView.addJavascriptInterface(webJsBridge, "WebViewJavascriptBridge");
        webView.loadUrl(url);

        webView.setProgressWebListener(this);

        LogUtil.e(url);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check guards against destroy arriving before initView assigned the view.
        if (webView != null)
            webView.removeAllViews();
        // Runs on every destroy, including back-button and finish paths, so each visit is reported
        // once.
        uploadReadTime();
        // Frees the share SDK state tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_article_layoutComment:
                // A new dialog is built only when none is showing, so a tap while the dialog is
                // open keeps the current one.
                if (dialogEdit == null || !dialogEdit.isShowing())
                    dialogEdit = new DialogEdit(context, new OnDialogEditClickListener() {
                        @Override
                        public void onCancelListener(DialogEdit dialog, View v, EditText editText) {
                            editText.setText("");
                            dialog.dismiss();
                        }

                        @Override
                        public void onComfrimListener(DialogEdit dialog, View v, EditText editText) {
                            String comment = editText.getText().toString();
                            // Blank input only closes the dialog; no request is sent.
                            if (StringUtil.isNotEmpty(comment)) {
                                comment(comment);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                break;
            case R.id.act_article_ivStar:
                requestFavorite();
                break;
            case R.id.act_article_ivShare:
                // Sharing needs the loaded article for its title and thumbnail, so taps before
                // loadArticle succeeds do nothing.
                if (articleVO != null)
                    umShare();
                break;
            case R.id.app_id_title_left_icon_iv:
                finish();
                break;
        }
    }


    /**
     * Filled from the server's share response; if a response lacks the key, the previous value is
     * kept.
     */
    private String sharePath = "";

    /**
     * 友盟分享
     */
    private void umShare() {
        String body = "articleId=" + articleId;
        OkgoUtil.get(ApiUrls.baseUrl + "/userShare/userShareH5", body, this, new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> c) throws Exception {
                        // Only the visitHtmlUrl field is read from the body; other fields are
                        // ignored.
                        if (body.has("visitHtmlUrl")) {
                            sharePath = body.get("visitHtmlUrl").getAsString();
                        }
                    }
                };
                baseResponse.parserResponse(response);
                // Code "1" means success; any other code shows a failure toast and opens no share
                // panel.
                if (baseResponse.getCode().equals("1")) {
                    createUmShareParams(sharePath);
                } else {
                    MyApp.showToast(context, "分享失败");
                }
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });


    }

    private void createUmShareParams(String sharePath) {
        // The thumbnail comes from the article's preview image URL.
        UMImage thumb = new UMImage(context, articleVO.getArticle().getPreview_url());

        UMWeb web = new UMWeb(sharePath);
        web.setTitle(articleVO.getArticle().getTitle());
        web.setThumb(thumb);
        // The description and the share text are both set to the app name from resources.
        web.setDescription(webView.getmContext().getString(R.string.app_name));
        web.mText = webView.getmContext().getString(R.string.app_name);

        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                ).setCallback(new UMShareListener() {
            //分享开始的回调
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            //分享成功的回调
            @Override
            public void onResult(SHARE_MEDIA platform) {
                MyApp.showToast(context, "分享成功");
                // 上报分享平台类型：1 QQ/QQ空间，2 微信/朋友圈，3 新浪微博
                String type = "0";
                // Maps the platform to the code the server expects; for example WEIXIN_CIRCLE
                // gives "2", and any platform not listed stays "0".
                if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                    type = "1";
                } else if (platform == SHARE_MEDIA.SINA) {
                    type = "3";
                } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    type = "2";
                }
                // Reports which platform the article went to; the reply is not inspected.
                String body = "artId=" + articleId + "&sharedType=" + type;
                OkgoUtil.get(ApiUrls.baseUrl + "/userShare/userShare", body, this, new AbsCallback() {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {

                    }

                    @Override
                    public Object convertSuccess(Response response) throws Exception {
                        return null;
                    }
                });
            }

            //分享失败的回调
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

                t.printStackTrace();
                MyApp.showToast(context, "分享失败");
            }

            //分享取消的回调
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                MyApp.showToast(context, "取消分享");
            }
        }).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK needs this forwarded to finish third-party share flows that return through
        // activity results.
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private void requestFavorite() {
        // The parameter is named artIds, unlike the artId and articleId names used by the other
        // requests.
        String body = "artIds=" + articleId;
        OkgoUtil.get(ApiUrls.baseUrl + "/userCollection/addUserCollection", body, context, new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> c) throws Exception {
                    }
                };
                baseResponse.parserResponse(response);
                if (baseResponse.getCode().equals("1")) {
                    showToast("收藏成功");
                } else if (baseResponse.getCode().equals("-1")) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    String msg = baseResponse.getMsg();
                    // If the server sends no message, a fixed retry text is shown instead.
                    if (StringUtil.isEmpty(msg)) msg = "收藏失败，请重新尝试!";
                    showToast(msg);
                }

            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });

    }


    private void comment(String comment) {
        // Uri.encode keeps the comment inside one query value; for example "a&b c" becomes
        // "a%26b%20c" rather than splitting into a new parameter.
        String body = "articleId=" + articleId + "&comment=" + Uri.encode(comment);
        OkgoUtil.get(ApiUrls.baseUrl + "/articleComment/addArticleComment", body, context, new AbsCallback() {


            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> c) throws Exception {
                    }
                };
                baseResponse.parserResponse(response);
                if (baseResponse.getCode().equals("1")) {
                    MyApp.showToast(context, "回复成功");
                } else if (baseResponse.getCode().equals("-1")) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    MyApp.showToast(context, baseResponse.getMsg());
                }
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

        });
        // The dialog closes as soon as the request is queued, before the server replies.
        dialogEdit.dismiss();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (url != null && url.startsWith("http://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    /**
     * 更新阅读时长
     */
    private void uploadReadTime() {
        // Integer division truncates to whole seconds; for example 95,400 ms gives 95.
        long time = (System.currentTimeMillis() - readStartTime) / 1000;
        HttpParams params = new HttpParams();
        params.put("time", time);
        params.put("artId", articleId);
        // Sent as a POST with form parameters, unlike the query-string GETs elsewhere.
        OkgoUtil.post(ApiUrls.baseUrl + "/article/uploadRead", params, context, new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                showToast(response.body().toString());
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });

    }

    @Override
    public void onReceivedTitle(String url) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Content appears and the loading image hides only once the bundled page has finished
        // loading.
        layoutContent.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // The back key closes an open comment dialog, and the key event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogEdit != null && dialogEdit.isShowing()) {
                dialogEdit.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets other code reach the comment dialog that onClick creates and comment dismisses.
     */
    public DialogEdit getDialogEdit() {
        return dialogEdit;
    }

    public void setDialogEdit(DialogEdit dialogEdit) {
        this.dialogEdit = dialogEdit;
    }

}
