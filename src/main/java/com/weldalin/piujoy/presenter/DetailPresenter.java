package com.weldalin.piujoy.presenter;

import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.contract.DetailView;

/**
 * Base of the detail screens' presenters: they comment on what the screen shows.
 */
public abstract class DetailPresenter<V extends DetailView> extends BasePresenter<V> {

    public DetailPresenter(V view) {
        super(view);
    }

    /**
     * Comments on the item with this id.
     *
     * @param images the local paths of the attached pictures, comma separated, "" when none
     */
    public abstract void insertComment(String content, String images, String id);
}
