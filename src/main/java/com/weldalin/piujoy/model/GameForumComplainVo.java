/*
 * Holds one page of forum complaint posts together with the posts themselves, each with text,
 * author, game bar, counters and attached pictures. Paging values are Strings, so any arithmetic
 * on them needs parsing by the caller. The post bean exposes some fields under other accessor
 * names and builds its picture list on first read. The pictures reuse CommentPicBean, so they
 * choose between normal and high-resolution addresses the same way.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameForumComplainVo implements Serializable{

    /**
     * 每页大小
     */
    private String pageSize;

    /**
     * 当前在第几页
     */
    private String pageNo;

    /**
     * 吐槽列表
     */
    private List<GameForumComplainBean> complainList;

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Returns null until set; unlike a post's picture list, it is not created on demand.
     */
    public List<GameForumComplainBean> getComplainList() {
        return complainList;
    }

    public void setComplainList(List<GameForumComplainBean> complaintList) {
        this.complainList = complaintList;
    }

    /**
     * Counters are ints that default to 0. Ids, names and dates are Strings returned exactly as
     * stored.
     */
    public static class GameForumComplainBean implements Serializable{

        /**
         * 吐槽ID
         */
        private String complainId;

        /**
         * 展示图路径
         */
        private String displayPic;

        /**
         * 吐槽标题
         */
        private String topic;

        private String content;

        private List<ComplainPicBean> complainPicList;

        /**
         * 作者
         */
        private String author;

        /**
         * 游戏吧ID
         */
        private String gamebarId;

        /**
         * 游戏吧名称
         */
        private String gamebarName;

        /**
         * 阅读量
         */
        private int viewCount;

        /**
         * 点赞数
         */
        private int thumbsUpCount;

        /**
         * 回复数
         */
        private int replyCount;

        /**
         * 转发数
         */
        private int forwardCount;

        /**
         * 是否转发
         */
        private int isForward;

        /**
         * Stored as an int, like isForward; which numbers mean yes is not decided here.
         */
        private int isThumbsUp;

        /**
         * 发布时间
         */
        private String createDate;

        private String uid;

        /**
         * getId and setId read and write complainId; there is no separate id field.
         */
        public String getId() {
            return complainId;
        }

        public void setId(String id) {
            this.complainId = id;
        }

        public String getDisplayPic() {
            return displayPic;
        }

        public void setDisplayPic(String displayPhoto) {
            this.displayPic = displayPhoto;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * getBgSrc and getDisplayPic share displayPic, so setting either one changes what both
         * return.
         */
        public String getBgSrc() {
            return displayPic;
        }

        public void setBgSrc(String publicImage) {
            this.displayPic = publicImage;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getGamebarId() {
            return gamebarId;
        }

        public void setGamebarId(String gamebarId) {
            this.gamebarId = gamebarId;
        }

        public String getGamebarName() {
            return gamebarName;
        }

        public void setGamebarName(String gamebarName) {
            this.gamebarName = gamebarName;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getThumbsUpCount() {
            return thumbsUpCount;
        }

        public void setThumbsUpCount(int thumbNum) {
            this.thumbsUpCount = thumbNum;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public int getForwardCount() {
            return forwardCount;
        }

        public void setForwardCount(int forwardNum) {
            this.forwardCount = forwardNum;
        }

        public int getIsForward() {
            return isForward;
        }

        public void setIsForward(int isForward) {
            this.isForward = isForward;
        }

        public int getIsThumbsUp() {
            return isThumbsUp;
        }

        public void setIsThumbsUp(int isThumb) {
            this.isThumbsUp = isThumb;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public List<ComplainPicBean> getComplainPicList() {
            // Created lazily so callers never get null. The returned list is the stored one, so
            // adding to it changes this bean. Passing null to the setter just yields a fresh empty
            // list on the next read.
            if(complainPicList == null){
                complainPicList = new ArrayList<>();
            }

            return complainPicList;
        }

        public void setComplainPicList(List<ComplainPicBean> complainPicList) {
            this.complainPicList = complainPicList;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Inherits the address fields and the display and cache checks of CommentPicBean. It adds
         * the owning complaint's id as a String, alongside the inherited int commentId.
         */
        public static class ComplainPicBean extends CommentPicBean{
            /**
             * 吐槽ID
             */
            private String complainId;

            public String getComplainId() {
                return complainId;
            }

            public void setComplainId(String complainId) {
                this.complainId = complainId;
            }
        }
    }
}
