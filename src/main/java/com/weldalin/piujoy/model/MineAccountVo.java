/*
 * Holds the user's avatar URL, nickname, description and bound account type. Being Serializable
 * lets it travel in an intent.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;

/**
 * The account the user/getUserInfo reply describes; the account screen hands it on as "jumpdata".
 */
public class MineAccountVo implements Serializable {

    private String headImgUrl;
    private String nickName;
    private String desc;
    /**
     * The bound account: 0 QQ, 1 WeChat, 2 phone, 3 Weibo.
     */
    private int boundState;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the raw code. A missing value reads as 0, the same as the QQ case.
     */
    public int getBoundState() {
        return boundState;
    }
}
