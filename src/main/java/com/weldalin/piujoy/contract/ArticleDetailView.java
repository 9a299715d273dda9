package com.weldalin.piujoy.contract;

/**
 * The native article screen (ArticleDetailActivity).
 */
public interface ArticleDetailView extends DetailView {
}
