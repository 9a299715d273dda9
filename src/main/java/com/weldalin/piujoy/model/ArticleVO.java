/*
 * Keeps an article under the server's field names and turns its article_content string into
 * objects when first asked. The raw text stays in article_content. getArticle_content_bean parses
 * it with Gson once and keeps the result in a transient field. The parsed tree gives the header
 * info and a list of loose JsonObject paragraphs, which the caller reads by key.
 */
package com.weldalin.piujoy.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * An article as the server sends it (snake_case fields); the H5 page gets it back as it came.
 * article_content is a JSON text: artInfo (title, cover), artContent (paragraphs and images).
 */
public class ArticleVO {

    private ArticleBean article;

    public ArticleBean getArticle() {
        return article;
    }

    public static class ArticleBean {
        private long id;
        private String title;
        private String article_source;
        private String art_time;
        private String preview_url;
        private long catalog_id;
        private long show_tag_id;
        private String article_content;
        private int isCollect;
        /**
         * Gson skips transient fields, so this cache is never read from JSON, and serializing the
         * bean again yields only the raw text.
         */
        private transient ArticleContentBean article_content_bean;

        public String getTitle() {
            return title;
        }

        public String getArticle_source() {
            return article_source;
        }

        public String getArt_time() {
            return art_time;
        }

        public String getPreview_url() {
            return preview_url;
        }

        public long getCatalog_id() {
            return catalog_id;
        }

        public long getShow_tag_id() {
            return show_tag_id;
        }

        public int getIsCollect() {
            return isCollect;
        }

        /** article_content read from its JSON text (an empty bean when there is none). */
        public ArticleContentBean getArticle_content_bean() {
            // Parses only on the first call. Later calls return the same instance, so any change
            // made to it stays for the life of this bean.
            if (article_content_bean == null) {
                // A null text skips Gson, and text that Gson reads as nothing makes fromJson
                // return null; both cases fall through to the empty bean below.
                article_content_bean = article_content == null ? null : new Gson().fromJson(article_content, ArticleContentBean.class);
                if (article_content_bean == null) {
                    // The empty bean has null artInfo and null content, so callers still
                    // null-check those, but never the bean itself.
                    article_content_bean = new ArticleContentBean();
                }
            }
            return article_content_bean;
        }
    }

    public static class ArticleContentBean {
        private ArtInfo artInfo;
        private ArtContent artContent;

        public ArtInfo getArtInfo() {
            return artInfo;
        }

        /** The paragraphs: {"str": text} or {"src": image url, "type": "image"}. */
        public List<JsonObject> getContent() {
            // Null when the JSON had no artContent, or had one without a content list.
            return artContent == null ? null : artContent.content;
        }
    }

    public static class ArtContent {
        /**
         * Reached only through getContent. Elements stay raw JsonObjects because paragraphs differ
         * in shape.
         */
        private List<JsonObject> content;
    }

    public static class ArtInfo {
        private String title;
        private String artImageUrl;

        public String getTitle() {
            return title;
        }

        public String getArtImageUrl() {
            return artImageUrl;
        }
    }
}
