/*
 * Id strings for messages exchanged with the web page. JS_INIT has the same value as
 * JsSendId.ID_INIT, and NET_REQUEST has the same value as JsSendId.NET_REQUEST.
 */
package com.weldalin.piujoy.widget.webview.base;

/**
 * 处理原生的前端ID信息
 */

public class JsMsgId {

    /**
     * 和JS交互生成的ID
     */
    public static final String JS_INIT = "id_init";

    /**
     * 跳转页面
     */
    public static final String PAGE_ROUTER = "pageRouter";

    /**
     * 原生调用的本地方法
     */
    public static final String NATIVE_METHOD = "native_method";

    /**
     * 网络请求
     */
    public static final String NET_REQUEST = "netRequest";

    public static final String SHARE_DETAIL = "shareDetail";

    public static final String ANSER_COMMENT = "answerComment";

}
