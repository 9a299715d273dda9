/*
 * Route name strings that select a destination page. Matching is done on each constant's value,
 * not its name.
 */
package com.weldalin.piujoy.widget.webview.base;

public class JsRouter {

    /**
     * 跳转到文章详情
     */
    public static final String JS_ROUTER_ARTICLE = "article_detail";

    /**
     * 跳转到评论列表
     */
    public static final String JS_ROUTER_COMMONT_LIST = "article_comment";

    /**
     * 跳转到跟帖评论
     */
    public static final String JS_ROUTER_REPLY_COMMENT = "restore_comment";


}
