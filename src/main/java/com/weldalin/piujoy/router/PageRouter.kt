/*
 * Starts screens from a given Context: a web page with its title and url, or the tag search screen
 * with its tag name and search data, each through that screen's own intent builder.
 */
package com.weldalin.piujoy.router

import android.content.Context
import com.weldalin.piujoy.model.SearchResultBean
import com.weldalin.piujoy.ui.WebViewActivity
import com.weldalin.piujoy.ui.search.SearchTagActivity

/**
 * Opens this version's screens by what they show.
 */
object PageRouter {

    fun openWeb(context: Context, title: String, url: String?) {
        context.startActivity(WebViewActivity.getStartIntent(context, title, url))
    }

    fun openSearchTag(context: Context, tagName: String, searchData: SearchResultBean) {
        context.startActivity(SearchTagActivity.createIntent(context, tagName, searchData))
    }
}
