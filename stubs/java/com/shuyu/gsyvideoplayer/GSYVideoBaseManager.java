// Stand-in for GSYVideoPlayer (not served by Maven Central): a player that goes through the states and callbacks without decoding anything; only the members this app calls.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * An engine with no decoder: a source is "prepared" when it is named and, for a network source,
 * the device is online; then it plays until paused or released.
 */
public class GSYVideoBaseManager implements GSYVideoViewBridge {

    protected Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private String playUrl;
    private boolean playing;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override public GSYMediaPlayerListener listener() {
        return listener;
    }

    @Override public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    @Override public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    @Override public void prepare(final String url) {
        playUrl = url;
        playing = false;
        handler.post(() -> {
            if (listener == null || !TextUtils.equals(url, playUrl)) return;
            boolean remote = url != null && (url.startsWith("http://") || url.startsWith("https://"));
            if (TextUtils.isEmpty(url) || (remote && context != null && !NetworkUtils.isAvailable(context))) {
                listener.onError(-1, 0);
            } else {
                listener.onPrepared();
            }
        });
    }

    /**
     * Playback here never reaches an end, so onAutoCompletion is never called, unlike
     * GSYVideoPlayer, which calls it when the media finishes playing.
     */
    @Override public void start() {
        playing = playUrl != null;
    }

    @Override public void pause() {
        playing = false;
    }

    @Override public void releaseMediaPlayer() {
        playing = false;
        playUrl = null;
    }

    @Override public boolean isPlaying() {
        return playing;
    }
}
