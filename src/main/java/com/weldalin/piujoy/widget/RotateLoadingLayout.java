/*
 * A loading layout for the pull-to-refresh library that turns its indicator image as the user
 * pulls, rather than changing with refresh states. The base calls onLoadingDrawableSet to record
 * the rotation pivot, onPullImpl on each pull step to rotate around it, and resetImpl to return to
 * the unrotated image. The pull, release and refreshing labels are all set to one string, so the
 * text stays the same through every state.
 */
package com.weldalin.piujoy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.weldalin.piujoy.R;

/**
 * Displays an arrow when 'pulling'; this arrow is rotated depending on how far
 * the user has pulled.
 */
public class RotateLoadingLayout extends LoadingLayout {
    static final int rotateDuration = 1200;
    private final boolean useStepRotation;
    private final Matrix rotateMatrix;
    private float pivotX, pivotY;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Reads the boolean at index 15 of the passed attributes, defaulting to step rotation when
        // it is absent.
        useStepRotation = attrs.getBoolean(15, true);

        // The MATRIX scale type is what makes setImageMatrix affect drawing.
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        rotateMatrix = new Matrix();
        mHeaderImage.setImageMatrix(rotateMatrix);
        String label=getResources().getString(R.string.string_recommend_scroll_see_more);
        setPullLabel(label);
        setReleaseLabel(label);
        setRefreshingLabel(label);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // Pivots at the drawable's centre, so a 24×24 image turns around (12,12). A null
            // drawable leaves the previous pivot in place.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected void refreshingImpl() {
        // NO-OP
    }

    @Override
    protected void releaseToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        final float angle;
        if (useStepRotation) {
            // Step mode is linear: scale 0.5 gives 45° and 1.0 gives 90°. The other mode holds at
            // 0° until halfway, then turns to 180°: 0.5 gives 0°, 0.75 gives 90°, 1.0 gives 180°,
            // and values past 1 stay clamped at 180°.
            angle = scaleOfLayout * 90f;
        } else {
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }
        rotateMatrix.setRotate(angle, pivotX, pivotY);
        mHeaderImage.setImageMatrix(rotateMatrix);
    }

    @Override
    protected void resetImpl() {
        resetMatrix();
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.ic_indicator_triangle;
    }

    @Override
    public int getHorizontalDrawableResId() {
        return R.drawable.ic_indicator_triangle;
    }

    @Override
    protected int getHorizontalRefreshHeaderLayout() {
        return R.layout.layout_pull_to_refresh_header_horizontal;
    }

    private void resetMatrix() {
        if (rotateMatrix != null) {
            rotateMatrix.reset();
            // The cleared matrix must be set on the image again for the reset to show.
            mHeaderImage.setImageMatrix(rotateMatrix);
        }
    }
}
