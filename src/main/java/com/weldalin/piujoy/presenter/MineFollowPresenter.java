/*
 * Lists three kinds of followed items, each with its own endpoint and event type. All of them are
 * parsed by MineFollowResponse and paged with MinePresenter.page at a fixed page size of 10, so
 * callers pass only the page number.
 */
package com.weldalin.piujoy.presenter;

import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.response.MineFollowResponse;

/**
 * Pages of what the user follows: article sources, game forums and games.
 */
public class MineFollowPresenter extends BasePresenter<BaseView<EventType>> {

    public MineFollowPresenter(BaseView<EventType> view) {
        super(view);
    }

    public void listArticleSources(int page) {
        // For example, page 3 sends currentPage=3 and pageSize=10.
        request(EventType.FOLLOW_ARTICLE_SOURCE, "/userFollow/listFollowArticleSource", MinePresenter.page(page, 10), new MineFollowResponse());
    }

    public void listGameForums(int page) {
        request(EventType.FOLLOW_GAME_FORUM, "/userFollow/listFollowGameBar", MinePresenter.page(page, 10), new MineFollowResponse());
    }

    public void listGames(int page) {
        request(EventType.FOLLOW_GAME, "/userFollow/listFollowGame", MinePresenter.page(page, 10), new MineFollowResponse());
    }
}
