// Stand-in for GSYVideoPlayer (not served by Maven Central): a player that goes through the states and callbacks without decoding anything; only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/** The playback engine a player drives. */
public interface GSYVideoViewBridge {

    /** The player that gets the callbacks now. */
    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    /** The player that opened the full-screen copy now playing, if any. */
    GSYMediaPlayerListener lastListener();

    void setLastListener(GSYMediaPlayerListener lastListener);

    /** Prepares the source; onPrepared or onError follows on the main thread. */
    void prepare(String url);

    void start();

    void pause();

    void releaseMediaPlayer();

    boolean isPlaying();
}
