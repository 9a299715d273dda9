/*
 * A page transformer that sets each page's scale, alpha and horizontal translation from its
 * position relative to the current page.
 */
package com.weldalin.lib_middle.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 画廊式翻页效果：当前页原样显示，两侧的页按离开的距离缩小、变淡，
 * 并向中间平移 offset 像素，露出一部分在当前页两旁。
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {

    /**
     * The defaults of 1 leave side pages unscaled and opaque until the setters are called; offset
     * defaults to 0, meaning no shift.
     */
    private float minScale = 1f;
    private float minAlpha = 1f;
    private float offset;

    /**
     * 相邻页(及更远的页)的缩放比例
     */
    public ViewPagerTransformer setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    /**
     * 相邻页(及更远的页)的透明度
     */
    public ViewPagerTransformer setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
        return this;
    }

    /**
     * 相邻页向当前页方向平移的像素数
     */
    public ViewPagerTransformer setOffset(float offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        // position: 0 = current page, -1 / 1 = the page one step to the left / right
        float distance = Math.min(Math.abs(position), 1f);
        // distance is clamped to 1, so pages two or more steps away look like the neighbours. With
        // minScale 0.8 and position 0.5, the scale is 1 - 0.2 × 0.5 = 0.9.
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - minAlpha) * distance);
        // Translation is not clamped. With offset 40, the page at -1 moves 40 px right and the
        // page at 1 moves 40 px left, toward the centre.
        page.setTranslationX(-position * offset);
    }
}
