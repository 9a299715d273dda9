package com.weldalin.piujoy.contract;

import android.view.View;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.ImageExhibitionBean;

/**
 * A detail screen (an article, a forum post): its presenter's results, and the image viewer its
 * list opens.
 */
public interface DetailView extends BaseView<EventType> {

    /**
     * Opens the image viewer on data at initPosition, the transition starting from startView.
     *
     * @param imagePosition the position of the list item the pictures belong to
     */
    void openImageExhibition(ImageSourceType.ImageFrom imageFrom, View startView, int imagePosition, int initPosition, ImageExhibitionBean data);
}
