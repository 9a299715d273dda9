package com.weldalin.piujoy.widget;

/**
 * Marks a screen that opens the share panel: it hands its onActivityResult on to the share
 * service (UMShareAPI) so a share finishes there.
 */
public interface ShareResultHandler {
}
