/*
 * Models a paged article list. The outer object wraps artList, which holds the rows and the number
 * of the page to ask for next. Rows have both getters and setters, so they can be built or edited
 * in code as well as read from the reply.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A page of articles (body {artList:{list, nextPage}}), and the row the article lists show.
 */
public class ArticleListBean {

    /**
     * Null if the body lacks artList, and then there is neither a list nor a next page to read.
     */
    private ArtListBean artList;

    public ArtListBean getArtList() {
        return artList;
    }

    public static class ArtListBean {

        /**
         * An int field defaults to 0 when the key is absent, so a caller cannot tell a missing
         * next page from a real 0.
         */
        private int nextPage;
        /**
         * Null when the key is absent, which is a different state from an empty list.
         */
        private List<ListBean> list;

        public int getNextPage() {
            return nextPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * The id is a long here, while ArticleItemVo rows use an int artId, so moving between
             * the two row types needs a conversion.
             */
            private long id;
            private String title;
            private int seeCount;
            private String articleSource;
            private String previewUrl;
            /**
             * artTime is kept as the server's text; nothing here parses it.
             */
            private String artTime;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getSeeCount() {
                return seeCount;
            }

            public void setSeeCount(int seeCount) {
                this.seeCount = seeCount;
            }

            public String getArticleSource() {
                return articleSource;
            }

            public void setArticleSource(String articleSource) {
                this.articleSource = articleSource;
            }

            public String getPreviewUrl() {
                return previewUrl;
            }

            public void setPreviewUrl(String previewUrl) {
                this.previewUrl = previewUrl;
            }

            public String getArtTime() {
                return artTime;
            }

            public void setArtTime(String artTime) {
                this.artTime = artTime;
            }
        }
    }
}
