/*
 * Keeps one process-wide registry of playback managers, keyed by string. getManager creates a
 * key's manager the first time it is asked for and returns the same one afterwards. The static
 * helpers look a key's manager up through getManager, so they create one if it is missing. They
 * then close its full-screen player, or stop it and detach its listeners.
 */
package com.weldalin.piujoy.widget.video;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One playback manager per key, so that players with different keys play independently.
 */
public class MultiVideoManager extends GSYVideoBaseManager {

    /**
     * Entries are never removed, so a key keeps one manager for the life of the process. The map
     * is touched only inside the synchronized getManager.
     */
    private static final Map<String, MultiVideoManager> managers = new HashMap<>();

    public static synchronized MultiVideoManager getManager(String key) {
        MultiVideoManager manager = managers.get(key);
        if (manager == null) {
            manager = new MultiVideoManager();
            managers.put(key, manager);
        }
        return manager;
    }

    /**
     * Closes the full-screen player of this key, if one is showing. True when one was closed.
     */
    public static boolean backFromWindowFull(Context context, String key) {
        GSYMediaPlayerListener opener = getManager(key).lastListener();
        if (opener == null) {
            return false;
        }
        opener.onBackFullscreen();
        return true;
    }

    public static void releaseAllVideos(String key) {
        MultiVideoManager manager = getManager(key);
        if (manager.listener() != null) {
            // Completion is reported to the current listener before the player is released. Both
            // listeners are then cleared, so a later backFromWindowFull for this key returns
            // false.
            manager.listener().onCompletion();
        }
        manager.releaseMediaPlayer();
        manager.setListener(null);
        manager.setLastListener(null);
    }
}
