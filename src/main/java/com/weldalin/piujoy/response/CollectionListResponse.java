/*
 * Reads the whole reply body into a CollectionItemVo through the base class's Gson parse.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.CollectionItemVo;

/**
 * A page of the user's collections.
 */
public class CollectionListResponse extends DataResponse<CollectionItemVo> {

    public CollectionListResponse() {
        super(CollectionItemVo.class);
    }
}
