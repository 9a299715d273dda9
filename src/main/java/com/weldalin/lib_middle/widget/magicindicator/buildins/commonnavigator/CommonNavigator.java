/*
 * A FrameLayout hosting a HorizontalScrollView whose content frame stacks a row of title views
 * with an indicator view over it. setAdapter builds both from the adapter. Each onLayout measures
 * the titles into titleBounds and hands them to the indicator, and when the pager is idle it
 * scrolls to the selected title. Page callbacks from MagicIndicator drive the titles' onLeave,
 * onEnter, onSelected and onDeselected, are passed on to the indicator, and keep the scroll
 * following the page. selectedIndex and scrollState are shared by the callbacks, so that the full
 * selection is applied only once the pager is idle.
 */
package com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.weldalin.lib_middle.widget.magicindicator.abs.IPagerNavigator;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的一排标题，指示器画在其上；标题与指示器由 CommonNavigatorAdapter 提供。
 * 翻页时标题做过渡、指示器移到选中的标题下，并滚动使选中标题停在 scrollPivotX 处。
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private final HorizontalScrollView scrollView;
    /**
     * Holds the title row and, above it, the indicator, so both scroll together.
     */
    private final FrameLayout contentLayout;
    private final LinearLayout titleContainer;

    private CommonNavigatorAdapter adapter;
    private final List<IPagerTitleView> titleViews = new ArrayList<>();
    private IPagerIndicator indicator;
    /**
     * Title rectangles in contentLayout coordinates, in page order; the list is empty until the
     * first layout and rebuilt on every layout.
     */
    private final List<Rect> titleBounds = new ArrayList<>();

    /**
     * 选中标题的中心停在导航宽度的这个比例处(在可滚动范围内)
     */
    private float scrollPivotX = 0.5f;
    /**
     * The last page reported by onPageSelected, or 0 after an adapter with fewer titles.
     */
    private int selectedIndex;
    /**
     * Mirrors the pager's scroll state; selection and scroll are set directly only while it is
     * idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Stretches the content to at least the navigator's width when the titles are narrower.
        scrollView.setFillViewport(true);
        contentLayout = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(titleContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /**
     * Rebuilds all titles and the indicator; calling it again with the same adapter is how changed
     * data gets shown.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        titleViews.clear();
        if (indicator != null) {
            contentLayout.removeView((View) indicator);
            indicator = null;
        }
        if (adapter == null) {
            return;
        }
        // getCount is read once here, so later count changes are not seen until setAdapter runs
        // again.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            titleViews.add(titleView);
            titleContainer.addView((View) titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Added after the title row, so the indicator is drawn on top of the titles and covers the
        // whole content frame.
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            contentLayout.addView((View) indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A selection that no longer exists resets to 0: with index 4 selected and a new adapter
        // of 3 titles, title 0 becomes selected.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        // Titles get their states now, but titleBounds and scrolling wait for the next layout.
        applySelection();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        titleBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            // A child's left and right are relative to titleContainer, so the container's own left
            // is added; top and bottom are taken as they are.
            titleBounds.add(new Rect(titleContainer.getLeft() + child.getLeft(), child.getTop(),
                    titleContainer.getLeft() + child.getRight(), child.getBottom()));
        }
        if (indicator != null) {
            // The same list object is cleared and refilled on every layout, so an indicator has to
            // copy it rather than keep it.
            indicator.onPositionDataProvide(titleBounds);
        }
        // Skipped during a swipe or settle, so that a layout pass does not pull the scroll away
        // from the page being dragged.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToTitle(selectedIndex, 0f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            // position is the page on the left of the swipe, and positionOffset is the fraction
            // toward position + 1. At position 2 and 0.3, title 2 is 30% left, title 3 is 30%
            // entered, and all others are deselected.
            if (i == position) {
                titleViews.get(i).onLeave(i, count, positionOffset);
            } else if (i == position + 1) {
                titleViews.get(i).onEnter(i, count, positionOffset);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The scroll tracks the same interpolated point that the titles and the indicator use.
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Stored even while scrolling, so that onPageScrollStateChanged can apply it when the
        // pager comes to rest.
        selectedIndex = position;
        // while the pager is still scrolling, onPageScrolled carries the titles to their end state
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            applySelection();
            scrollToTitle(position, 0f);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // Once at rest, the titles are set to their exact final selected and deselected states,
        // replacing the partial onLeave and onEnter values.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            applySelection();
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void applySelection() {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
    }

    /**
     * 滚动到第 position 个与下一个标题之间 offset 处，使其停在 scrollPivotX
     */
    private void scrollToTitle(int position, float offset) {
        // Does nothing before the first layout, while titleBounds is still empty, or for an index
        // outside it.
        if (position < 0 || position >= titleBounds.size()) {
            return;
        }
        // The last title has no successor, so it is paired with itself and offset has no effect.
        int next = Math.min(position + 1, titleBounds.size() - 1);
        // Interpolates between the two title centres: centres 100 and 300 at offset 0.25 give 150.
        float center = titleBounds.get(position).exactCenterX()
                + (titleBounds.get(next).exactCenterX() - titleBounds.get(position).exactCenterX()) * offset;
        // Places that point at scrollPivotX of the visible width. At width 400 and pivot 0.5 the
        // target is 150 - 200 = -50, which HorizontalScrollView's scrollTo clamps to 0.
        scrollView.scrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
    }
}
