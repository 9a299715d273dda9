/*
 * Base class for menu animations; it shares one FloatingActionMenu reference with its subclasses
 * and one cleanup step they must call for each item.
 */
package com.weldalin.lib_middle.widget.circularfloatingactionmenu.library.animation;

import android.graphics.Point;

import com.weldalin.lib_middle.widget.circularfloatingactionmenu.library.FloatingActionMenu;

/**
 * FloatingActionMenu 的展开/收起动画。
 * <p>
 * 展开时子按钮已按展开位置(Item.x/y)加到内容区域，实现类把它们从主按钮中心 center
 * 动画到原位；收起时子按钮还在原位，实现类把它们动画到 center。每个子按钮的动画结束后
 * 调用 restoreSubActionViewAfterAnimation：它复原视图的平移、缩放、旋转与透明度，
 * 收起时再把视图移出内容区域。
 */
public abstract class MenuAnimationHandler {

    public enum ActionType {
        OPENING, CLOSING
    }

    /**
     * Set by the FloatingActionMenu constructor when the handler comes from its Builder. It is
     * null before that, so the animate methods and the restore step depend on that order.
     */
    protected FloatingActionMenu menu;

    public void setMenu(FloatingActionMenu menu) {
        this.menu = menu;
    }

    public abstract void animateMenuOpening(Point center);

    public abstract void animateMenuClosing(Point center);

    protected void restoreSubActionViewAfterAnimation(FloatingActionMenu.Item item, ActionType actionType) {
        item.view.setTranslationX(0f);
        item.view.setTranslationY(0f);
        item.view.setScaleX(1f);
        item.view.setScaleY(1f);
        item.view.setRotation(0f);
        item.view.setAlpha(1f);
        // Removal goes through the menu, which keeps the view if the menu was reopened meanwhile;
        // an OPENING restore only resets the view properties.
        if (actionType == ActionType.CLOSING) {
            menu.removeSubActionView(item);
        }
    }
}
