/*
 * Follows or unfollows a game with one request. The overridden deliver hands every response
 * straight to the view's onEvent.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.contract.GameDetailView;
import com.weldalin.piujoy.response.CommentResponse;

/**
 * Follows and unfollows a game. The screen reads the reply's code itself, so every reply the
 * server sends reaches onEvent.
 */
public class GameDetailPresenter extends BasePresenter<GameDetailView> {

    public GameDetailPresenter(GameDetailView view) {
        super(view);
    }

    /** flag "1" follows, "2" unfollows. */
    public void updateInterest(String gameId, String flag) {
        HttpParams params = new HttpParams();
        params.put("gameId", gameId);
        // The caller's flag is sent unchanged as "type"; no other values are checked here.
        params.put("type", flag);
        request(EventType.GAME_INTEREST_UPDATE, "/game/updateInterest", params, new CommentResponse());
    }

    @Override
    protected void deliver(EventType type, BaseResponse response) {
        // Replaces the base deliver for every event this presenter sends.
        view.onEvent(type, response);
    }
}
