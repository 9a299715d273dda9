/*
 * Holds one page of recommended games: paging numbers plus a list of GameBean entries, each a flat
 * set of fields with plain accessors. Several GameBean accessors use names that differ from their
 * fields, so anything mapping by field name sees different names than code calling the accessors.
 * No method checks or derives anything; each getter returns the stored value or reference.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommendGameVo implements Serializable {

    /**
     * 当前页号
     */
    private int currentPage;

    /**
     * 每页大小
     */
    private int pageSize;

    /**
     * 总页数
     */
    private int totalPage;

    /**
     * Not initialized, so getGameList returns null until setGameList runs; callers must null-check
     * before iterating.
     */
    private ArrayList<GameBean> gameList;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<GameBean> getGameList() {
        return gameList;
    }

    public void setGameList(ArrayList<GameBean> gameList) {
        this.gameList = gameList;
    }

    /**
     * Every scalar field is a String, including the interest and collected flags and the heat
     * degree. Any numeric or boolean reading is left to the caller.
     */
    public static class GameBean implements Serializable{

        // 游戏预览地址
        private String thumbnailPic;

        // 游戏名称
        private String name;

        // 游戏所属平台
        private String gamePlatform;

        // 支持平台
        private String supportPlatform;

        // 热度
        private String heatDegree;

        // 是否感兴趣
        private String isInterest;

        // 游戏吧是否已收藏
        private String isGameBarCollect;

        // 发行日期
        private String publishDate;

        // 游戏简介
        private String briefIntroduction;

        // 官方网站
        private String website;

        // 游戏吧ID
        private String gameBarId;

        // 游戏标签
        private String gameTag;

        // 宣传图
        private String briefPic;

        /**
         * These list fields are kept apart from gameTag and briefPic; no method here fills one
         * from the other, so each must be set on its own.
         */
        private ArrayList<String> _gameTag;
        private ArrayList<String> _briefPic;
        private String id;

        /**
         * Reads and writes thumbnailPic; there is no field named after this accessor.
         */
        public String getGamePreviewUrl() {
            return thumbnailPic;
        }

        public void setGamePreviewUrl(String gamePreviewUrl) {
            this.thumbnailPic = gamePreviewUrl;
        }

        /**
         * Backed by the field name.
         */
        public String getGameName() {
            return name;
        }

        public void setGameName(String name) {
            this.name = name;
        }

        public String getGamePlatform() {
            return gamePlatform;
        }

        public void setGamePlatform(String gamePlatform) {
            this.gamePlatform = gamePlatform;
        }

        public String getSupportPlatform() {
            return supportPlatform;
        }

        public void setSupportPlatform(String supportPlatform) {
            this.supportPlatform = supportPlatform;
        }

        public String getHeatDegree() {
            return heatDegree;
        }

        public void setHeatDegree(String heatDegree) {
            this.heatDegree = heatDegree;
        }

        /**
         * Returns the raw string; which value means interested is not decided here.
         */
        public String getIsInterest() {
            return isInterest;
        }

        public void setIsInterest(String isInterest) {
            this.isInterest = isInterest;
        }

        public String getIsGameBarCollect() {
            return isGameBarCollect;
        }

        public void setIsGameBarCollect(String isGameBarCollect) {
            this.isGameBarCollect = isGameBarCollect;
        }

        /**
         * Backed by publishDate; the text is returned as stored, with no date parsing.
         */
        public String getReleaseTime() {
            return publishDate;
        }

        public void setReleaseTime(String releaseTime) {
            this.publishDate = releaseTime;
        }

        /**
         * Backed by briefIntroduction.
         */
        public String getGameIntroduction() {
            return briefIntroduction;
        }

        public void setGameIntroduction(String gameIntroduction) {
            this.briefIntroduction = gameIntroduction;
        }

        /**
         * Backed by website.
         */
        public String getOfficialWebsite() {
            return website;
        }

        public void setOfficialWebsite(String officialWebsite) {
            this.website = officialWebsite;
        }

        public String getGameBarId() {
            return gameBarId;
        }

        public void setGameBarId(String gameBarId) {
            this.gameBarId = gameBarId;
        }

        public String getGameTag() {
            return gameTag;
        }

        public void setGameTag(String gameTag) {
            this.gameTag = gameTag;
        }

        public String getBriefPic() {
            return briefPic;
        }

        public void setBriefPic(String briefPic) {
            this.briefPic = briefPic;
        }

        /**
         * The underscore accessors match their field names exactly, unlike the renamed accessors
         * above.
         */
        public ArrayList<String> get_gameTag() {
            return _gameTag;
        }

        public void set_gameTag(ArrayList<String> _gameTag) {
            this._gameTag = _gameTag;
        }

        public ArrayList<String> get_briefPic() {
            return _briefPic;
        }

        public void set_briefPic(ArrayList<String> _briefPic) {
            this._briefPic = _briefPic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
