/*
 * Followed article sources: newInstance stores the token through withToken, and load asks the
 * parent's presenter for one page of sources.
 */
package com.weldalin.piujoy.ui.mine;

import android.support.v4.app.Fragment;

/**
 * MineFollowActivity's page of the followed article sources.
 */
public class ArticleSourceFragment extends FollowListFragment {

    public static Fragment newInstance(String token) {
        return withToken(new ArticleSourceFragment(), token);
    }

    @Override
    void load(int page) {
        presenter.listArticleSources(page);
    }
}
