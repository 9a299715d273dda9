/*
 * A FollowListFragment whose page loads ask the shared presenter for the followed games, built
 * with the token through withToken.
 */
package com.weldalin.piujoy.ui.mine;

import android.support.v4.app.Fragment;

/**
 * MineFollowActivity's page of the followed games.
 */
public class GameFragment extends FollowListFragment {

    public static Fragment newInstance(String token) {
        return withToken(new GameFragment(), token);
    }

    @Override
    void load(int page) {
        presenter.listGames(page);
    }
}
