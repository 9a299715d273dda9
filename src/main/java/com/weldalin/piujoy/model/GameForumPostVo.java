/*
 * Holds one page of a forum's posts, with no page number of its own. Each post is Serializable, so
 * a whole row can travel in an intent with its text, author, counts and pictures.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a game forum's posts.
 */
public class GameForumPostVo {

    private List<GameForumPostBean> postList;

    public List<GameForumPostBean> getPostList() {
        return postList;
    }

    /**
     * A post; Serializable because the list hands it to the post detail screen.
     */
    public static class GameForumPostBean implements Serializable {
        /**
         * Post ids are text here, while post comments use long ids.
         */
        private String id;
        private String topic;
        private String content;
        /** The first picture, shown as the share thumbnail. */
        private String shareImg;
        private String nickName;
        private String headImgUrl;
        private String createTime;
        /**
         * viewCount and replyCount are 0 when absent.
         */
        private int viewCount;
        private int replyCount;
        /**
         * For the post to serialize, the list and every picture in it must be serializable at run
         * time too, or writing the post fails.
         */
        private List<CommentPicBean> picList;

        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public String getContent() {
            return content;
        }

        public String getShareImg() {
            return shareImg;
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

        public int getViewCount() {
            return viewCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public List<CommentPicBean> getPicList() {
            return picList;
        }
    }
}
