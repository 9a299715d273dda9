/*
 * Adds size to the colour transition. A settled selected title is drawn at full scale and the
 * others at MIN_SCALE. During a scroll, the leaving and entering titles are scaled linearly
 * between the two, each after the superclass has set its colour.
 */
package com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * 颜色渐变之外，选中的标题原大，其余缩小到 MIN_SCALE，翻页时逐渐缩放
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private static final float MIN_SCALE = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScale(MIN_SCALE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        super.onLeave(index, totalCount, leavePercent);
        // Halfway, 1 + (0.75 - 1) * 0.5 gives 0.875, and at leavePercent 1 the scale reaches
        // MIN_SCALE.
        setScale(1f + (MIN_SCALE - 1f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        super.onEnter(index, totalCount, enterPercent);
        // Mirrors onLeave, so at a percent of 0.5 both the leaving and the entering title sit at
        // 0.875.
        setScale(MIN_SCALE + (1f - MIN_SCALE) * enterPercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
