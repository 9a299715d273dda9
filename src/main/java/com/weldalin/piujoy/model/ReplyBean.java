/*
 * Plain data for one reply to a comment: ids, author uid, avatar address, text, nickname, time,
 * like count, attached pictures and two display flags. Unlike the paged models in this package, it
 * does not implement Serializable.
 */
package com.weldalin.piujoy.model;

import java.util.List;

public class ReplyBean {

    private String commentReplyId;

    /**
     * Null until set, with no lazy creation like the complaint bean's picture list.
     */
    private List<CommentPicBean> commentPicMapList;

    private String uid;

    /**
     * Defaults to 0.
     */
    private int thumbsUpCount;

    private String headImgUrl;

    private String comment;

    private String replyNickName;

    /**
     * The comment this reply answers, separate from commentReplyId, the reply's own id.
     */
    private String commentId;

    private String createTime;

    /**
     * The boolean field is named isThumbsUp, so its accessors are isThumbsUp and setThumbsUp; it
     * defaults to false.
     */
    private boolean isThumbsUp;

    /**
     * Also defaults to false. Nothing here ties it to whether commentPicMapList has entries, so
     * callers set it themselves.
     */
    private boolean isShowCommentPic;

    public String getCommentReplyId() {
        return commentReplyId;
    }

    public void setCommentReplyId(String commentReplyId) {
        this.commentReplyId = commentReplyId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getThumbsUpCount() {
        return thumbsUpCount;
    }

    public void setThumbsUpCount(int thumbsUpCount) {
        this.thumbsUpCount = thumbsUpCount;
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

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isThumbsUp() {
        return isThumbsUp;
    }

    public void setThumbsUp(boolean thumbsUp) {
        isThumbsUp = thumbsUp;
    }

    public boolean isShowCommentPic() {
        return isShowCommentPic;
    }

    public void setShowCommentPic(boolean showCommentPic) {
        isShowCommentPic = showCommentPic;
    }

    public List<CommentPicBean> getCommentPicMapList() {
        return commentPicMapList;
    }

    public void setCommentPicMapList(List<CommentPicBean> commentPicMapList) {
        this.commentPicMapList = commentPicMapList;
    }
}
