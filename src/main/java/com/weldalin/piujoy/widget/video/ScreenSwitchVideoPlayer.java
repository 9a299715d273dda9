/*
 * A concrete list video player with separate normal and landscape fullscreen layouts. A status
 * view overlays an error screen with a retry button. Before playing on a non-Wi-Fi network it asks
 * for confirmation, and a single acceptance is remembered in preferences. Callers start playback
 * through startPlayWithNetCheck, which either shows the dialog or calls startPlayLogic directly.
 * The status view is switched between content and error from the base class's UI state hooks.
 */
package com.weldalin.piujoy.widget.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.lib_middle.widget.statusview.ViewHolder;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

public class ScreenSwitchVideoPlayer extends MultiVideoPlayer {

    public ScreenSwitchVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ScreenSwitchVideoPlayer(Context context) {
        super(context);
    }

    public ScreenSwitchVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public void startPlayWithNetCheck() {
        // When no confirmation is needed, playback starts at once without a dialog.
        if (isShowNetConfirm()) {
            showWifiDialog();
        } else {
            startPlayLogic();
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        //可以修改相关的参数
        statusView = (StatusView) findViewById(R.id.app_id_layout_status_view);
        statusView.setErrorView(R.layout.app_layout_video_error);
        // Tapping the image in the error layout retries through startPlayLogic.
        statusView.setOnErrorViewConvertListener(holder -> bindErrorView(holder));
    }

    private void bindErrorView(ViewHolder holder) {
        holder.getView(R.id.app_id_layout_video_error_iv).setOnClickListener(view -> onRetryClick(view));
    }

    private void onRetryClick(View view) {
        startPlayLogic();
    }

    @Override
    public int getLayoutId() {
        // The fullscreen copy uses the landscape layout, and the inline player uses the normal
        // one.
        if (mIfCurrentIsFullscreen) {
            return R.layout.app_layout_sample_video_land;
        }
        return R.layout.app_layout_sample_video_normal;
    }

    @Override
    protected boolean isShowNetConfirm() {
        // The preference defaults to true, so the prompt applies until the user accepts once. The
        // base condition must also hold for the prompt to show.
        return PreferenceHelper.getInstance().getBoolean("need_check_wifi_for_play_video", true) && super.isShowNetConfirm();
    }


    @Override
    protected void showWifiDialog() {
        // With no network available, the dialog is skipped and playback starts directly.
        if (!NetworkUtils.isAvailable(mContext)) {
            startPlayLogic();
            return;
        }
        // The dialog is built on the activity context, which a dialog window needs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), (dialog, arg1) -> onPositiveClick(dialog, arg1));
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), (dialog, arg1) -> dismissDialog(dialog, arg1));
        builder.create().show();
    }

    private void onPositiveClick(DialogInterface dialog, int arg1) {
        // Storing false makes isShowNetConfirm return false from then on, so accepting once stops
        // later prompts.
        PreferenceHelper.getInstance().putBoolean("need_check_wifi_for_play_video", false);
        dialog.dismiss();
        startPlayLogic();
    }

    /**
     * Cancelling only closes the dialog and leaves the preference true, so the prompt returns on
     * the next play.
     */
    private static void dismissDialog(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }

    @Override
    protected void updateStartImage() {
        // In fullscreen, only an ImageView start button is updated. It shows pause while playing
        // and play in every other state, error included.
        if (mIfCurrentIsFullscreen) {
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.video_click_pause_selector);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                } else {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                }
            }
        } else {
            super.updateStartImage();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // Casts the fullscreen player to this class and closes its progress, volume and brightness
        // dialogs before the base restores the inline view.
        ScreenSwitchVideoPlayer fullscreenPlayer = (ScreenSwitchVideoPlayer) gsyVideoPlayer;
        fullscreenPlayer.dismissProgressDialog();
        fullscreenPlayer.dismissVolumeDialog();
        fullscreenPlayer.dismissBrightnessDialog();
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    @Override
    public void cancelProgressTimer() {
        super.cancelProgressTimer();
    }


    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
    }


    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Normal and error states switch the status view so the error overlay appears only in the
        // error state.
        statusView.showContent();
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        statusView.showError();
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
    }

    /**
     * Assigned in init and used by the UI state hooks after init.
     */
    private StatusView statusView;

}
