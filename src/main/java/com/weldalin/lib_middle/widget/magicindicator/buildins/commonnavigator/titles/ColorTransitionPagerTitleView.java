/*
 * Colours a pager title while the page scrolls. The leaving title moves from selectedColor toward
 * normalColor, and the entering title moves the other way. One shared ArgbEvaluator blends each
 * step per ARGB channel.
 */
package com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * 翻页过程中文字颜色在 normalColor 与 selectedColor 之间渐变
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // At leavePercent 0 the text is still selectedColor, and at 1 it is fully normalColor.
        setTextColor((Integer) evaluator.evaluate(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor((Integer) evaluator.evaluate(enterPercent, normalColor, selectedColor));
    }
}
