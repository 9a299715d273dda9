/*
 * Drives a radial menu around an existing main view. The Builder collects sub-views with fixed
 * sizes, the arc angles and an optional MenuAnimationHandler, and the constructor hooks a click
 * listener on the main view that calls toggle. open computes each item's top-left on the arc from
 * the main view's current centre, adds or repositions the views in the content frame, and then
 * lets the handler animate. close either hands the views to the handler or removes them at once.
 * The open flag is shared state: in removeSubActionView it decides whether a view that finished
 * closing is really removed.
 */
package com.weldalin.lib_middle.widget.circularfloatingactionmenu.library;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldalin.lib_middle.widget.circularfloatingactionmenu.library.animation.MenuAnimationHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 环形菜单：点击主按钮展开，子按钮沿以主按钮中心为圆心、radius 为半径的圆弧
 * (startAngle 到 endAngle，单位度，0 度向右、顺时针增加)排开；再点击收起。
 * 子按钮展开时加到 Activity 的内容区域，收起后移除。
 */
public class FloatingActionMenu {

    private static final int DEFAULT_RADIUS_DP = 100;

    private final ViewGroup container;
    private final View mainActionView;
    /**
     * This is the same list object the Builder filled, so items added to the Builder after build()
     * also appear in the menu.
     */
    private final List<Item> subActionItems;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final MenuAnimationHandler animationHandler;
    private final boolean animated;
    private MenuStateChangeListener stateChangeListener;
    /**
     * True from the start of open until the start of close; animations and removals check it.
     */
    private boolean open;

    private FloatingActionMenu(Builder builder) {
        container = (ViewGroup) builder.activity.findViewById(android.R.id.content);
        mainActionView = builder.actionView;
        subActionItems = builder.subActionItems;
        startAngle = builder.startAngle;
        endAngle = builder.endAngle;
        // The radius is always 100 dp converted to pixels with round-half-up, for example 300 px
        // at density 3.
        radius = (int) (DEFAULT_RADIUS_DP * builder.activity.getResources().getDisplayMetrics().density + 0.5f);
        animationHandler = builder.animationHandler;
        animated = builder.animated;
        if (animationHandler != null) {
            // Gives the handler the back-reference it needs to reach getSubActionItems and
            // removeSubActionView.
            animationHandler.setMenu(this);
        }
        // attachTo must have been called, since a null main view throws here. This listener
        // replaces any click listener already on the main view.
        mainActionView.setOnClickListener(v -> toggle(animated));
    }

    public boolean isOpen() {
        return open;
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    /**
     * 展开菜单
     *
     * @param animated 是否交给动画处理器播放展开动画
     */
    public void open(boolean animated) {
        // Repeated calls while open do nothing, so the listener and the handler run once per real
        // change.
        if (open) {
            return;
        }
        // The flag is set before any view is added, so a closing animation that is still running
        // sees the menu as open and keeps its view.
        open = true;
        // The main view must already be laid out, because its screen position and size give the
        // arc centre.
        Point center = getActionViewCenter();
        layoutSubActionItems(center);
        for (Item item : subActionItems) {
            // Top-left gravity plus left and top margins put the item's top-left corner exactly at
            // x, y in the content frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(item.width, item.height, Gravity.TOP | Gravity.LEFT);
            params.setMargins(item.x, item.y, 0, 0);
            if (item.view.getParent() == null) {
                container.addView(item.view, params);
            } else {
                // still on screen from a closing animation that has not ended
                item.view.setLayoutParams(params);
            }
        }
        if (animated && animationHandler != null) {
            animationHandler.animateMenuOpening(center);
        }
        // The listener is told after the views are in place, possibly before the opening animation
        // ends.
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    /**
     * 收起菜单
     *
     * @param animated 是否交给动画处理器播放收起动画；否则子按钮立即移除
     */
    public void close(boolean animated) {
        if (!open) {
            return;
        }
        // Cleared first, so that removeSubActionView, whether called below or at the end of each
        // closing animation, actually removes the views.
        open = false;
        // With animation, the views stay attached until the handler reports each one done. Without
        // a handler, the animated flag is ignored and the views go at once.
        if (animated && animationHandler != null) {
            animationHandler.animateMenuClosing(getActionViewCenter());
        } else {
            for (Item item : subActionItems) {
                removeSubActionView(item);
            }
        }
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    public void setStateChangeListener(MenuStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * 子按钮，x/y 为展开后其左上角在内容区域中的位置
     */
    public List<Item> getSubActionItems() {
        // The list cannot be changed through this view, but each Item's x and y are public and
        // writable.
        return Collections.unmodifiableList(subActionItems);
    }

    /**
     * 主按钮中心在内容区域中的位置
     */
    public Point getActionViewCenter() {
        // Subtracting the two screen positions gives the main view's position inside the content
        // frame. A 120 × 120 view at screen (900, 1700), with the frame at (0, 80), has its centre
        // at (960, 1680).
        int[] viewLocation = new int[2];
        int[] containerLocation = new int[2];
        mainActionView.getLocationOnScreen(viewLocation);
        container.getLocationOnScreen(containerLocation);
        return new Point(viewLocation[0] - containerLocation[0] + mainActionView.getWidth() / 2,
                viewLocation[1] - containerLocation[1] + mainActionView.getHeight() / 2);
    }

    /**
     * 把收起后的子按钮从内容区域移除(收起动画结束时由动画处理器调用)；菜单此时已重新展开则保留
     */
    public void removeSubActionView(Item item) {
        // If the menu is reopened before the closing animation ends, the view stays in place,
        // where open has already repositioned it.
        if (!open) {
            container.removeView(item.view);
        }
    }

    private void layoutSubActionItems(Point center) {
        int count = subActionItems.size();
        // Angles use screen coordinates with y pointing down, so 90 is straight down and 270
        // straight up; the default 180 to 270 spreads items from left to up.
        int sweep = endAngle - startAngle;
        // a full circle would put the last item on the first one, so it is divided into count parts
        int divisions = Math.abs(sweep) >= 360 || count <= 1 ? count : count - 1;
        // With 3 items over 180 to 270, divisions is 2 and the angles are 180, 225 and 270. With 4
        // items over 0 to 360, divisions is 4 and the angles are 0, 90, 180 and 270, so the last
        // item does not cover the first. A single item sits at startAngle.
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(startAngle + (divisions == 0 ? 0 : (double) sweep * i / divisions));
            Item item = subActionItems.get(i);
            // Half the item size is subtracted to turn the point on the circle into a top-left
            // corner: centre x 960, radius 300, angle 180 and width 100 give 960 - 300 - 50 = 610.
            item.x = (int) Math.round(center.x + radius * Math.cos(angle)) - item.width / 2;
            item.y = (int) Math.round(center.y + radius * Math.sin(angle)) - item.height / 2;
        }
    }

    /**
     * width and height are fixed when the item is added; x and y are rewritten on every open.
     */
    public static class Item {
        public final View view;
        public final int width;
        public final int height;
        public int x;
        public int y;

        Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    public interface MenuStateChangeListener {

        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    public static class Builder {

        private final Activity activity;
        private final List<Item> subActionItems = new ArrayList<>();
        private int startAngle = 180;
        private int endAngle = 270;
        private MenuAnimationHandler animationHandler;
        /**
         * Animations are on by default, but nothing is animated without an animation handler.
         */
        private boolean animated = true;
        private View actionView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * @param width  子按钮宽度(像素)
         * @param height 子按钮高度(像素)
         */
        public Builder addSubActionView(View subActionView, int width, int height) {
            // Items are placed along the arc in the order they are added, the first at startAngle.
            subActionItems.add(new Item(subActionView, width, height));
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setAnimationHandler(MenuAnimationHandler animationHandler) {
            this.animationHandler = animationHandler;
            return this;
        }

        /**
         * 点击主按钮展开/收起时是否播放动画(需要动画处理器)
         */
        public Builder enableAnimations(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * 主按钮：点击它展开或收起菜单
         */
        public Builder attachTo(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
