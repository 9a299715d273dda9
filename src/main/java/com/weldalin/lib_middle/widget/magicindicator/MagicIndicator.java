/*
 * A FrameLayout holding at most one navigator child, to which it passes ViewPager scroll,
 * selection and state events unchanged; with no navigator, the events are dropped.
 */
package com.weldalin.lib_middle.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.weldalin.lib_middle.widget.magicindicator.abs.IPagerNavigator;

/**
 * 页面指示器容器：显示一个导航视图，并把翻页事件转给它(见 ViewPagerHelper.bind)
 */
public class MagicIndicator extends FrameLayout {

    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param navigator 须是 View，例如 CommonNavigator
     */
    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again is a no-op, so its view is not removed and re-added.
        if (this.navigator == navigator) {
            return;
        }
        // Every child is removed here, not just the previous navigator.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            // The navigator is cast to View, so one that is not a View throws ClassCastException;
            // it is sized to fill the indicator.
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
