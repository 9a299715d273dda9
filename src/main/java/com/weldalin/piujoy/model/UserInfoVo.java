/*
 * Adds a level and an activity value to the inherited account fields. Both ints read 0 until set.
 */
package com.weldalin.piujoy.model;

/**
 * The same user/getUserInfo reply as the Mine tab reads it: the account plus level and activity.
 */
public class UserInfoVo extends MineAccountVo {

    private int level;
    private int activeValue;

    public int getLevel() {
        return level;
    }

    public int getActiveValue() {
        return activeValue;
    }
}
