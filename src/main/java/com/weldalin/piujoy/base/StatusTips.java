/*
 * Configures a status view so it keeps every text, icon and style from its layouts and adds only
 * retry buttons. Each retry button appears exactly when its listener is non-null, and that same
 * listener is the one returned for clicks. BaseActivity.initStatusView creates it.
 */
package com.weldalin.piujoy.base;

import android.view.View;

import com.weldalin.lib_middle.widget.statusview.StatusProvider;

/**
 * The screens' status views: the layouts' own texts, icons and colours, with a retry button on the
 * error and empty states when a listener is given.
 */
class StatusTips implements StatusProvider {

    private final View.OnClickListener errorRetry;
    private final View.OnClickListener emptyRetry;

    StatusTips(View.OnClickListener errorRetry, View.OnClickListener emptyRetry) {
        this.errorRetry = errorRetry;
        this.emptyRetry = emptyRetry;
    }

    /**
     * Empty strings mean the layout's own tip text stays in place.
     */
    @Override public String getLoadingTip() { return ""; }

    @Override public String getEmptyTip() { return ""; }

    @Override public String getErrorTip() { return ""; }

    /**
     * A value of 0 for colour, size, icon and background is not above 0, so the layout's own
     * values stay.
     */
    @Override public int getTipColor() { return 0; }

    @Override public float getTipSize() { return 0; }

    @Override public int getEmptyIcon() { return 0; }

    @Override public int getErrorIcon() { return 0; }

    @Override public boolean isShowEmptyRetry() { return emptyRetry != null; }

    @Override public boolean isShowErrorRetry() { return errorRetry != null; }

    /**
     * Empty retry text keeps the button text from the layout.
     */
    @Override public String getEmptyRetryText() { return ""; }

    @Override public String getErrorRetryText() { return ""; }

    @Override public View.OnClickListener getEmptyRetryClickListener() { return emptyRetry; }

    @Override public View.OnClickListener getErrorRetryClickListener() { return errorRetry; }

    @Override public int getRetryBackground() { return 0; }

    @Override public int getRetryTextColor() { return 0; }

    @Override public float getRetryTextSize() { return 0; }
}
