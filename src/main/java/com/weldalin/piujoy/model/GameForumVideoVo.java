/*
 * Holds one page of a forum's videos, each with an id, a title, cover and video URLs and the
 * uploader's name. There is no page number.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * One page of a game forum's videos.
 */
public class GameForumVideoVo {

    private List<VideoBean> videoList;

    public List<VideoBean> getVideoList() {
        return videoList;
    }

    public static class VideoBean {
        /**
         * Video ids are text, like post ids.
         */
        private String id;
        private String title;
        private String coverUrl;
        private String videoUrl;
        private String nickName;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
