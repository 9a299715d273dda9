/*
 * Wraps the root of one status layout and finds its child views by ID through getView. getView
 * caches each result, so the setters below call findViewById at most once for each view that is
 * found.
 */
package com.weldalin.lib_middle.widget.statusview;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 状态布局的控件查找与设置，查到的控件按 ID 缓存
 */
public class ViewHolder {

    private final View rootView;

    /**
     * A lookup that found nothing is stored as null. Because get also returns null for that entry,
     * the same ID is searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public static ViewHolder create(View rootView) {
        return new ViewHolder(rootView);
    }

    public View getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * The ID must name a TextView or a subclass of it; any other view fails the cast, and an
     * unknown ID gives a null view that throws NullPointerException here.
     */
    public void setText(@IdRes int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(@IdRes int viewId, @ColorInt int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    /**
     * @param size 文字大小(sp)
     */
    public void setTextSize(@IdRes int viewId, float size) {
        ((TextView) getView(viewId)).setTextSize(size);
    }

    /**
     * The same rule applies here, with ImageView in place of TextView.
     */
    public void setImageResource(@IdRes int viewId, @DrawableRes int drawableRes) {
        ((ImageView) getView(viewId)).setImageResource(drawableRes);
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setBackground(@IdRes int viewId, Drawable background) {
        getView(viewId).setBackground(background);
    }
}
