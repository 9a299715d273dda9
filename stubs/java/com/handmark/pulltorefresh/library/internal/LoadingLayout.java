// Stand-in for handmark Android-PullToRefresh (a fork with horizontal extras; not served by Maven Central): only the members this app calls.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The header shown while pulling: an image and a label. A horizontal one is built from
 * getHorizontalRefreshHeaderLayout (its first ImageView and TextView are used when it has them).
 * Subclasses animate the image through the *Impl hooks.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView mHeaderImage;
    private final TextView headerText;
    private CharSequence pullLabel, releaseLabel, refreshingLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        // mode is ignored and the labels start empty here, unlike the library, which sets default
        // pull, release and refreshing texts by mode.
        boolean horizontal = scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL;
        ViewGroup inner;
        if (horizontal && getHorizontalRefreshHeaderLayout() != 0) {
            inner = (ViewGroup) LayoutInflater.from(context).inflate(getHorizontalRefreshHeaderLayout(), this, false);
        } else {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            inner = row;
        }
        addView(inner);
        ImageView image = find(inner, ImageView.class);
        if (image == null) {
            image = new ImageView(context);
            inner.addView(image);
        }
        TextView text = find(inner, TextView.class);
        if (text == null) {
            text = new TextView(context);
            inner.addView(text);
        }
        mHeaderImage = image;
        headerText = text;
        // The attrs array is never read here, so the image always comes from the subclass, unlike
        // the library, which first takes a ptrDrawable, header background and text look from it.
        Drawable drawable = context.getResources().getDrawable(
                horizontal ? getHorizontalDrawableResId() : getDefaultDrawableResId(), context.getTheme());
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        headerText.setText(label);
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    /** scaleOfLayout is how far the pull has gone, 1 being the header's size. */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        headerText.setText(pullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        headerText.setText(releaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        headerText.setText(refreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        headerText.setText(pullLabel);
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    public abstract int getHorizontalDrawableResId();

    protected abstract int getHorizontalRefreshHeaderLayout();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
