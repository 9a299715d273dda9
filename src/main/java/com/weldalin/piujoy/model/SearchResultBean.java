/*
 * Holds search results as a list of groups, each group a list of article rows. Every level
 * implements Serializable so the whole tree can go into an intent. A nested class that stopped
 * doing so would make that fail at run time.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.List;

/**
 * A search reply (body {result:[{articlesMap:[article]}]}). Serializable: the tag-result screen
 * gets it as an extra.
 */
public class SearchResultBean implements Serializable {

    /**
     * Reaching the articles takes two levels, as in getResult().get(0).getArticlesMap(); a null or
     * empty result has no group to read.
     */
    private List<ResultBeanX> result;

    public List<ResultBeanX> getResult() {
        return result;
    }

    public static class ResultBeanX implements Serializable {

        private List<ArticlesMapBean> articlesMap;

        public List<ArticlesMapBean> getArticlesMap() {
            return articlesMap;
        }

        public static class ArticlesMapBean implements Serializable {

            /**
             * Has the same fields as ArticleListBean's row, but this type is Serializable and that
             * one is not.
             */
            private long id;
            private String title;
            private int seeCount;
            private String articleSource;
            private String previewUrl;
            private String artTime;

            public long getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getSeeCount() {
                return seeCount;
            }

            public String getArticleSource() {
                return articleSource;
            }

            public String getPreviewUrl() {
                return previewUrl;
            }

            public String getArtTime() {
                return artTime;
            }
        }
    }
}
