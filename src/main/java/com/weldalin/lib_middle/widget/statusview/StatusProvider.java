/*
 * Lets a caller style the default loading, empty and error layouts one piece at a time: the tips,
 * the icons, the tip style, and for each state a retry button with its own text, listener and
 * look.
 */
package com.weldalin.lib_middle.widget.statusview;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * 默认状态布局(sv_loading_layout / sv_empty_layout / sv_error_layout)的样式提供者。
 * 文字为空、数值不大于 0 时保留布局中的原样。
 */
public interface StatusProvider {

    String getLoadingTip();

    String getEmptyTip();

    String getErrorTip();

    /**
     * 提示文字颜色的资源 ID
     */
    @ColorRes
    int getTipColor();

    /**
     * 提示文字大小(sp)
     */
    float getTipSize();

    @DrawableRes
    int getEmptyIcon();

    @DrawableRes
    int getErrorIcon();

    /**
     * Each isShow flag pairs with the retry text and the click listener of the same state further
     * down.
     */
    boolean isShowEmptyRetry();

    boolean isShowErrorRetry();

    String getEmptyRetryText();

    String getErrorRetryText();

    View.OnClickListener getEmptyRetryClickListener();

    View.OnClickListener getErrorRetryClickListener();

    /**
     * 重试按钮背景的资源 ID
     */
    @DrawableRes
    int getRetryBackground();

    /**
     * 重试按钮文字颜色(颜色值，不是资源 ID)
     */
    @ColorInt
    int getRetryTextColor();

    /**
     * 重试按钮文字大小(sp)
     */
    float getRetryTextSize();
}
