/*
 * Receives title positions from CommonNavigator on every layout, plus the page callbacks it
 * forwards.
 */
package com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * 导航中标示选中页的指示器
 */
public interface IPagerIndicator {

    /**
     * 各标题在导航中的位置(像素)，按页序
     */
    void onPositionDataProvide(List<Rect> titleBounds);

    /**
     * positionOffset runs from 0 at position toward 1 at position + 1.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
