/*
 * A RatingBar subclass that only forwards the three standard view constructors, so it draws and
 * behaves exactly as the platform RatingBar does.
 */
package com.weldalin.lib_middle.widget.materialratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 星级评分条（沿用系统 RatingBar 的绘制与行为）
 */
public class MaterialRatingBar extends RatingBar {

    public MaterialRatingBar(Context context) {
        super(context);
    }

    public MaterialRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
