/*
 * Holds one page of comments on a complain, with an int page number. Unlike most of the reply
 * models, each row has a setter for every field. A row can therefore be built or changed in code
 * as well as read from the reply.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A page of the comments on a complain (the daily complain, or a forum complain converted to it).
 */
public class ComplainListVo {

    /**
     * 0 when absent.
     */
    private int currentPage;
    private List<RepListBean> repList;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<RepListBean> getRepList() {
        return repList;
    }

    /**
     * Setters change the row in place, so a list holding this row sees the change at once, because
     * it holds the same object.
     */
    public static class RepListBean {
        /**
         * The id and uid are text, which matches complainCommentId on the reply rows.
         */
        private String complainCommentId;
        private String uid;
        private String nickName;
        private String headImgUrl;
        private String comment;
        private String createTime;
        private int thumbsUpCount;
        private int replyCount;
        private List<CommentPicBean> complainCommentPicMapList;

        public String getComplainCommentId() {
            return complainCommentId;
        }

        public void setComplainCommentId(String complainCommentId) {
            this.complainCommentId = complainCommentId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getThumbsUpCount() {
            return thumbsUpCount;
        }

        public void setThumbsUpCount(int thumbsUpCount) {
            this.thumbsUpCount = thumbsUpCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        /**
         * Sets the count directly; nothing checks it against the number of replies actually
         * loaded.
         */
        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public List<CommentPicBean> getComplainCommentPicMapList() {
            return complainCommentPicMapList;
        }

        /**
         * Stores the given list as it is, without copying, so later changes to that list show
         * through here.
         */
        public void setComplainCommentPicMapList(List<CommentPicBean> complainCommentPicMapList) {
            this.complainCommentPicMapList = complainCommentPicMapList;
        }
    }
}
