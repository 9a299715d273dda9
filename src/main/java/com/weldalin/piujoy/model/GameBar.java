/*
 * Holds a game forum's follower count and whether the current user follows it.
 */
package com.weldalin.piujoy.model;

/**
 * A game's forum as its detail request gives it: how many follow it, and whether the user does.
 */
public class GameBar {

    /**
     * 0 when absent.
     */
    private int interestCount;
    /** "1" when the user follows the forum. */
    private String isInterest;

    public int getInterestCount() {
        return interestCount;
    }

    public String getIsInterest() {
        return isInterest;
    }
}
