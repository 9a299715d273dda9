/*
 * Holds one page of replies to a complain comment. It mirrors the article reply page, but uses
 * complain ids and an int page number.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A page of the replies to a complain comment. currentPage is an int here.
 */
public class ComplainCommentReplyListVo {

    /**
     * An int page defaults to 0 when absent, so a missing page reads as page 0.
     */
    private int currentPage;
    private List<RepListBean> repList;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<RepListBean> getRepList() {
        return repList;
    }

    public static class RepListBean {
        /**
         * Ids are text, and complainCommentId links each reply to its parent comment.
         */
        private String complainCommentReplyId;
        private String complainCommentId;
        private String uid;
        private String comment;
        private String replyNickName;
        /**
         * A String here, whereas the article reply model types headImgUrl as Object.
         */
        private String headImgUrl;
        private String createTime;
        private int thumbsUpCount;
        /**
         * This picture key differs from the other reply models and has to match the server's name.
         */
        private List<CommentPicBean> complainCommentReplyPicMapList;

        public String getComplainCommentReplyId() {
            return complainCommentReplyId;
        }

        public String getComplainCommentId() {
            return complainCommentId;
        }

        public String getUid() {
            return uid;
        }

        public String getComment() {
            return comment;
        }

        public String getReplyNickName() {
            return replyNickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getThumbsUpCount() {
            return thumbsUpCount;
        }

        public List<CommentPicBean> getComplainCommentReplyPicMapList() {
            return complainCommentReplyPicMapList;
        }
    }
}
