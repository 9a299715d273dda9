/*
 * Carries one page of the recommend feed: artList, with its paging numbers and rows, and complain,
 * the daily complain. Only ComplainBean is Serializable, because it goes to another screen as an
 * intent extra; the article rows are not Serializable. Every field is private and has only a
 * getter, so values come only from whatever fills the fields directly.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommend feed: a page of articles and, on the home feed, the daily complain.
 */
public class CommendVo {

    private ArtListBean artList;
    /**
     * Null whenever the body has no complain, so callers check before showing the complain block.
     */
    private ComplainBean complain;

    public ArtListBean getArtList() {
        return artList;
    }

    public ComplainBean getComplain() {
        return complain;
    }

    public static class ArtListBean {
        /**
         * pageNo, totalPage and nextPage are all 0 when absent. A reply that omits them therefore
         * looks like page 0 of 0 with no next page.
         */
        private int pageNo;
        private int totalPage;
        private int nextPage;
        /**
         * Declared as ArrayList but returned as List, so callers see only the interface.
         */
        private ArrayList<ListBean> list;

        public int getPageNo() {
            return pageNo;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getNextPage() {
            return nextPage;
        }

        /**
         * Null when the list key is absent.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private long id;
            private String title;
            private int seeCount;
            private String articleSource;
            private String artTime;
            private String previewUrl;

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

            public String getArtTime() {
                return artTime;
            }

            public String getPreviewUrl() {
                return previewUrl;
            }
        }
    }

    /**
     * The daily complain ("每日一喷"), handed to its thread as the "complain_data" extra.
     */
    public static class ComplainBean implements Serializable {
        private long id;
        private String uid;
        private String topic;
        private String content;
        private String bgSrc;
        /**
         * A concrete ArrayList field keeps the list type itself serializable. The pictures inside
         * must be serializable too, or writing the complain fails.
         */
        private ArrayList<CommentPicBean> imageList;
        private int replyCount;
        /**
         * The date stays as the server's text.
         */
        private String createDate;

        public long getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getTopic() {
            return topic;
        }

        public String getContent() {
            return content;
        }

        public String getBgSrc() {
            return bgSrc;
        }

        public List<CommentPicBean> getImageList() {
            return imageList;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
