/*
 * Glide's app module, found through its annotation, swaps the network stack used for url images.
 */
package com.weldalin.piujoy.util.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import me.jessyan.progressmanager.ProgressManager;
import okhttp3.OkHttpClient;

/**
 * Makes Glide generate the app's image API under the name ImageLoader. Pictures load over an
 * OkHttp client that ProgressManager watches, so a download's progress can be shown.
 */
@GlideModule(glideName = "ImageLoader")
public final class ImageLoaderModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also reading module declarations from the manifest, so
        // only annotated modules apply.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // with() prepares the builder before build(), so responses through this client can report
        // progress to ProgressManager's listeners.
        OkHttpClient client = ProgressManager.getInstance().with(new OkHttpClient.Builder()).build();
        // replace drops Glide's default GlideUrl-to-InputStream loaders, so every url image is
        // fetched through this one client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
