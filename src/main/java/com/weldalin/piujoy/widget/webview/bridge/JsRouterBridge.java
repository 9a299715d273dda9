/*
 * Turns routing messages from web pages into activity launches. It reads fields from a Gson
 * JsonObject and starts ArticleActivity, CommentListActivity or ReplyActivity from the web view's
 * context. Article ids are passed on as strings under the extra article_id. Numeric fields use
 * getAsLong, which throws if the value cannot be read as a long.
 */
package com.weldalin.piujoy.widget.webview.bridge;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.ui.article.ArticleActivity;
import com.weldalin.piujoy.ui.comment.CommentListActivity;
import com.weldalin.piujoy.ui.comment.ReplyActivity;
import com.weldalin.piujoy.widget.webview.ProgressWebView;

public class JsRouterBridge {

    /**
     * 发起自己的文章详情页面请求
     *
     * @param data
     * @param webView
     */
    public void dealArticle(JsonObject data, ProgressWebView webView) {
        // A missing id still opens the article screen, with article_id "0".
        long id = 0;
        if (data.has("id")) {
            id = data.get("id").getAsLong();
        }
        Context context = webView.getmContext();
        Intent intent = new Intent();
        intent.putExtra("article_id", String.valueOf(id));
        intent.setClass(context, ArticleActivity.class);
        context.startActivity(intent);
    }

    /**
     * 点击文章列表公共评论按钮的跳转请求处理
     *
     * @param data
     * @param webView
     */
    public void dealCommontList(JsonObject data, ProgressWebView webView) {
        // Without articleId the message is ignored and nothing is launched.
        if (data.has("articleId")) {
            long id = data.get("articleId").getAsLong();
            Intent intent = new Intent(webView.getmContext(), CommentListActivity.class);
            intent.putExtra("article_id", String.valueOf(id));
            webView.getmContext().startActivity(intent);
        }

    }

    /**
     * 点击公共评论的评论处理
     *
     * @param data
     * @param webView
     */
    public void dealReplyComment(JsonObject data, ProgressWebView webView) {
        // Every field is optional. Missing ones fall back to 0 or an empty string, so the reply
        // screen always opens.
        long commentId = 0;
        String commentUser = "";
        String commentUserImg = "";
        String commentUserContent = "";
        String commentUserCount = "";
        if (data.has("commentId")) {
            commentId = data.get("commentId").getAsLong();
        }

        if (data.has("commentUser")) {
            commentUser = data.get("commentUser").getAsString();
        }

        if (data.has("commentUserImg")) {
            commentUserImg = data.get("commentUserImg").getAsString();
        }

        if (data.has("commentUserContent")) {
            commentUserContent = data.get("commentUserContent").getAsString();
        }

        if (data.has("commentUserCount")) {
            commentUserCount = data.get("commentUserCount").getAsString();
        }

        if (data.has("articleId")) {
            data.get("articleId").getAsLong();
        }

        // Arguments follow the constructor's order, not the order the fields were read: image
        // comes before user name, and count before content. The last argument is fixed at "0".
        ReplyCommentData commentData =new ReplyCommentData(commentId, commentUserImg,
                commentUser, commentUserCount, commentUserContent, "0");
        Intent intent = new Intent();
        intent.setClass(webView.getmContext(), ReplyActivity.class);
        intent.putExtra("reply_data_comment", commentData);
        // data_type 1 is passed through unchanged; its meaning is decided by ReplyActivity.
        intent.putExtra("data_type", 1);
        webView.getmContext().startActivity(intent);
    }

}
