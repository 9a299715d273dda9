/*
 * Shows one guide picture. newInstance stores the drawable id in the arguments, and onCreateView
 * builds a bare ImageView from it. Because the id lives in the arguments, a page the system
 * recreates shows the same picture.
 */
package com.weldalin.piujoy.ui.guide.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One guide page: its picture, filling the page.
 */
public class GuideFragment extends Fragment {

    private static final String KEY_IMAGE = "guide_image";

    /**
     * Pages must be built here, since onCreateView reads the image from the arguments and expects
     * them to be set.
     */
    public static Fragment newInstance(@DrawableRes int image) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getContext());
        // CENTER_CROP fills the page while keeping the picture's aspect ratio, cutting off
        // whatever overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(getArguments().getInt(KEY_IMAGE));
        return image;
    }
}
