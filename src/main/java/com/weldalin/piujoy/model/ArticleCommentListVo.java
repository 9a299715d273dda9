/*
 * Holds a list of article comments; each comment has an id, author name, text, time, like count
 * and attached pictures. The fields are private and have no setters, so only code that writes them
 * directly, such as a JSON reader, can fill them.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A page of an article's comments, newest first.
 */
public class ArticleCommentListVo {

    /**
     * Null when the reply has no commentList key, because the field has no initializer.
     */
    private List<CommentBean> commentList;

    public List<CommentBean> getCommentList() {
        return commentList;
    }

    public static class CommentBean {
        private long articleCommentId;
        private String nickName;
        private String headImgUrl;
        private String comment;
        private String createTime;
        private int thumbsUpCount;
        /**
         * Pictures use the CommentPicBean type, which the other comment and reply models share.
         */
        private List<CommentPicBean> commentPicList;

        public long getArticleCommentId() {
            return articleCommentId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getComment() {
            return comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getThumbsUpCount() {
            return thumbsUpCount;
        }

        public List<CommentPicBean> getCommentPicList() {
            return commentPicList;
        }
    }
}
