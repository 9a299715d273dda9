/*
 * A FollowListFragment whose page loads ask the shared presenter for the followed game forums,
 * built with the token through withToken.
 */
package com.weldalin.piujoy.ui.mine;

import android.support.v4.app.Fragment;

/**
 * MineFollowActivity's page of the followed game forums.
 */
public class GameForumFragment extends FollowListFragment {

    public static Fragment newInstance(String token) {
        return withToken(new GameForumFragment(), token);
    }

    @Override
    void load(int page) {
        presenter.listGameForums(page);
    }
}
