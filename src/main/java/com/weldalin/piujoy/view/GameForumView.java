/*
 * The game forum screen implements this contract. Its tabs report loaded data and forward picture
 * taps with the source type, the tapped view, two indexes and the picture data.
 */
package com.weldalin.piujoy.view;

import android.view.View;

import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.ImageExhibitionBean;

/**
 * The game forum screen; its tabs hand picture taps to it.
 */
public interface GameForumView extends BaseView<EventType> {

    void onDataLoaded();

    void onImageClick(ImageSourceType.ImageFrom type, View imageView, int index, int position, ImageExhibitionBean data);
}
