/*
 * Holds one page of replies under a post comment: paging values as Strings and a list of reply
 * beans. Each reply carries its ids, both nicknames, the text, a like count, a creation time and
 * attached pictures. The pictures are CommentPicBean, which chooses between a normal and a
 * high-resolution address. Nothing is computed or checked; lists and strings are returned as
 * stored and may be null.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.List;

public class PostCommentReplyVo implements Serializable{

    /**
     * 每页大小
     */
    private String pageSize;

    /**
     * 当前页码
     */
    private String currentPage;

    /**
     * 回复信息
     */
    private List<PostCommentReplyListBean> postCommentReplyList;

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * No lazy creation here, so the list is null until set.
     */
    public List<PostCommentReplyListBean> getPostCommentReplyList() {
        return postCommentReplyList;
    }

    public void setPostCommentReplyList(List<PostCommentReplyListBean> postCommentReplyList) {
        this.postCommentReplyList = postCommentReplyList;
    }

    /**
     * postCommentId points at the comment being answered, while postCommentReplyId identifies the
     * reply itself.
     */
    public static class PostCommentReplyListBean implements Serializable{

        /**
         * 回复ID
         */
        private String postCommentReplyId;

        /**
         * 回复图片
         */
        private List<CommentPicBean> postCommentReplyPicList;

        /**
         * 用户所对应的UID
         */
        private String uid;

        /**
         * 点赞数量
         */
        private int thumbsUpCount;

        /**
         * 用户头像
         */
        private Object headImgUrl;

        /**
         * 创建时间
         */
        private String createTime;

        /**
         * 评论ID
         */
        private String postCommentId;

        /**
         * 评论者的昵称
         */
        private String commentNickName;

        /**
         * 回复信息
         */
        private String comment;

        /**
         * 回复者的昵称
         */
        private String replyNickName;

        public String getPostCommentReplyId() {
            return postCommentReplyId;
        }

        public void setPostCommentReplyId(String postCommentReplyId) {
            this.postCommentReplyId = postCommentReplyId;
        }

        /**
         * May be null when no pictures were set; check before iterating.
         */
        public List<CommentPicBean> getPostCommentReplyPicList() {
            return postCommentReplyPicList;
        }

        public void setPostCommentReplyPicList(List<CommentPicBean> postCommentReplyPicList) {
            this.postCommentReplyPicList = postCommentReplyPicList;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Defaults to 0 when the count was never set.
         */
        public int getThumbsUpCount() {
            return thumbsUpCount;
        }

        public void setThumbsUpCount(int thumbsUpCount) {
            this.thumbsUpCount = thumbsUpCount;
        }

        /**
         * headImgUrl is typed Object, so the stored value comes back untyped. Callers must check
         * its type before using it as a String address.
         */
        public Object getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(Object headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        /**
         * Kept as text; no parsing or formatting happens here.
         */
        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPostCommentId() {
            return postCommentId;
        }

        public void setPostCommentId(String postCommentId) {
            this.postCommentId = postCommentId;
        }

        public String getCommentNickName() {
            return commentNickName;
        }

        public void setCommentNickName(String commentNickName) {
            this.commentNickName = commentNickName;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getReplyNickName() {
            return replyNickName;
        }

        public void setReplyNickName(String replyNickName) {
            this.replyNickName = replyNickName;
        }
    }
}
