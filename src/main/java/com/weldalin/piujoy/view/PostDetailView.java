package com.weldalin.piujoy.view;

import com.weldalin.piujoy.contract.DetailView;

/**
 * A forum post's detail screen.
 */
public interface PostDetailView extends DetailView {
}
