/*
 * Read-only holder for a list of tags, each an int id and a name. Nothing here sets the fields, so
 * getTagList returns null until something fills them.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * All tags (body {tagList:[{id, tagName}]}): the article tabs.
 */
public class TagListBean {

    private List<TagBean> tagList;

    public List<TagBean> getTagList() {
        return tagList;
    }

    public static class TagBean {

        private int id;
        private String tagName;

        public int getId() {
            return id;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
