/*
 * Base for presenters whose screens show one item that can be shared and commented on. Subclasses
 * open a share panel or share straight to one platform through shareAction. The callback built
 * there shows the result and, when report params are given, posts the share to the server.
 * insertComment is the hook a shared comment box calls with the item's id.
 */
package com.weldalin.piujoy.presenter;

import android.app.Activity;

import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.contract.DetailView;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.response.CommentResponse;

/**
 * Base of the detail screens' presenters: they comment on and share what the screen shows.
 */
public abstract class DetailPresenter<V extends DetailView> extends BasePresenter<V> {

    public DetailPresenter(V view) {
        super(view);
    }

    /**
     * A share of url; when it succeeds and report is given, the share is reported to the server
     * with report's params and sharedType: "1" QQ and Qzone, "2" WeChat and Moments, "3" Weibo.
     */
    protected ShareAction shareAction(final Activity activity, String title, String image, String url, final HttpParams report) {
        // The share is a web link titled with the item's title. Its thumbnail is loaded from
        // image, and its description is always the app name.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity, image));
        web.setDescription(activity.getString(R.string.app_name));
        // The returned action is not started here. Callers add setDisplayList(...).open() or
        // setPlatform(...).share().
        return new ShareAction(activity).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Shown on every successful share, reported or not.
                ToastUtil.show(activity, "分享成功");
                if (report != null) {
                    // The report params object is changed in place. For example, WEIXIN_CIRCLE is
                    // neither SINA nor QQ/QZONE, so it falls to "2".
                    report.put("sharedType", platform == SHARE_MEDIA.SINA ? "3"
                            : platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "1" : "2");
                    // Sent with a null event type, so the screen gets no event for the report.
                    request(null, "/userShare/userShare", report, new CommentResponse());
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Failure and cancel only show a toast. Nothing is reported to the server.
                ToastUtil.show(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.show(activity, "取消分享");
            }
        });
    }

    /**
     * Comments on the item with this id.
     *
     * @param images the local paths of the attached pictures, comma separated, "" when none
     */
    public abstract void insertComment(String content, String images, String id);
}
