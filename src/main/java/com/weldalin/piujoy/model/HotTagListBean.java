/*
 * Holds the list of hot tags, each an id and a name.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * The hot tags (body {tagList:[{id, tagName}]}).
 */
public class HotTagListBean {

    private List<TagListBean> tagList;

    public List<TagListBean> getTagList() {
        return tagList;
    }

    public static class TagListBean {

        /**
         * Integer rather than int, so a missing id stays null instead of becoming 0.
         */
        private Integer id;
        private String tagName;

        public Integer getId() {
            return id;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
