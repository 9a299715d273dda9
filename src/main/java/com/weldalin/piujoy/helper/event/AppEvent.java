package com.weldalin.piujoy.helper.event;

/**
 * App-wide notices posted on EventBus.
 */
public enum AppEvent {
    /** A game's follow state changed on a screen opened from the game list. */
    GameListChanged
}
