/*
 * Base for classes that push messages into a WebView page by loading a javascript: URL that calls
 * the page's bridgeFetchMessage function. The main method is a standalone console routine: it
 * rewrites escaped quotes in a sample JSON response and prints the result.
 */
package com.weldalin.piujoy.widget.webview.base;

import android.webkit.WebView;

public abstract class BaseJsSendBridge {

    /**
     * msg is pasted into the call unchanged, so it must already be a valid JavaScript argument.
     * For example, msg {"id":"initData"} loads javascript:bridgeFetchMessage({"id":"initData"}).
     * The function name here matches JsSendId.BRIDGE_SEND_MESSAGE but is written out directly.
     * WebView requires loadUrl to be called on its UI thread.
     */
    protected void sendJsMethod(WebView webView,String msg){
        String sender = "javascript:bridgeFetchMessage("+msg+")";
        webView.loadUrl(sender);
    }

    public static void main(String[] args){
        // A sample response with result and body sections. body.article.article_content holds a
        // second JSON document stored as an escaped string, and body.tags lists groups of article
        // tags.
        String b = "{\"result\":{\"msg\":\"请求成功!\",\"code\":\"1\"},\"body\":{\"article\":{\"comment_count\":0,\"article_type\":1,\"catalog\":\"资讯\",\"article_content\":\"{\\\"artInfo\\\":{\\\"artFromUrl\\\":\\\"http://new.vgtime.com/topic/569523.jhtml\\\",\\\"source\\\":\\\"vgtime\\\",\\\"catalog\\\":\\\"\\\",\\\"auther\\\":\\\"示例作者\\\",\\\"title\\\":\\\"《暗黑血统3》放出更多游戏截图\\\",\\\"create_time\\\":-28800,\\\"artImageUrl\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/04/170504104325889.jpg\\\",\\\"artTime\\\":\\\"2017-05-0510:05:32\\\",\\\"art_url\\\":\\\"\\\"},\\\"artContent\\\":{\\\"content\\\":[{\\\"str\\\":\\\"　　《暗黑血统3》的主角为天启四骑士中的“狂怒”，IGN 提前体验游戏后表示这是一个高速，灵活的女性英雄，有点像后启示录风格的猫女+奎托斯。此外，虽然没有透露故事内容，但 IGN 表示即便没有玩过前作的朋友，也不妨碍理解剧情。\\\"},{\\\"src\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/05/170505101422408.jpg\\\",\\\"type\\\":\\\"image\\\",\\\"width\\\":\\\"600\\\"},{\\\"str\\\":\\\"　　本作预计在2018年发售，下面是游戏公布的一些新截图：\\\"},{\\\"src\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/05/170505101425863.jpg\\\",\\\"type\\\":\\\"image\\\",\\\"width\\\":\\\"600\\\"},{\\\"src\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/05/170505101427872.jpg\\\",\\\"type\\\":\\\"image\\\",\\\"width\\\":\\\"600\\\"},{\\\"src\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/05/170505101428951.jpg\\\",\\\"type\\\":\\\"image\\\",\\\"width\\\":\\\"600\\\"},{\\\"src\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/05/170505101430740.jpg\\\",\\\"type\\\":\\\"image\\\",\\\"width\\\":\\\"600\\\"},{\\\"src\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/05/170505101432564.jpg\\\",\\\"type\\\":\\\"image\\\",\\\"width\\\":\\\"600\\\"},{\\\"src\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/05/170505101433464.jpg\\\",\\\"type\\\":\\\"image\\\",\\\"width\\\":\\\"600\\\"},{\\\"src\\\":\\\"http://img01.vgtime.com/game/cover/2017/05/05/170505101435808.jpg\\\",\\\"type\\\":\\\"image\\\",\\\"width\\\":\\\"600\\\"}]},\\\"artTypeInfo\\\":{\\\"isImage\\\":\\\"True\\\",\\\"isString\\\":\\\"True\\\",\\\"isVideo\\\":\\\"False\\\"}}\",\"author\":\"示例作者\",\"show_tag\":\"主机测评\",\"title\":\"索尼E32017展前发布会时间确定\",\"see_count\":0,\"is_show\":1,\"article_source\":\"vgtime\",\"catalog_id\":1,\"show_tag_id\":8,\"art_time\":\"2017-05-0410:03:58\",\"preview_url\":\"http://img01.vgtime.com/game/cover/2017/05/04/170504104325889.jpg\",\"id\":14},\"tags\":[{\"articleTags\":[{\"tagName\":\"cosplay\",\"id\":7}]},{\"articleTags\":[{\"tagName\":\"主机测评\",\"id\":8}]},{\"articleTags\":[{\"tagName\":\"游戏八卦\",\"id\":9}]},{\"articleTags\":[{\"tagName\":\"游戏新闻\",\"id\":3}]},{\"articleTags\":[{\"tagName\":\"近期新作\",\"id\":4}]}]}}\n";
        // The pattern literal is three backslashes followed by a quote, and String.replace swaps
        // each occurrence for a bare quote.
        String c = b.replace("\\\\\\\"","\"");
        System.out.print(c);
    }

}
