/*
 * A clickable FrameLayout that holds an optional content view and places itself in the activity's
 * content frame. The Builder collects the layout params, the content view and a POSITION_*
 * constant. build() calls the private constructor, which adds the content view, turns the position
 * into a FrameLayout gravity and attaches the button at once. Each build() call therefore puts
 * another button on screen.
 */
package com.weldalin.lib_middle.widget.circularfloatingactionmenu.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮按钮：包着一个内容视图(通常是图标)，build 时加到 Activity 的内容区域，
 * 按 position 停靠在边角或边的中间。
 */
public class FloatingActionButton extends FrameLayout {

    /**
     * Positions are numbered clockwise from the top centre, 1 to 8, and gravityOf maps each one to
     * a gravity.
     */
    public static final int POSITION_TOP_CENTER = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_RIGHT_CENTER = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_BOTTOM_CENTER = 5;
    public static final int POSITION_BOTTOM_LEFT = 6;
    public static final int POSITION_LEFT_CENTER = 7;
    public static final int POSITION_TOP_LEFT = 8;

    private FloatingActionButton(Activity activity, LayoutParams layoutParams, int position,
                                 View contentView, LayoutParams contentParams) {
        super(activity);
        // Makes the frame consume touches, so taps on it do not reach views underneath.
        setClickable(true);
        if (contentView != null) {
            // Without contentParams, the content view wraps its size and is centred in the button.
            addView(contentView, contentParams != null ? contentParams
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // The gravity is written into the caller's LayoutParams object itself, so any gravity set
        // there is replaced. The button is then added to android.R.id.content, which must already
        // exist in the activity's window.
        layoutParams.gravity = gravityOf(position);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, layoutParams);
    }

    /**
     * Any value outside 1 to 8, such as 0, falls through to bottom right, the same as the
     * Builder's default.
     */
    private static int gravityOf(int position) {
        switch (position) {
            case POSITION_TOP_CENTER:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case POSITION_TOP_RIGHT:
                return Gravity.TOP | Gravity.RIGHT;
            case POSITION_RIGHT_CENTER:
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            case POSITION_BOTTOM_CENTER:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.LEFT;
            case POSITION_LEFT_CENTER:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case POSITION_TOP_LEFT:
                return Gravity.TOP | Gravity.LEFT;
            case POSITION_BOTTOM_RIGHT:
            default:
                return Gravity.BOTTOM | Gravity.RIGHT;
        }
    }

    public static class Builder {

        private final Activity activity;
        private LayoutParams layoutParams;
        /**
         * Bottom right is used when setPosition is never called.
         */
        private int position = POSITION_BOTTOM_RIGHT;
        private View contentView;
        private LayoutParams contentParams;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 按钮在内容区域中的大小与边距；gravity 由 position 决定
         */
        public Builder setLayoutParams(LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setContentView(View contentView, LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        /**
         * @param position POSITION_* 之一
         */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public FloatingActionButton build() {
            // Without setLayoutParams, the button wraps its content and has no margins.
            LayoutParams params = layoutParams != null ? layoutParams
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            return new FloatingActionButton(activity, params, position, contentView, contentParams);
        }
    }
}
