/*
 * Maps one page of followed items, whether article sources, game forums or games, onto one shape
 * with a name, an icon and an intro.
 */
package com.weldalin.piujoy.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of what the user follows: article sources, game forums or games.
 */
public class MineFollowVo {

    private int totalPage;
    /**
     * Gson fills followList from whichever of sourceList, gameBarList or gameList appears. If more
     * than one appears, the last one read wins.
     */
    @SerializedName(value = "sourceList", alternate = {"gameBarList", "gameList"})
    private List<FollowBean> followList;

    public int getTotalPage() {
        return totalPage;
    }

    public List<FollowBean> getFollowList() {
        return followList;
    }

    public static class FollowBean {
        private String name;
        /**
         * icon and intro likewise accept thumbnailPic and briefIntroduction, so game rows and
         * source rows share these getters. name has no alternate key.
         */
        @SerializedName(value = "icon", alternate = {"thumbnailPic"})
        private String icon;
        @SerializedName(value = "intro", alternate = {"briefIntroduction"})
        private String intro;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIntro() {
            return intro;
        }
    }
}
