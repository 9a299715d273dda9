/*
 * Parses a search reply body into a SearchResultBean through DataResponse.
 */
package com.weldalin.piujoy.event;

import com.weldalin.piujoy.model.SearchResultBean;
import com.weldalin.piujoy.response.DataResponse;

/**
 * A search reply; extra is the tag name of a tag search, empty for a keyword search.
 */
public class SearchEvent extends DataResponse<SearchResultBean> {

    public SearchEvent() {
        // The same body class serves both keyword and tag searches.
        super(SearchResultBean.class);
    }
}
