/*
 * Holds a list of a forum post's comments. Unlike the other comment pages, it carries no page
 * number or total.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * The comments of a forum post, from the first page on.
 */
public class GameForumPostCommentListVo {

    private List<PostCommentBean> postCommentList;

    public List<PostCommentBean> getPostCommentList() {
        return postCommentList;
    }

    public static class PostCommentBean {
        /**
         * postCommentId is a long, unlike the text ids on complain comments.
         */
        private long postCommentId;
        private String nickName;
        private String headImgUrl;
        private String comment;
        private String createTime;
        private int thumbsUpCount;
        /**
         * A replyCount of 0 covers both a comment with no replies and a missing key.
         */
        private int replyCount;

        public long getPostCommentId() {
            return postCommentId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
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

        public int getReplyCount() {
            return replyCount;
        }
    }
}
