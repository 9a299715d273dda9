/*
 * Connects a ViewPager to a MagicIndicator by forwarding all three page-change callbacks.
 */
package com.weldalin.lib_middle.widget.magicindicator;

import android.support.v4.view.ViewPager;

public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /**
     * 让指示器跟随 ViewPager 翻页，并先选中 ViewPager 的当前页
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The listener is never removed here, so binding the same pair twice forwards every event
        // twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // Needed because the listener reports only later changes; without this call the navigator
        // would not know which page the pager already shows.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
