// Stand-in for the Umeng share SDK (not served by Maven Central): a sign-in and share service that completes locally; only the members this app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
