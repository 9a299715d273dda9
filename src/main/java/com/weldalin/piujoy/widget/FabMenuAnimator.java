/*
 * Plugs into FloatingActionMenu as its animation handler, using the menu and sub-item geometry
 * from the base class. Opening puts every sub button on the menu centre, shrunk and transparent,
 * then animates each to its laid-out spot. Closing runs the reverse. Each animation ends by
 * passing the item and its direction to restoreSubActionViewAfterAnimation.
 */
package com.weldalin.piujoy.widget;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.weldalin.lib_middle.widget.circularfloatingactionmenu.library.FloatingActionMenu;
import com.weldalin.lib_middle.widget.circularfloatingactionmenu.library.animation.MenuAnimationHandler;

/**
 * Opens a FloatingActionMenu by flying the sub buttons out of the main button, growing and fading
 * in, and closes it by flying them back.
 */
public class FabMenuAnimator extends MenuAnimationHandler {

    /**
     * Milliseconds per sub-button animation; setDuration returns this for chaining.
     */
    private int duration = 300;

    public FabMenuAnimator setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void animateMenuOpening(Point center) {
        for (final FloatingActionMenu.Item item : menu.getSubActionItems()) {
            View view = item.view;
            // The offset moves the item's centre onto the menu centre: with center.x 500, item.x
            // 300 and width 100, translationX is 500 - 300 - 50 = 150.
            view.setTranslationX(center.x - item.x - item.width / 2f);
            view.setTranslationY(center.y - item.y - item.height / 2f);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setAlpha(0f);
            // An overshoot tension of 0.9 lets buttons pass their spot slightly before settling.
            view.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(duration)
                    .setInterpolator(new OvershootInterpolator(0.9f))
                    .withEndAction(() -> restoreSubActionViewAfterAnimation(item, ActionType.OPENING));
        }
    }

    @Override
    public void animateMenuClosing(Point center) {
        for (final FloatingActionMenu.Item item : menu.getSubActionItems()) {
            item.view.animate()
                    .translationX(center.x - item.x - item.width / 2f)
                    .translationY(center.y - item.y - item.height / 2f)
                    .scaleX(0f).scaleY(0f).alpha(0f)
                    .setDuration(duration)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(() -> restoreSubActionViewAfterAnimation(item, ActionType.CLOSING));
        }
    }
}
