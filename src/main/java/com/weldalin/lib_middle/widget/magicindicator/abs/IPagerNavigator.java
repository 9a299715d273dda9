/*
 * Receives the same three callbacks as ViewPager.OnPageChangeListener, forwarded by
 * MagicIndicator.
 */
package com.weldalin.lib_middle.widget.magicindicator.abs;

/**
 * MagicIndicator 中显示的导航视图，接收 ViewPager 的翻页事件
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
