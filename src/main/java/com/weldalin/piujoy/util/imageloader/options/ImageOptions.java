/*
 * Collects bitmap transformations in call order and folds them into one RequestOptions when
 * build() runs. Steps are never cleared, so a later build() includes every step added so far.
 */
package com.weldalin.piujoy.util.imageloader.options;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds Glide request options from the shape steps the screens ask for, applied in order.
 */
public class ImageOptions {

    private final List<Transformation<Bitmap>> steps = new ArrayList<>();

    public ImageOptions centerCrop() {
        steps.add(new CenterCrop());
        return this;
    }

    public ImageOptions circleCrop() {
        steps.add(new CircleCrop());
        return this;
    }

    public ImageOptions roundedCorners(float radiusDp) {
        // The radius is rounded and kept at least 1, then passed on unconverted: 0.4 becomes 1 and
        // 7.6 becomes 8.
        steps.add(new RoundedCorners(Math.max(1, Math.round(radiusDp))));
        return this;
    }

    @SuppressWarnings("unchecked")
    public RequestOptions build() {
        // With no steps, default options are returned, so a MultiTransformation is only built over
        // at least one step.
        if (steps.isEmpty()) {
            return new RequestOptions();
        }
        // Order matters: centerCrop then circleCrop first crops to the target box and then cuts
        // the circle.
        return RequestOptions.bitmapTransform(new com.bumptech.glide.load.MultiTransformation<>(steps));
    }
}
