/*
 * Callback that is handed a ViewHolder over a freshly inflated status layout.
 */
package com.weldalin.lib_middle.widget.statusview;

/**
 * 状态布局首次填充后的回调，用来设置布局中的控件
 */
public interface ViewConvertListener {

    void onConvert(ViewHolder viewHolder);
}
