/*
 * Holds one page of user reminder entries together with its paging numbers: the total page count,
 * the page size and the current page. Each entry is a nested bean describing one reply to a
 * comment, with the replier's avatar and name, the comment and reply text, the theme, a like count
 * and several flag fields. Both classes implement Serializable, so Java serialization can write
 * them, for example into an Intent extra. Values are only stored and returned, and nothing is
 * checked or derived.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserRemindInfoVo implements Serializable {

    /**
     * The three paging values are plain ints that start at 0 and are never validated, so a zero or
     * negative page count passes through unchanged.
     */
    private int totalPage;
    private int pageSize;
    private int currentPage;
    /**
     * Package-private with no initializer, so this is null until the setter is called. The getter
     * returns this same list object, and the setter keeps the caller's list by reference.
     */
    ArrayList<UserRemindBean> userMsgRemindMapList;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ArrayList<UserRemindBean> getUserMsgRemindMapList() {
        return userMsgRemindMapList;
    }

    public void setUserMsgRemindMapList(ArrayList<UserRemindBean> userMsgRemindMapList) {
        this.userMsgRemindMapList = userMsgRemindMapList;
    }

    /**
     * One reminder entry. Each field is stored exactly as set, and no accessor converts or
     * validates a value.
     */
    public static class UserRemindBean implements Serializable {

        private String replyHeadImgUrl;
        private String replyNickName;
        /**
         * The ids in this entry are independent ints, and no relation between them is enforced
         * here.
         */
        private int id;
        /**
         * The code gives no meaning to the int flags type, historyFromThis and isView; they are
         * stored as given.
         */
        private int type;
        /**
         * 0：非历史 1：历史
         */
        private int isHistory;
        private int historyFromThis;
        private int commentId;
        private int commentReplyId;
        private String commentContent;
        private String commentReplyContent;
        /**
         * Kept as text and never parsed here, so its format is whatever the setter receives.
         */
        private String commentReplyTime;
        private String themeTitle;
        private int thumbsUpCount;
        /**
         * The two boolean flags keep the is prefix in their field names, but their setters take
         * parameters without it, so field names and accessor-derived property names differ.
         */
        private boolean isThumbsUp;
        private boolean isBeenChosen;
        private int themeId;
        private int isView;

        public int getIsView() {
            return isView;
        }

        public void setIsView(int isView) {
            this.isView = isView;
        }

        public String getCommentReplyTime() {
            return commentReplyTime;
        }

        public void setCommentReplyTime(String commentReplyTime) {
            this.commentReplyTime = commentReplyTime;
        }

        public int getThemeId() {
            return themeId;
        }

        public void setThemeId(int themeId) {
            this.themeId = themeId;
        }

        public String getReplyHeadImgUrl() {
            return replyHeadImgUrl;
        }

        public void setReplyHeadImgUrl(String replyHeadImgUrl) {
            this.replyHeadImgUrl = replyHeadImgUrl;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getReplyNickName() {
            return replyNickName;
        }

        public void setReplyNickName(String replyNickName) {
            this.replyNickName = replyNickName;
        }

        public int getCommentReplyId() {
            return commentReplyId;
        }

        public void setCommentReplyId(int commentReplyId) {
            this.commentReplyId = commentReplyId;
        }

        public String getThemeTitle() {
            return themeTitle;
        }

        public void setThemeTitle(String themeTitle) {
            this.themeTitle = themeTitle;
        }

        public int getThumbsUpCount() {
            return thumbsUpCount;
        }

        public void setThumbsUpCount(int thumbsUpCount) {
            this.thumbsUpCount = thumbsUpCount;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsHistory() {
            return isHistory;
        }

        public void setIsHistory(int isHistory) {
            this.isHistory = isHistory;
        }

        public int getHistoryFromThis() {
            return historyFromThis;
        }

        public void setHistoryFromThis(int historyFromThis) {
            this.historyFromThis = historyFromThis;
        }

        public String getCommentReplyContent() {
            return commentReplyContent;
        }

        public void setCommentReplyContent(String commentReplyContent) {
            this.commentReplyContent = commentReplyContent;
        }

        public boolean isBeenChosen() {
            return isBeenChosen;
        }

        public void setBeenChosen(boolean beenChosen) {
            isBeenChosen = beenChosen;
        }

        public boolean isThumbsUp() {
            return isThumbsUp;
        }

        public void setThumbsUp(boolean thumbsUp) {
            isThumbsUp = thumbsUp;
        }
    }
}
