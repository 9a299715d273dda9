/*
 * Reads the whole reply body into a MineFollowVo through the base class's Gson parse.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.MineFollowVo;

/**
 * A page of followed article sources, game forums or games.
 */
public class MineFollowResponse extends DataResponse<MineFollowVo> {

    public MineFollowResponse() {
        super(MineFollowVo.class);
    }
}
