// Stand-in for handmark Android-PullToRefresh (a fork with horizontal extras; not served by Maven Central): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Holds the view a subclass creates, inside a frame. A drag that starts where the view is at an
 * edge (isReadyForPullStart / isReadyForPullEnd) pulls the view along the scroll direction;
 * letting go puts it back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public enum Orientation { VERTICAL, HORIZONTAL }

    public enum AnimationStyle { ROTATE, FLIP }

    protected boolean mIsBeingDragged;
    private final FrameLayout refreshableViewWrapper;
    private final T refreshableView;
    private final Mode mode;
    private final int touchSlop;
    private float downPos;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        // animStyle is ignored here, unlike the library, where it picks the loading layout's
        // ROTATE or FLIP animation.
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        // attrs are never read for a mode here, unlike the library, which takes ptrMode from them.
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    private float pos(MotionEvent ev) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? ev.getX() : ev.getY();
    }

    private boolean canPull(float delta) {
        if (delta > 0) return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart();
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = pos(ev);
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = pos(ev) - downPos;
                if (!mIsBeingDragged && Math.abs(delta) > touchSlop && canPull(delta)) mIsBeingDragged = true;
                break;
        }
        return mIsBeingDragged;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        float delta = pos(ev) - downPos;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(delta) > touchSlop && canPull(delta)) mIsBeingDragged = true;
                if (mIsBeingDragged) offset(delta / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Letting go snaps the view back at once and never starts a refresh here, unlike
                // the library, which shows a loading header, animates back and can start
                // refreshing.
                offset(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void offset(float by) {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            refreshableViewWrapper.setTranslationX(by);
        } else {
            refreshableViewWrapper.setTranslationY(by);
        }
    }
}
