/*
 * Shows one article: a local HTML page in a WebView is filled with the article, its first page of
 * comments and related articles, and the native bar handles starring, sharing and commenting.
 * init, initView, initListener and loadData prepare the screen and load the page. loadArticle
 * starts a chain of GET requests: the article reply triggers the comment request, and the comment
 * reply triggers the related-articles request. Each reply is sent to the page through jsMessenger.
 * The fields showTagId and catalogId carry data from the first reply to the last request. When the
 * activity is destroyed, the time spent reading is posted.
 */
package com.weldalin.piujoy.ui.article;

import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import okhttp3.Response;
import okhttp3.Call;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.LogUtils;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.ArticleCommentListVo;
import com.weldalin.piujoy.model.ArticleRelateVo;
import com.weldalin.piujoy.model.ArticleVO;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.response.ArticleCommentResponse;
import com.weldalin.piujoy.response.ArticleDetailResponse;
import com.weldalin.piujoy.response.ArticleRelateResponse;
import com.weldalin.piujoy.presenter.ArticleCommentPresenter;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.ui.adapter.CommentImageAdapter;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.view.ArticleView;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;
import com.weldalin.piujoy.widget.webview.ProgressWebView;
import com.weldalin.piujoy.widget.webview.bean.FetchMessageBean;
import com.weldalin.piujoy.widget.webview.bridge.JsBridge;
import com.weldalin.piujoy.widget.webview.bridge.JsMessenger;

import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from the WebView (downloads, page progress, title), from the JS bridge and
 * from the comment image adapter, and acts as the ArticleView for its comment presenter.
 */
public class ArticleActivity extends BaseActivity implements DownloadListener,
        ArticleView, CommentImageAdapter.CommentAdapterListener,
        ProgressWebView.ProgressWebListener, JsBridge.JsBridgeListener {
    /**
     * Assigned in initView, so every method that uses it needs initView to have run first.
     */
    private ProgressWebView webView;
    private String articleId;
    private ImageView backButton;
    private ImageView titleRightIcon;
    private ImageView starButton;
    private ImageView shareButton;
    private JsBridge jsBridge;
    private JsMessenger jsMessenger;
    private LinearLayout contentLayout;
    private RelativeLayout commentLayout;
    private ImageView loadingView;
    /**
     * Local asset page that renders the article; the data reaches it later through jsMessenger,
     * not through this URL.
     */
    private String url = "file:///android_asset/module/index.html";

    /**
     * Mirrors the server's starred state; it picks which endpoint a star tap calls and which icon
     * is shown.
     */
    private boolean isCollected = false;

    private ArticleVO article;
    /**
     * Set in init; uploadReadTime subtracts it from the time of destruction.
     */
    private long startTime;
    /**
     * Filled from the article reply, together with catalogId, and passed on to the
     * related-articles request; both stay null until that reply arrives.
     */
    private String showTagId;
    private String catalogId;
    /**
     * Read once in init, with "" when absent, and put into every message sent to the page.
     */
    private String token;
    /**
     * Written by the share parser only when the reply has a visitHtmlUrl field, so a reply without
     * that field leaves the previous value in place.
     */
    private String shareUrl = "";
    /**
     * Set in onActivityReenter and cleared by fixSharedElements after one use, so only the first
     * shared-element mapping after a return sees it.
     */
    private Bundle reenterBundle;
    private int imagePosition;
    /**
     * Remembers where the last opened image came from, so fixSharedElements can remap only images
     * from the comment dialog.
     */
    private ImageSourceType.ImageFrom imageFrom;

    /**
     * Delegates to getProgressWebView, so it returns null until initView has assigned the view.
     */
    @Override
    public ProgressWebView getWebView() {
        return getProgressWebView();
    }

    @Override
    public BasePresenter createPresenter() {
        return new ArticleCommentPresenter(this);
    }

    @Override
    public void init() {
        // The clock starts here, before the layout and the page load, so the reported read time
        // includes the loading time.
        this.startTime = System.currentTimeMillis();
        this.articleId = getIntent().getStringExtra("article_id");
        // The token comes from the user preferences with "" as the fallback and is not refreshed
        // later, so a login made while the screen is open is not seen by the page messages.
        token = PreferenceHelper.userPrefs().getString("token", "");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_article);

        // The exit callback is registered only where transitions are supported; fixSharedElements
        // checks the same condition again on its own.
        if (AppUtil.supportsTransitions()) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    fixSharedElements(names, sharedElements);
                }
            });
        }

        webView = (ProgressWebView) findViewById(R.id.act_article_webView);
        backButton = (ImageView) findViewById(R.id.app_id_title_left_icon_iv);
        titleRightIcon = (ImageView) findViewById(R.id.app_id_title_right_icon_iv);

        shareButton = (ImageView) findViewById(R.id.act_article_ivShare);
        starButton = (ImageView) findViewById(R.id.act_article_ivStar);
        commentLayout = (RelativeLayout) findViewById(R.id.act_article_layoutComment);
        loadingView = (ImageView) findViewById(R.id.act_article_ivLoading);
        contentLayout = (LinearLayout) findViewById(R.id.act_article_layout);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        titleRightIcon.setOnClickListener(this);

        starButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Data loading here only sets up and loads the local page; the network chain starts in
        // loadArticle.
        initWebView();
    }

    @Override
    public void loadArticle() {
        // The parameter string is built by concatenation, so an articleId of "42" gives
        // "artId=42", and a missing extra gives "artId=null".
        String url = ApiUrls.baseUrl + "/v2/article/getArticle";
        String params = "artId=" + this.articleId;
        // convertSuccess returns null, so the Object argument of onSuccess is always null here,
        // and the body is parsed from the raw Response instead.
        OkgoUtil.get(url, params, this, new com.lzy.okgo.callback.AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleDetailResponse baseResponse = new ArticleDetailResponse();
                baseResponse.parserResponse(response);
                // When the article is null, nothing is sent to the page and the comment and
                // related requests never start.
                article = baseResponse.getData();
                if (article != null) {
                    // Both IDs must be set before loadComments runs, because its callback passes
                    // them on to loadRelateArticles.
                    showTagId = String.valueOf(article.getArticle().getShow_tag_id());
                    catalogId = String.valueOf(article.getArticle().getCatalog_id());
                    // The article is sent to the page before the comments are requested, so the
                    // page receives initData before initComment.
                    sendArticleData();
                    loadComments();

                    // A value of 1 means the user has already starred the article; any other value
                    // leaves the default unstarred icon and false.
                    if (article.getArticle().getIsCollect() == 1) {
                        isCollected = true;
                        starButton.setImageResource(R.drawable.ic_detail_star_selected);
                    }
                }
            }
        });
    }

    private void loadComments() {
        String url = ApiUrls.baseUrl + "/v2/articleComment/getArtCommentList";
        // Only the first page of 10 comments is requested; no other page is fetched in this class.
        String params = "articleId=" + this.articleId + "&currentPage=1&pageSize=10";
        OkgoUtil.get(url, params, this, new com.lzy.okgo.callback.AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleCommentResponse baseResponse = new ArticleCommentResponse();
                baseResponse.parserResponse(response);

                ArticleCommentListVo commentListVo = baseResponse.getData();
                // The related articles are requested even when the comment data is null, so the
                // page can still receive initRelation without initComment.
                if (commentListVo != null) {
                    sendCommentsToWeb(commentListVo);
                }

                // The fields are read when the reply arrives, which is after loadArticle has
                // filled them.
                loadRelateArticles(showTagId, catalogId);
            }
        });
    }

    private void loadRelateArticles(String showTagId, String catalogId) {
        String url = ApiUrls.baseUrl + "/article/getRelateArticle";
        // This endpoint has no /v2 prefix, unlike the article and comment requests.
        String params = "artId=" + this.articleId + "&showTagId=" + showTagId + "&catalogId=" + catalogId;

        OkgoUtil.get(url, params, this, new com.lzy.okgo.callback.AbsCallback() {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleRelateResponse baseResponse = new ArticleRelateResponse();
                baseResponse.parserResponse(response);

                ArticleRelateVo relateVo = baseResponse.getData();
                if (relateVo != null) {
                    sendRelateToWeb(relateVo);
                }
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });
    }

    private void sendRelateToWeb(ArticleRelateVo relateVo) {
        // The data is serialized twice: the object becomes a JSON string, and that string is then
        // a field of the FetchMessageBean, which is serialized again.
        String relateJson = new Gson().toJson(relateVo, new com.google.gson.reflect.TypeToken<ArticleRelateVo>(){}.getType());
        FetchMessageBean.FetchParams paramsInWeb = new FetchMessageBean.FetchParams("initRelation", relateJson);
        // Each of the three init messages uses the id "id_init" and tells the page what it holds
        // by the method name, here "initRelation".
        FetchMessageBean bean = new FetchMessageBean("id_init", paramsInWeb, token);
        String json = new Gson().toJson(bean);
        jsMessenger.sendRelation(json, webView);
    }

    private void sendCommentsToWeb(ArticleCommentListVo commentListVo) {
        FetchMessageBean.FetchParams params = new FetchMessageBean.FetchParams(
                "initComment", new Gson().toJson(commentListVo, new com.google.gson.reflect.TypeToken<ArticleCommentListVo>(){}.getType()));
        FetchMessageBean message = new FetchMessageBean("id_init", params, token);
        String json = new Gson().toJson(message);
        jsMessenger.sendComment(json, webView);
    }

    private void sendArticleData() {
        // Unlike the other two senders, this one serializes the whole ArticleVO with the plain
        // toJson overload.
        String articleJson = new Gson().toJson(article);
        FetchMessageBean.FetchParams paramsInWeb = new FetchMessageBean.FetchParams("initData", articleJson);
        FetchMessageBean bean = new FetchMessageBean("id_init", paramsInWeb, token);
        String json = new Gson().toJson(bean);
        jsMessenger.sendArticle(json, webView);
    }

    public ProgressWebView getProgressWebView() {
        return webView;
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSetting.setAllowFileAccess(true);// 设置可以访问文件
        webView.getSettings().setJavaScriptEnabled(true);// 支持与Js交互
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        webView.getSettings().setDomStorageEnabled(true);// 启用DOM存储API
        webView.getSettings().setDatabaseEnabled(true);// 启用数据库
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setDownloadListener(this);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // When getNetworkType reports the string "null", cached content is preferred over the
        // network; any other value uses the normal cache-control rules.
        String networkType = ConfigUtils.getNetworkType(context);
        if (networkType.equals("null")) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存,缓存无效时加载网络数据
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据。
        }
        // 与Js交互
        jsMessenger = new JsMessenger();
        // jsMessenger must exist before any send method runs; since it is created here,
        // loadArticle's callbacks depend on initWebView having run.
        jsBridge = new JsBridge(this, new Handler(), null, jsMessenger);
        webView.setWebJsBridge(jsBridge);

        // 与Js交互
        webView.addJavascriptInterface(jsBridge, "WebViewJavascriptBridge");
        // The local page is loaded only after the bridge is registered, so its scripts can reach
        // the bridge from the start.
        webView.loadUrl(url);

        // The progress listener is attached after loadUrl; onPageFinished, which reveals the
        // content, arrives through it.
        webView.setProgressWebListener(this);

        LogUtils.log(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null only if initView never ran.
        if (webView != null) {
            webView.removeAllViews();
        }
        // Read time is posted on every destroy, including after a configuration change, each time
        // with the seconds since init.
        uploadReadTime();
        // Releases the share API's resources for this activity.
        UMShareAPI.get(this).release();
    }

    public void onEvent(EventType event, Object data) {
        if (EventType.ADD_ARTICLE_COMMENT == event) {
            // A successful comment closes the dialog when it is still open, then shows a success
            // toast either way.
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }

            ToastUtil.show(context, "回复成功");
        }
    }

    @Override
    public void onEventError(EventType event, String code, String message) {
        super.onEventError(event, code, message);

        if (EventType.ADD_ARTICLE_COMMENT == event) {
            // For a failed comment, the need-login code opens login and any other code shows the
            // server's message.
            if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
                LoginHelper.startLogin(this);
            } else {
                ToastUtil.show(context, message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_article_ivShare:
                // Sharing needs the article data, so taps before the article reply arrives do
                // nothing.
                if (article == null) return;
                shareArticle();
                break;
            case R.id.act_article_ivStar:
                // needLogin() returning true stops the tap, both here and for the comment area.
                if (needLogin()) return;

                if (isCollected) {
                    cancelCollect();
                } else {
                    collectArticle();
                }
                break;
            case R.id.act_article_layoutComment:
                if (needLogin()) return;
                // A new dialog is built only when none exists or the current one is hidden, so a
                // tap while the dialog is showing keeps it.
                if (commentDialog == null || !commentDialog.isShowing()) {
                    commentDialog = new CommentDialog.ReplyDialogBuilder()
                            .setActivity(this)
                            .setListener(new ReplyDialogListener() {
                                @Override
                                public void onCancel(CommentDialog dialog) {
                                    dialog.dismiss();
                                }

                                // Only the content and images go to the presenter's addComment;
                                // the topic and type arguments are ignored. The result comes back
                                // through onEvent or onEventError.
                                @Override
                                public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                                    ((ArticleCommentPresenter)presenter).addComment(articleId, content, images);
                                }
                            })
                            .build();
                }
                break;
            case R.id.app_id_title_left_icon_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void shareArticle() {
        String url = ApiUrls.baseUrl + "/userShare/userShareH5";
        String params = "articleId=" + articleId;
        OkgoUtil.get(url, params, this, new com.lzy.okgo.callback.AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // The anonymous parser reads only visitHtmlUrl from the body, into shareUrl.
                BaseResponse responseParser = new BaseResponse() {

                    @Override
                    protected void parserBody(JsonObject jsonObject, Class<?> clz)
                            throws Exception {
                        if (jsonObject.has("visitHtmlUrl")) {
                            shareUrl = jsonObject.get("visitHtmlUrl").getAsString();
                        }
                    }
                };
                responseParser.parserResponse(response);
                // Code "1" opens the share panel with the URL just parsed; any other code shows a
                // failure toast.
                if (responseParser.getCode().equals("1")) {
                    showShareDialog(shareUrl);
                } else {
                    ToastUtil.show(context, "分享失败");
                }
            }
        });
    }

    private void showShareDialog(String url) {
        // The thumbnail comes from the article's preview URL, and the app name is used as both the
        // description and the text.
        UMImage image = new UMImage(context, article.getArticle().getPreview_url());
        UMWeb web = new UMWeb(url);
        web.setTitle(article.getArticle().getTitle());
        web.setThumb(image);
        web.setDescription(webView.getmContext().getString(R.string.app_name));
        web.mText = webView.getmContext().getString(R.string.app_name);
        // The panel offers five platforms. The callback only reacts to the result; it does not
        // change the article state.
        new ShareAction(this).withMedia(web).setDisplayList(
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ToastUtil.show(context, "分享成功");

                        // A successful share is reported with a code. The two platforms on the
                        // first line give "1", the single one on the next gives "3" and the last
                        // pair gives "2". A platform outside these three groups keeps "0".
                        String sharedType = "0";
                        if (platform == SHARE_MEDIA.QQ
                                || platform == SHARE_MEDIA.QZONE) {
                            sharedType = "1";
                        } else if (platform == SHARE_MEDIA.SINA) {
                            sharedType = "3";
                        } else if (platform == SHARE_MEDIA.WEIXIN
                                || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            sharedType = "2";
                        }

                        String url = ApiUrls.baseUrl + "/userShare/userShare";
                        String params = "artId=" + articleId + "&sharedType="
                                + sharedType;
                        // The report's reply is ignored, so a failed report leaves no trace on
                        // screen.
                        OkgoUtil.get(url, params, this, new com.lzy.okgo.callback.AbsCallback() {
                            @Override
                            public Object convertSuccess(Response response) throws Exception {
                                return null;
                            }

                            @Override
                            public void onSuccess(Object o, Call call, Response response) {
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        t.printStackTrace();
                        ToastUtil.show(context, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtil.show(context, "取消分享");
                    }
                }).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The showing comment dialog gets the first chance at the result, for example picked
        // images; if it returns true, the share API never sees the result.
        if (commentDialog != null && commentDialog.isShowing()) {
            if (commentDialog.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        // Results the dialog does not take are passed to the share API, which needs them to finish
        // its login or share flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void collectArticle() {
        String url = ApiUrls.baseUrl + "/v2/userCollection/addUserCollection";
        String params = "articleId=" + articleId;
        OkgoUtil.get(url, params, context, new com.lzy.okgo.callback.AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse responseParser = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject jsonObject, Class<?> clz)
                            throws Exception {
                    }
                };
                responseParser.parserResponse(response);
                // Code "1" marks the article starred. Code "-1" opens login. Any other code shows
                // the server message, or a fixed retry text when that message is empty.
                if (responseParser.getCode().equals("1")) {
                    isCollected = true;
                    ToastUtil.show(ArticleActivity.this, "收藏成功");
                    starButton.setImageResource(R.drawable.ic_detail_star_selected);
                } else if (responseParser.getCode().equals("-1")) {
                    LoginHelper.startLogin(ArticleActivity.this);
                } else {
                    String message = responseParser.getMsg();
                    if (StringUtils.isEmpty(message)) {
                        message = ("收藏失败，请重新尝试!");
                    }
                    ToastUtil.show(ArticleActivity.this, message);
                }
            }
        });
    }

    private void cancelCollect() {
        String url = ApiUrls.baseUrl + "/v2/userCollection/deleteUserCollection";
        String params = "articleId=" + articleId;
        OkgoUtil.get(url, params, context, new com.lzy.okgo.callback.AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse responseParser = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject jsonObject, Class<?> clz)
                            throws Exception {
                    }
                };
                responseParser.parserResponse(response);
                // Only code "1" unstars the article; any other reply leaves the state and the icon
                // unchanged, with no message.
                if (responseParser.getCode().equals("1")) {
                    isCollected = false;
                    ToastUtil.show(ArticleActivity.this, "取消收藏");
                    starButton.setImageResource(R.drawable.ic_detail_star);
                }
            }
        });
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        if (url != null && url.startsWith("http://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void uploadReadTime() {
        // Elapsed seconds, as the server adds them up.
        long readTime = (System.currentTimeMillis() - startTime) / 1000;
        // Integer division drops the milliseconds, so 95,400 ms after init gives 95; a stay under
        // one second posts 0.
        HttpParams params = new HttpParams();
        params.put("time", readTime);
        params.put("artId", articleId);

        OkgoUtil.post(ApiUrls.baseUrl + "/article/uploadRead", params, context, new com.lzy.okgo.callback.AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {

            }
        });
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The content layout stays hidden behind the loading image until the local page reports it
        // has finished.
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // Back closes a showing comment dialog. The key is still passed to super, whose second
        // result is returned, so the activity's own back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public CommentDialog getCommentDialog() {
        return commentDialog;
    }

    public void setCommentDialog(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }

    @Override
    public void onImageClick(ImageSourceType.ImageFrom from, View view, int position, int itemIndex, ImageExhibitionBean bean) {
        // The source and the adapter position are kept for the return transition; itemIndex only
        // selects the starting image in the viewer.
        this.imageFrom = from;
        this.imagePosition = position;
        Intent intent = new Intent(context, ImageExhibitionActivity.class);
        intent.putExtra("image_exhibition_position", itemIndex);
        intent.putExtra("image_exhibition_data", bean);
        // The viewer shows its download option for every image except comment images.
        intent.putExtra("image_exhibition_show_download", from != ImageSourceType.ImageFrom.COMMENT_IMAGE);

        if (AppUtil.supportsTransitions()) {
            // The tapped view's transition name becomes the shared element, so the viewer must use
            // the same name for the animation to match.
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, view, view.getTransitionName()).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        // The viewer's extras are copied so that fixSharedElements can read the start and current
        // positions when the exit callback next runs.
        reenterBundle = new Bundle(data.getExtras());
    }

    private void fixSharedElements(List<String> names, Map<String, View> sharedElements) {
        // Returns at once where transitions are not supported, even though the callback is
        // registered only where they are.
        if (!AppUtil.supportsTransitions()) return;
        if (reenterBundle != null) {
            // getInt returns 0 for a missing key, so a bundle without these keys gives equal
            // positions and leaves the default mapping.
            int startPos = reenterBundle.getInt("shared_start_position");
            int pos = reenterBundle.getInt("shared_current_position");
            // The mapping is redirected only for comment images whose position changed in the
            // viewer. For example, starting at 0 and ending at 2 maps the dialog's view at
            // position 2 as the shared element. When that view is null, the default mapping stays.
            if (imageFrom == ImageSourceType.ImageFrom.COMMENT_IMAGE && startPos != pos) {
                String sharedName = commentDialog.getTransitionName(pos);
                View sharedView = commentDialog.getSharedView(pos);
                if (sharedView != null) {
                    names.clear();
                    names.add(sharedName);

                    sharedElements.clear();
                    sharedElements.put(sharedName, sharedView);
                }
            }
            // Cleared after one use, so a later exit starts from the branch that adds the system
            // bars.
            reenterBundle = null;
        } else {
            // On a normal exit, the navigation bar and status bar backgrounds are added to the
            // mapping when present, so they are included in the transition as shared elements.
            View navigationBar = findViewById(android.R.id.navigationBarBackground);
            View statusBar = findViewById(android.R.id.statusBarBackground);

            if (navigationBar != null) {
                names.add(navigationBar.getTransitionName());
                sharedElements.put(navigationBar.getTransitionName(), navigationBar);
            }

            if (statusBar != null) {
                names.add(statusBar.getTransitionName());
                sharedElements.put(statusBar.getTransitionName(), statusBar);
            }
        }
    }
}
