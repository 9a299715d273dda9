/*
 * Lets a hosting activity pass the image viewer's return result and the shared-element name
 * mapping on to the fragment that owns the pictures.
 */
package com.weldalin.piujoy.base;

import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * A fragment that takes part in the shared-element return from the image viewer.
 */
public interface ReenterAware {

    void onActivityReenter(int resultCode, Intent data);

    void onMapSharedElements(List<String> names, Map<String, View> sharedElements);
}
