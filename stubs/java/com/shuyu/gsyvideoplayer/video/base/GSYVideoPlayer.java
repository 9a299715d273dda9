// Stand-in for GSYVideoPlayer (not served by Maven Central): a player that goes through the states and callbacks without decoding anything; only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Adds the full-screen and small-window copies: a copy of the same class is laid over the
 * activity's content and takes over the callbacks; Back on the full-screen copy returns.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GSYBaseVideoPlayer copy(Activity activity, boolean full, int id) {
        GSYVideoPlayer player;
        try {
            player = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, full);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        player.setId(id);
        player.mOriginUrl = mOriginUrl;
        player.mPlayTag = mPlayTag;
        player.mPlayPosition = mPlayPosition;
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setLastListener(this);
        manager.setListener(player);
        if (mCurrentState >= 0) player.setStateAndUi(mCurrentState);
        return player;
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** statusBar true hides the status bar while the copy shows. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context);
        ViewGroup vp = content(activity);
        View old = vp.findViewById(getFullId());
        if (old != null) vp.removeView(old);
        GSYBaseVideoPlayer player = copy(activity, true, getFullId());
        vp.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The actionBar argument is ignored in this stub; the library hides the action bar when it
        // is true.
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        player.setFocusableInTouchMode(true);
        player.requestFocus();
        return player;
    }

    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(getContext());
        ViewGroup vp = content(activity);
        View old = vp.findViewById(getSmallId());
        if (old != null) vp.removeView(old);
        GSYBaseVideoPlayer player = copy(activity, false, getSmallId());
        vp.addView(player, new FrameLayout.LayoutParams(size.x, size.y, Gravity.END | Gravity.BOTTOM));
        return player;
    }

    /** Closes the full-screen copy oldF and takes the playback back into this player. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null) vp.removeView(oldF);
        Activity activity = scanForActivity(getContext());
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setListener(this);
        manager.setLastListener(null);
        setStateAndUi(gsyVideoPlayer != null ? gsyVideoPlayer.mCurrentState : mCurrentState);
    }

    @Override public void onBackFullscreen() {
        Activity activity = scanForActivity(getContext());
        if (activity == null) return;
        ViewGroup vp = content(activity);
        View oldF = vp.findViewById(getFullId());
        resolveNormalVideoShow(oldF, vp, oldF instanceof GSYVideoPlayer ? (GSYVideoPlayer) oldF : null);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mIfCurrentIsFullscreen && backFromFull(getContext())) return true;
        return super.onKeyDown(keyCode, event);
    }
}
