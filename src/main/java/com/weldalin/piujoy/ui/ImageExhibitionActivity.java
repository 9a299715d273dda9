/*
 * Shows a list of images full screen in a swipeable pager with a "current/total" indicator, a
 * download button and a "show original" button. The intent supplies the start index, the image
 * data and a flag that allows downloads; missing or empty data closes the screen. One PhotoView is
 * built for every image up front, and the pager adapter only attaches and detaches these shared
 * views. Page changes move currentPosition, and the clicks, the progress callbacks and the exit
 * transition all read it. The shared-element enter transition is postponed until the start page is
 * about to draw. On exit it is remapped to the visible page, or cancelled if that page is off
 * screen.
 */
package com.weldalin.piujoy.ui;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.FileUtil;
import com.weldalin.piujoy.util.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

public class ImageExhibitionActivity extends BaseActivity<BasePresenter> {

    private ViewPager viewPager;
    private TextView indicatorText;
    private ImageView downloadButton;
    private TextView showOriginalText;

    /**
     * Read from the intent in init. Everything below assumes it is non-null and non-empty once
     * loadData passes its isFinishing check.
     */
    private ImageExhibitionBean imageData;
    /**
     * Intent index, default 0, not range-checked against the image count. It decides which page
     * resumes the postponed enter transition and is returned in the exit result.
     */
    private int startPosition;
    /**
     * Starts at 0 and is written only in onPageSelected. It reaches a non-zero start page only if
     * the listener sees the page change from setupPager's setCurrentItem call.
     */
    private int currentPosition;
    /**
     * When false, updateButtons returns at once, so both buttons keep their layout visibility.
     */
    private boolean showDownload = true;
    /**
     * Index i holds the view for image i for the whole life of the activity. Reusing these views
     * keeps each image's load attached when a page is detached and reattached.
     */
    private ArrayList<PhotoView> photoViews;
    private PagerAdapter pagerAdapter;

    /**
     * Set only in finishAfterTransition, so fixSharedElements leaves the enter mapping untouched.
     */
    private boolean exiting;


    @Override
    public BasePresenter createPresenter() {
        return super.createPresenter();
    }

    @Override
    public void init() {
        startPosition = getIntent().getIntExtra("image_exhibition_position", 0);
        imageData = (ImageExhibitionBean) getIntent().getSerializableExtra("image_exhibition_data");
        showDownload = getIntent().getBooleanExtra("image_exhibition_show_download", true);

        // finish() only schedules the close and this method still returns normally, so loadData
        // checks isFinishing before it reads imageData.
        if(imageData == null || imageData.isEmpty()) {
            ToastUtil.show(context, getString(R.string.string_data_error));
            finish();
        }
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_image_exhibition);

        // The enter transition is held until the start page's first pre-draw, so it does not
        // animate a view that has not yet been laid out.
        if (AppUtil.supportsTransitions()) {
            postponeEnterTransition();
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    fixSharedElements(names, sharedElements);
                }
            });
        }

        viewPager = (ViewPager) findViewById(R.id.app_image_exhibition_image_vp);
        indicatorText = (TextView) findViewById(R.id.app_image_exhibition_indicate_tv);
        downloadButton = (ImageView) findViewById(R.id.app_image_exhibition_download_iv);
        showOriginalText = (TextView) findViewById(R.id.app_image_exhibition_show_original_tv);
    }

    @Override
    public void initListener() {
        downloadButton.setOnClickListener(this);
        showOriginalText.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }

            // Keeps the indicator and the buttons in step with the page the user swiped to.
            @Override public void onPageSelected(int position) {
                currentPosition = position;
                indicatorText.setText(formatIndicator(position, imageData.getCount()));
                updateButtons(position);
            }
        });
    }

    @Override
    public void loadData() {
        // Closing on missing data (see init): nothing to show.
        if (isFinishing()) {
            return;
        }
        // Builds the pager and the indicator for the start page, then sets the buttons for that
        // same page.
        int position = startPosition;
        photoViews = new ArrayList<>();

        indicatorText.setText(formatIndicator(position, imageData.getCount()));
        setupPager(position, imageData.getCount());
        updateButtons(startPosition);
    }

    //更新下载和查看原图按钮的显示状态
    private void updateButtons(int position) {
        if (!showDownload) {
            return;
        }
        CommentPicBean picBean = imageData.getImagePreview().get(position);
        if (picBean.isHighImageCached(context)) {
            showOriginalText.setVisibility(View.GONE);
            if (picBean.isHighImageDownload()) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (StringUtils.isNotEmpty(picBean.getSrcHigh())) {
                showOriginalText.setVisibility(View.VISIBLE);
                // Resets the label, because DownloadProgressListener overwrites it with a
                // percentage while loading.
                showOriginalText.setText(R.string.string_image_show_original);
            } else {
                showOriginalText.setVisibility(View.GONE);
            }

            if (picBean.isImageDownload()) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_image_exhibition_download_iv:
                //保存图像
                saveImage(imageData.getImagePreview().get(currentPosition).getShowImageUrl(context));
                break;
            case R.id.app_image_exhibition_show_original_tv:
                //查看原图
                CommentPicBean picBean = imageData.getImagePreview().get(currentPosition);
                String src = picBean.getSrcHigh();

                // Registered under the same URL before the load starts, so progress from this
                // request reaches the listener. The listener keeps the page index from the moment
                // of the click.
                ProgressManager.getInstance().addResponseListener(src, new DownloadProgressListener(currentPosition));
                // The low-res src loads as a thumbnail, so the page shows something while the
                // original downloads into this page's PhotoView.
                ImageLoader.with(context).load(src).transition(DrawableTransitionOptions.withCrossFade()).thumbnail(Glide.with(context).load(picBean.getSrc())).diskCacheStrategy(DiskCacheStrategy.ALL).applyDefaultOptions().into(new com.bumptech.glide.request.target.DrawableImageViewTarget(photoViews.get(currentPosition)) {
                    @Override public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        showDrawable(resource, transition);
                    }

                    public void showDrawable(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        // Uses currentPosition at completion time, which may be a different page
                        // than the one that was loaded.
                        updateButtons(currentPosition);
                    }
                });

                break;
        }
    }

    /**
     * Downloads the image off the main thread, copies it to a path derived from the URL, then
     * registers that copy with the media store. The download button is hidden at the start and
     * shown again on every failure path.
     */
    private void saveImage(final String src) {
        downloadButton.setVisibility(View.GONE);

        Flowable.fromPublisher(new Flowable<String>() {

            @Override protected void subscribeActual(org.reactivestreams.Subscriber<? super String> subscriber) {
                try {
                    // The blocking get() runs on the io scheduler chosen below. Integer.MIN_VALUE
                    // for both sizes is Glide's request for the original size.
                    File downloadFile = ImageLoader.with(context).downloadOnly().load(src)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    String imagePath = downloadFile.getAbsolutePath();
                    if (StringUtils.isEmpty(imagePath)) {
                        subscriber.onError(new Exception("下载失败"));
                    } else {
                        // The copy's destination comes from AppUtil.getImageFilePath(src), so the
                        // same URL always maps to the same file name.
                        String imageName = AppUtil.getImageFilePath(src);
                        if(FileUtil.copyFile(imagePath, imageName, null)) {
                            subscriber.onNext(imageName);
                        } else {
                            subscriber.onError(new Exception("保存失败"));
                        }
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(new Function() {
            @Override public Object apply(Object o) throws Exception {
                return insertImage((String) o);
            }

            public Boolean insertImage(String imagePath) {
                try {
                    // Inserts the image into the MediaStore, then broadcasts a scan request for
                    // the file path. Any exception here becomes false instead of an error.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, null, null);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imagePath)));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

        }).subscribe(new io.reactivex.subscribers.DefaultSubscriber() {
            @Override public void onNext(Object o) {
                showResult((Boolean) o);
            }

            // Reached when the download or the copy fails. The button comes back so the user can
            // retry.
            @Override public void onError(Throwable e) {
                downloadButton.setVisibility(View.VISIBLE);
                ToastUtil.show(context, getString(R.string.string_image_save_fail));
            }

            @Override public void onComplete() {
            }

            // A false result means the copy succeeded but media registration threw, and it is
            // handled like a failed save.
            public void showResult(Boolean value) {
                if (value) {
                    ToastUtil.show(context, getString(R.string.string_image_save_success));
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                    ToastUtil.show(context, getString(R.string.string_image_save_fail));
                }
            }
        });
    }

    /**
     * Builds all size views at once and starts every image load immediately, whatever the
     * offscreen limit. The adapter's count comes from getImagePreview().size(), which has to equal
     * size or photoViews.get(position) goes out of range.
     */
    private void setupPager(int position, int size) {
        for (int index = 0; index < size; index++) {
            PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.with(context).load(imageData.getImagePreview().get(index).getShowImageUrl(context))
                    .transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).applyDefaultOptions()
                    .into(photoView);
            photoViews.add(photoView);
        }

        pagerAdapter = new PagerAdapter() {
            @Override public int getCount() {
                return imageData.getImagePreview().size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view from the container, and it stays in photoViews with its
                // image for reuse.
                container.removeView(photoViews.get(position));
            }

            @Override public Object instantiateItem(ViewGroup container, final int position) {
                container.addView(photoViews.get(position));
                // Tapping a photo closes the viewer, through finishAfterTransition when
                // transitions are supported so the position result is set.
                photoViews.get(position).setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override public void onPhotoTap(ImageView imageView, float x, float y) {
                        if (AppUtil.supportsTransitions()) {
                            finishAfterTransition();
                        } else {
                            finish();
                        }

                    }
                });

                if (AppUtil.supportsTransitions()) {
                    // Each page's transition name is its image's low-res src URL.
                    photoViews.get(position).setTransitionName(imageData.getImagePreview().get(position).getSrc());
                    // Only the start page hooks a pre-draw. The listener removes itself, so the
                    // postponed transition resumes exactly once.
                    if (position == startPosition) {
                        photoViews.get(position).getViewTreeObserver().addOnPreDrawListener(new
                                                                                                    ViewTreeObserver
                                                                                                            .OnPreDrawListener
                                                                                                            () {

                            public boolean onPreDraw() {
                                viewPager.requestLayout();
                                photoViews.get(position).requestLayout();
                                photoViews.get(position).getViewTreeObserver().removeOnPreDrawListener(this);
                                if (AppUtil.supportsTransitions()) {
                                    startPostponedEnterTransition();
                                }
                                // Returning true lets the current frame draw instead of skipping
                                // it.
                                return true;
                            }
                        });
                    }
                }
                return photoViews.get(position);
            }

            @Override public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough.
                return (view == object);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Keeps one page attached on each side of the current one, and pages further away go
        // through destroyItem.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(position);
    }

    /**
     * Converts the 0-based position to a 1-based label. For example, position 0 of 5 gives "1/5".
     */
    private String formatIndicator(int position, int size) {
        return (position + 1) + "/" + size;
    }

    /**
     * Progress for a "show original" load. It writes a percentage only while its page is still
     * current; after a swipe it recomputes the buttons for the page now shown.
     */
    private class DownloadProgressListener implements ProgressListener {

        private int position;

        public DownloadProgressListener(int position) {
            this.position = position;
        }

        @Override public void onProgress(ProgressInfo progressInfo) {
            if (position == currentPosition) {
                int percent = progressInfo.getPercent();
                showOriginalText.setText(context.getString(R.string.string_image_percent, percent));
            } else {
                updateButtons(currentPosition);
            }
        }

        /**
         * Errors are ignored, so the label keeps the last percentage shown.
         */
        @Override public void onError(long l, Exception e) {
        }
    }

    /**
     * exiting is set before super, so the shared-element callback that runs during the exit sees
     * it. The result carries both the start and the current index.
     */
    @Override
    public void finishAfterTransition() {
        exiting = true;
        Intent data = new Intent();
        data.putExtra("shared_start_position", startPosition);
        data.putExtra("shared_current_position", currentPosition);
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    @Nullable ImageView getVisibleSharedView() {
        // Returns null if the current photo view is not visible.
        if (isViewVisible(getWindow().getDecorView(), photoViews.get(currentPosition))) {
            return photoViews.get(currentPosition);
        }
        return null;
    }

    /**
     * getLocalVisibleRect overwrites rect, so the result is true exactly when some part of view is
     * visible on screen.
     */
    private static boolean isViewVisible(@NonNull View root, @NonNull View view) {
        Rect rect = new Rect();
        root.getHitRect(rect);
        return view.getLocalVisibleRect(rect);
    }

    /**
     * Adjusts the shared element based on its visibility within the parent view.
     *
     * @param names    All the shared element names
     * @param elements All the shared elements
     */
    private void fixSharedElements(List<String> names, Map<String, View> elements) {
        if (!AppUtil.supportsTransitions()) {
            return;
        }

        if (!exiting) {
            return;
        }

        View sharedView = getVisibleSharedView();
        if (sharedView == null) {
            // If shared element is null, then it has been scrolled off screen and
            // no longer visible. In this case we cancel the shared element transition by
            // removing the shared element from the shared elements map.
            names.clear();
            elements.clear();
        } else if (startPosition != currentPosition) {

            // If the user has swiped to a different ViewPager page, then we need to
            // remove the old shared element and replace it with the new shared element
            // that should be transitioned instead.
            names.clear();
            // The visible page's transition name replaces the start page's entry in both the name
            // list and the view map.
            names.add(sharedView.getTransitionName());
            elements.clear();
            elements.put(sharedView.getTransitionName(), sharedView);
        }
    }

    /**
     * Tells the base class that this window is not translucent.
     */
    @Override protected boolean isTranslucent() {
        return false;
    }
}
