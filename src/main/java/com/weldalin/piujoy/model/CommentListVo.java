/*
 * Holds one page of an article's comments along with the page counts. Each comment has its author,
 * avatar, text, time, likes, reply count and pictures.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A page of an article's comments.
 */
public class CommentListVo {

    /**
     * currentPage is text while totalPage is an int, so a last-page check parses first; for
     * example, "2" becomes 2, which equals a totalPage of 2.
     */
    private String currentPage;
    private int totalPage;
    private List<CommentListBean> commentList;

    public String getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public static class CommentListBean {
        /**
         * The comment id is text here, while ArticleCommentListVo keeps it as a long, so moving an
         * id between the two needs a conversion.
         */
        private String articleCommentId;
        private String nickName;
        private String headImgUrl;
        private String createTime;
        private String comment;
        private int thumbsUpCount;
        /**
         * A replyCount of 0 covers both a comment with no replies and a reply that left the key
         * out.
         */
        private int replyCount;
        private List<CommentPicBean> commentPicList;

        public String getArticleCommentId() {
            return articleCommentId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getComment() {
            return comment;
        }

        public int getThumbsUpCount() {
            return thumbsUpCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public List<CommentPicBean> getCommentPicList() {
            return commentPicList;
        }
    }
}
