/*
 * Supplies what CommonNavigator.setAdapter reads: the count once, then one title per index in
 * order, then at most one indicator.
 */
package com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * 为 CommonNavigator 提供标题数、每页的标题视图和指示器
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * 返回的对象须是 View
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * 返回的对象须是 View；为 null 时不显示指示器
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
