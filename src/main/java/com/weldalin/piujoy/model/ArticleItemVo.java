/*
 * Holds one page of article rows, with the page number sent as text.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A page of the user's history, shares or followed sources' articles.
 */
public class ArticleItemVo {

    /**
     * currentPage arrives as text, unlike the int page fields in other models, so it must be
     * parsed before any arithmetic.
     */
    private String currentPage;
    private List<ArtListBean> artList;

    public String getCurrentPage() {
        return currentPage;
    }

    public List<ArtListBean> getArtList() {
        return artList;
    }

    /**
     * CollectionItemVo.CollectionBean extends this class, so a collection row has exactly these
     * fields, and changing them here changes both.
     */
    public static class ArtListBean {
        private int artId;
        private String title;
        private int seeCount;
        private String artSource;
        private String createTime;
        private String previewUrl;

        public int getArtId() {
            return artId;
        }

        public String getTitle() {
            return title;
        }

        public int getSeeCount() {
            return seeCount;
        }

        public String getArtSource() {
            return artSource;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }
    }
}
