/*
 * Holds a single transformation, center-crop unless circle() is called. Unlike ImageOptions, a
 * call replaces the transformation instead of adding one.
 */
package com.weldalin.piujoy.util.imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Builds the bitmap transformation a screen applies to an image.
 */
public class ImageTransform {

    private Transformation<Bitmap> transformation = new CenterCrop();

    public ImageTransform circle() {
        transformation = new CircleCrop();
        return this;
    }

    public Transformation<Bitmap> build() {
        return transformation;
    }
}
