// Stand-in for GSYVideoPlayer (not served by Maven Central): a player that goes through the states and callbacks without decoding anything; only the members this app calls.
package com.shuyu.gsyvideoplayer.listener;

/** What a manager tells the player it plays for. */
public interface GSYMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    /** Playback was released: the player goes back to its normal state. */
    void onCompletion();

    void onError(int what, int extra);

    /** The full-screen copy is closing: the player that opened it shows again. */
    void onBackFullscreen();
}
