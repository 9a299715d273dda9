/*
 * Callback through which an older persenter hands the data it parsed back to its view.
 */
package com.weldalin.piujoy.base;

/**
 * Older screens' view contract: the persenter hands the parsed data back here.
 */
public interface BaseIView<T> {
    void refreshUI(T data);
}
