/*
 * Parses the reply body into Detail, whose gameBar field Gson fills by name from the body's
 * gameBar key.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.GameBar;

/**
 * A game forum's detail: body {gameBar}.
 */
public class GameDetailResponse extends DataResponse<GameDetailResponse.Detail> {

    public GameDetailResponse() {
        super(Detail.class);
    }

    public static class Detail {
        private GameBar gameBar;

        public GameBar getGameBar() {
            return gameBar;
        }
    }
}
