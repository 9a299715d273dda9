/*
 * Loads one page of the game list. The page number is put on the DataResponse so the screen can
 * match each reply to its request.
 */
package com.weldalin.piujoy.presenter;

import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.callback.EventCallback;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.response.DataResponse;

/**
 * The game list, page by page; the extra is the page asked for.
 */
public class GameListPresenter extends BasePresenter<EventCallback> {

    public GameListPresenter(EventCallback view) {
        super(view);
    }

    public void loadGameList(int page, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // The page and size go out as decimal text. For example, page 2 of 20 sends "2" and "20".
        // The reply is read as CommendGameVo items under GAME_LIST.
        request(EventType.GAME_LIST, "/game/listGame", params, new DataResponse<CommendGameVo>(CommendGameVo.class).setExtra(page));
    }
}
