/*
 * Id strings for messages sent to the page through its bridgeFetchMessage function, which
 * BaseJsSendBridge.sendJsMethod calls by name.
 */
package com.weldalin.piujoy.widget.webview.base;

/**
 * 发送给前端的ID
 */

public class JsSendId {

    /**
     * Same value as JsMsgId.JS_INIT.
     */
    public static final String ID_INIT = "id_init";

    /**
     * 发送message给JS
     */
    public static final String BRIDGE_SEND_MESSAGE = "bridgeFetchMessage";


    public static final String INIT_DATA = "initData";
    /**
     * 初始化评论数据，带的参数
     */
    public static final String INIT_COMMENT = "initComment";

    /**
     * 初始化文章详情带的数据
     */
    public static final String INIT_RELATION = "initRelation";

    /**
     * 原生发送网络请求成功的反馈
     */
    public static final String NET_REQUEST = "netRequest";


}
