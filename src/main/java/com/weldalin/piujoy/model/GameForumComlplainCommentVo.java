/*
 * Describes one comment on a forum complain. It uses its own picture type, PicList, instead of the
 * CommentPicBean shared by the other models.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A comment on a game forum complain.
 */
public class GameForumComlplainCommentVo {

    /**
     * The id is text, as in ComplainListVo's rows, which hold the same kinds of fields under other
     * key names.
     */
    private String complainCommentId;
    private String comment;
    private List<PicList> complainCommentPicList;
    private String createTime;
    private String headImgUrl;
    private String nickName;
    private int replyCount;
    private String uid;
    private int thumbsUpCount;

    public String getComplainCommentId() {
        return complainCommentId;
    }

    public String getComment() {
        return comment;
    }

    public List<PicList> getComplainCommentPicList() {
        return complainCommentPicList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getUid() {
        return uid;
    }

    public int getThumbsUpCount() {
        return thumbsUpCount;
    }

    public static class PicList {
        private String src;
        /**
         * src and srcHigh are two URLs for one picture; nothing here chooses between them.
         */
        private String srcHigh;
        /**
         * sort gives the picture's position. It is 0 when absent, so pictures without it all tie.
         */
        private int sort;
        /**
         * commentId is text, matching the parent's complainCommentId.
         */
        private String commentId;

        public String getSrc() {
            return src;
        }

        public String getSrcHigh() {
            return srcHigh;
        }

        public int getSort() {
            return sort;
        }

        public String getCommentId() {
            return commentId;
        }
    }
}
