// Stand-in for GSYVideoPlayer (not served by Maven Central): a player that goes through the states and callbacks without decoding anything; only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

/**
 * A player view: its layout (getLayoutId), a start button and a thumbnail layout (the layout's
 * views with the ids "start" and "thumb", made here when it has none), and the playback state
 * driven through getGSYVideoManager().
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected String mOriginUrl;
    protected Context mContext;
    protected boolean mIfCurrentIsFullscreen;
    protected View mStartButton;
    protected View mThumbImageView;
    protected ViewGroup mThumbImageViewLayout;
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    };

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() != 0) inflate(context, getLayoutId(), this);
        // The library looks these views up by fixed resource ids; this stub finds them by name
        // and, unlike the library, builds a plain view when the layout has none.
        mThumbImageViewLayout = (ViewGroup) findByName("thumb");
        if (mThumbImageViewLayout == null) {
            mThumbImageViewLayout = new FrameLayout(context);
            addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mStartButton = findByName("start");
        if (mStartButton == null) {
            mStartButton = new ImageView(context);
            addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
        }
        mStartButton.setOnClickListener(v -> clickStartIcon());
        setOnClickListener(v -> {
            if (mStartButton != null && mCurrentState == CURRENT_STATE_PLAYING) {
                mStartButton.setVisibility(mStartButton.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
            }
        });
    }

    private View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract GSYVideoViewBridge getGSYVideoManager();

    protected abstract boolean backFromFull(Context context);

    protected abstract void releaseVideos();

    protected abstract int getFullId();

    protected abstract int getSmallId();

    /** Names the source to play; the player goes back to its normal state. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void startPlayLogic() {
        AudioManager audio = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setListener(this);
        manager.prepare(mOriginUrl);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /** Start, pause or resume, by state. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                getGSYVideoManager().pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                if (isShowNetConfirm()) {
                    showWifiDialog();
                } else {
                    startPlayLogic();
                }
        }
    }

    /** True for a network source while the device is not on Wi-Fi. */
    protected boolean isShowNetConfirm() {
        // The library also skips the confirm when the Wi-Fi tip is switched off by
        // setNeedShowWifiTip; this stub checks only the scheme and Wi-Fi.
        return mOriginUrl != null && !mOriginUrl.startsWith("file") && !mOriginUrl.startsWith("android.resource")
                && !NetworkUtils.isWifiConnected(getContext());
    }

    /** Asks before playing off Wi-Fi; this plain version plays at once. */
    protected void showWifiDialog() {
        // The library's StandardGSYVideoPlayer first shows an AlertDialog asking whether to play
        // on mobile data; the standard player in this stub does not.
        startPlayLogic();
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_PLAYING:
                mThumbImageViewLayout.setVisibility(INVISIBLE);
                hideAllWidget();
                break;
            default:
                mThumbImageViewLayout.setVisibility(INVISIBLE);
                if (mStartButton != null) mStartButton.setVisibility(VISIBLE);
        }
        updateStartImage();
    }

    protected void changeUiToNormal() {
        showThumbAndStart();
    }

    protected void changeUiToError() {
        showThumbAndStart();
    }

    protected void changeUiToCompleteShow() {
        showThumbAndStart();
    }

    private void showThumbAndStart() {
        mThumbImageViewLayout.setVisibility(VISIBLE);
        if (mStartButton != null) mStartButton.setVisibility(VISIBLE);
    }

    /** Hides the controls while playing; a tap on the player shows them again. */
    protected void hideAllWidget() {
        if (mStartButton != null) mStartButton.setVisibility(INVISIBLE);
    }

    /** Marks the start button selected while playing (pause shown). */
    protected void updateStartImage() {
        if (mStartButton != null) mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
    }

    /** Nothing is decoded, so no progress timer runs. */
    protected void cancelProgressTimer() {
    }

    public Context getActivityContext() {
        Activity activity = scanForActivity(getContext());
        return activity != null ? activity : getContext();
    }

    protected static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mIfCurrentIsFullscreen && getGSYVideoManager().listener() == this) releaseVideos();
    }
}
