/*
 * A View that draws one Drawable along its bottom edge, spanning between the rectangle of the
 * current title and that of the next. onPositionDataProvide copies the title bounds, and
 * onPageScrolled stores the page and the fraction. onPageSelected stores them only while the pager
 * is idle, which onPageScrollStateChanged tracks. onDraw then interpolates the left and right
 * edges separately, so different interpolators let the drawable stretch and shrink as it moves.
 */
package com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 画在选中标题下沿的一个 Drawable。翻页时前后两端分别按 startInterpolator、
 * endInterpolator 移向下一个标题。
 */
public class CommonPagerIndicator extends View implements IPagerIndicator {

    /**
     * 与标题等宽
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * 宽度为 drawableWidth，居中于标题
     */
    public static final int MODE_EXACTLY = 2;

    /**
     * Any value other than MODE_EXACTLY uses the title width, as MODE_MATCH_EDGE does.
     */
    private int mode = MODE_MATCH_EDGE;
    /**
     * Linear by default, so both ends move at the same rate and the width changes evenly.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    /**
     * Used only in MODE_EXACTLY; at its default of 0, the drawable has no width there.
     */
    private int drawableWidth;
    private int drawableHeight;
    private Drawable indicatorDrawable;

    /**
     * A private copy, refreshed on each layout of the navigator.
     */
    private final List<Rect> titleBounds = new ArrayList<>();
    /**
     * The page on the left of the swipe and, below, the fraction toward the next page; both start
     * at 0, the first title.
     */
    private int position;
    private float positionOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Unlike the other setters, the two interpolator setters do not invalidate, so the change
     * shows on the next draw.
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /**
     * MODE_EXACTLY 时的宽度(像素)
     */
    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
        invalidate();
    }

    /**
     * 高度(像素)；不大于 0 时为整个导航的高度
     */
    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
        invalidate();
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> bounds) {
        titleBounds.clear();
        // Copied, because the navigator clears and refills its own list on every layout.
        titleBounds.addAll(bounds);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // a scrolling pager reports the way there through onPageScrolled; a jump has no scroll
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // The offset is reset, so after a jump without scrolling the drawable sits exactly
            // under the selected title.
            this.position = position;
            this.positionOffset = 0f;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only recorded; it changes what onPageSelected does but needs no redraw.
        scrollState = state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a drawable, or before bounds are known for position.
        if (indicatorDrawable == null || position < 0 || position >= titleBounds.size()) {
            return;
        }
        Rect current = titleBounds.get(position);
        // On the last title the next rectangle is the same one, so offset leaves the drawable in
        // place.
        Rect next = titleBounds.get(Math.min(position + 1, titleBounds.size() - 1));
        float currentLeft = leftOf(current);
        float nextLeft = leftOf(next);
        float currentRight = currentLeft + widthOf(current);
        float nextRight = nextLeft + widthOf(next);
        // Example in MODE_MATCH_EDGE: a title spanning 0 to 100 and a next title spanning 100 to
        // 300, at offset 0.5 with linear interpolators, give left 50 and right 200. An
        // AccelerateInterpolator as start returns 0.25 there, so left would be 25 and the drawable
        // stretches.
        int left = (int) (currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset));
        int right = (int) (currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset));
        // The drawable's bottom is always the view's bottom, and its top is height above it.
        int height = drawableHeight > 0 ? drawableHeight : getHeight();
        indicatorDrawable.setBounds(left, getHeight() - height, right, getHeight());
        indicatorDrawable.draw(canvas);
    }

    private float widthOf(Rect title) {
        return mode == MODE_EXACTLY ? drawableWidth : title.width();
    }

    /**
     * Centres the width on the title: a title centred at 150, with drawableWidth 40 in
     * MODE_EXACTLY, gives left 130.
     */
    private float leftOf(Rect title) {
        return title.exactCenterX() - widthOf(title) / 2f;
    }
}
