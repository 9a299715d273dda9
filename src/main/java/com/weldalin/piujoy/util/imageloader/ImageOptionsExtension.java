/*
 * Adds a generated request option to the ImageLoader API that the annotated module produces.
 */
package com.weldalin.piujoy.util.imageloader;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.BaseRequestOptions;
import com.weldalin.piujoy.R;

/**
 * applyDefaultOptions(): the placeholder and error image every picture shares.
 */
@GlideExtension
public final class ImageOptionsExtension {

    /**
     * Not instantiable; the class holds only the static option.
     */
    private ImageOptionsExtension() {
    }

    @GlideOption
    public static BaseRequestOptions<?> applyDefaultOptions(BaseRequestOptions<?> options) {
        return options.placeholder(R.drawable.ic_image_placeholder).error(R.drawable.ic_image_placeholder);
    }
}
