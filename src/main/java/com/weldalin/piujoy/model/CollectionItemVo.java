/*
 * Holds one page of collected articles plus the total page count, and reuses the history row type
 * for each entry.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * A page of the user's collections.
 */
public class CollectionItemVo {

    /**
     * 0 if the server leaves it out.
     */
    private int totalPage;
    private List<CollectionBean> collectionList;

    public int getTotalPage() {
        return totalPage;
    }

    public List<CollectionBean> getCollectionList() {
        return collectionList;
    }

    /**
     * A collected article: the same row as a history or share entry.
     */
    public static class CollectionBean extends ArticleItemVo.ArtListBean {
    }
}
