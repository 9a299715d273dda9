/*
 * An abstract base for list video players in which each player gets its own playback manager,
 * looked up by a key built from its play position and tag, so several players can coexist.
 * getGSYVideoManager, backFromFull and releaseVideos all route through MultiVideoManager with that
 * key, so the position and tag must be set before those calls. The player also remembers its
 * thumbnail URL and placeholder, so the copy created for window fullscreen can show the same
 * thumbnail.
 */
package com.weldalin.piujoy.widget.video;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.util.imageloader.ImageLoader;

public abstract class MultiVideoPlayer extends StandardGSYVideoPlayer {

    private static final String KEY_PREFIX = "MultiSampleVideo";

    //在window中的图片
    int placeholderRes;
    /**
     * imageUrl and placeholderRes are stored by loadThumbnail and reapplied by
     * startWindowFullscreen.
     */
    String imageUrl;

    public MultiVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MultiVideoPlayer(Context context) {
        super(context);
    }

    public MultiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        //可以修改相关的参数
        mThumbImageView =  findViewById(R.id.thumbImage);
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // Replaces the audio focus listener so focus changes go to handleAudioFocus, which acts on
        // no value.
        onAudioFocusChangeListener = focusChange -> handleAudioFocus(focusChange);
    }


    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Looks the manager up by this player's key twice, first to hand it the application
        // context instead of this view's context, then to return it.
        MultiVideoManager.getManager(getKey()).initContext(getContext().getApplicationContext());
        return MultiVideoManager.getManager(getKey());
    }

    @Override
    protected boolean backFromFull(Context context) {
        return MultiVideoManager.backFromWindowFull(context, getKey());
    }

    @Override
    protected void releaseVideos() {
        MultiVideoManager.releaseAllVideos(getKey());
    }

    /**
     * The same URL is loaded with the placeholder shown while loading and also on error, with a
     * cross-fade when the image arrives.
     */
    public void loadThumbnail(String imageUrl, int placeholderRes) {
        this.imageUrl = imageUrl;
        this.placeholderRes = placeholderRes;
        ImageLoader.with(getContext())
                .load(imageUrl)
                .centerCrop()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((ImageView) mThumbImageView);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base creates the fullscreen player. The stored thumbnail is then loaded onto that
        // new instance.
        MultiVideoPlayer player = (MultiVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        player.loadThumbnail(imageUrl, placeholderRes);
        return player;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        MultiVideoPlayer player = (MultiVideoPlayer) super.showSmallVideo(size, actionBar, statusBar);
        // On the small floating player, the start button is hidden and its reference cleared, so
        // later code on that instance sees a null mStartButton.
        player.mStartButton.setVisibility(GONE);
        player.mStartButton = null;
        return player;
    }

    public String getKey() {
        // An error is logged when the position still equals -22 or the tag is empty, but a key is
        // returned anyway. Position 3 with tag "feed" gives "MultiSampleVideo3feed".
        if (mPlayPosition == -22) {
            Debuger.printfError(this.getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(this.getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }
        return KEY_PREFIX + mPlayPosition + mPlayTag;
    }

    // Audio focus changes are ignored
    private static void handleAudioFocus(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            default:
                break;
        }
    }

    @Override
    protected int getFullId() {
        // These ids are what the base uses for the fullscreen and small-window views of this
        // player type.
        return R.id.app_id_custom_full_id;
    }

    @Override
    protected int getSmallId() {
        return R.id.app_id_custom_small_id;
    }
}
