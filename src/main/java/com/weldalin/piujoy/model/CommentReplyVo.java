/*
 * Holds one page of replies under an article comment. Each reply points back to its comment
 * through articleCommentId.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A page of the replies to an article comment. currentPage is a String here.
 */
public class CommentReplyVo {

    /**
     * Kept as text, so finding the next page needs a parse first; for example, "3" gives 4.
     */
    private String currentPage;
    private List<ArtCommentReplyListBean> artCommentReplyList;

    public String getCurrentPage() {
        return currentPage;
    }

    public List<ArtCommentReplyListBean> getArtCommentReplyList() {
        return artCommentReplyList;
    }

    public static class ArtCommentReplyListBean {
        private String articleCommentReplyId;
        private String articleCommentId;
        private String uid;
        private String comment;
        private String replyNickName;
        /**
         * Typed Object, so the value keeps whatever JSON shape it arrived in. A caller has to
         * check its type before using it as a URL.
         */
        private Object headImgUrl;
        private String createTime;
        private int thumbsUpCount;
        /**
         * Pictures sit under commentReplyPicMapList here, not commentPicList as on comments, and
         * the name has to match the reply's JSON key.
         */
        private List<CommentPicBean> commentReplyPicMapList;

        public String getArticleCommentReplyId() {
            return articleCommentReplyId;
        }

        public String getArticleCommentId() {
            return articleCommentId;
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

        public Object getHeadImgUrl() {
            return headImgUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getThumbsUpCount() {
            return thumbsUpCount;
        }

        public List<CommentPicBean> getCommentReplyPicMapList() {
            return commentReplyPicMapList;
        }
    }
}
