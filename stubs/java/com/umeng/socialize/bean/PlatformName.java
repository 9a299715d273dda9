// Stand-in for the Umeng share SDK (not served by Maven Central): a sign-in and share service that completes locally; only the members this app calls.
package com.umeng.socialize.bean;

/** The names the share board and sign-in show for each platform; an app may rename them. */
public class PlatformName {
    public static String QQ = "QQ";
    public static String QZONE = "QQ空间";
    public static String SINA = "新浪微博";
    public static String WEIXIN = "微信";
    public static String WEIXIN_CIRCLE = "微信朋友圈";

    public static String of(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ: return QQ;
            case QZONE: return QZONE;
            case SINA: return SINA;
            case WEIXIN: return WEIXIN;
            default: return WEIXIN_CIRCLE;
        }
    }
}
