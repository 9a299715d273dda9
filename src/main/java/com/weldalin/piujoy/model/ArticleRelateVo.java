/*
 * Holds the list of articles related to one article. Each entry has an id, title, source and time,
 * but no view count or preview image.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * The articles related to one article (sharing a tag).
 */
public class ArticleRelateVo {

    /**
     * Null when the key is absent, unlike an empty list.
     */
    private List<RelateBean> relateList;

    public List<RelateBean> getRelateList() {
        return relateList;
    }

    public static class RelateBean {
        private long id;
        private String title;
        private String articleSource;
        private String artTime;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getArticleSource() {
            return articleSource;
        }

        public String getArtTime() {
            return artTime;
        }
    }
}
