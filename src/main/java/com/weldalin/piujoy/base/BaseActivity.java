/*
 * Gives every screen a fixed startup sequence, a presenter, shared dialogs and small helpers. The
 * activity registers with AppManager when created and unregisters when destroyed, and the status
 * bar is set up before any content is built. Results from the presenter come back through onEvent
 * and onEventError. On destroy, the loading dialog is closed and the pending requests of a
 * BasePresenter are cancelled. needLogin and isActionBlocked guard user actions, and permission
 * results are forwarded to PermissionsUtils.
 */
package com.weldalin.piujoy.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.helper.AppManager;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.util.PermissionsUtils;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.DialogEdit;
import com.weldalin.piujoy.widget.dialog.LoadingDialog;

/**
 * Base of every screen. onCreate creates the presenter, then calls, once each and in this order:
 * init() (intent extras, stored values), initView() (setContentView and views), initListener(),
 * initValue() (fill the views) and loadData() (first requests). Presenter results arrive in
 * onEvent / onEventError.
 */
public abstract class BaseActivity<P> extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate, so it is null only before onCreate runs.
     */
    protected Context context;
    protected P presenter;
    protected StatusView statusView;
    protected CommentDialog commentDialog;
    /**
     * Created together with the activity on the main thread, so work posted to it runs on that
     * thread's looper.
     */
    protected Handler mHandler = new Handler();
    /** The older screens' bottom input sheet, reached by their adapters. */
    public DialogEdit dialogEdit;

    /**
     * Created by the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;
    /**
     * A value of 0 means no action has been accepted yet.
     */
    private long lastActionTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppManager.getInstance().add(this);
        // Translucent takes precedence: a translucent screen gets no status bar colour even when
        // tinting is on.
        if (isTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (isStatusBarTinted()) {
            getWindow().setStatusBarColor(getStatusBarColor());
        }
        // Made before init, so every hook below can already use presenter; it stays null unless
        // createPresenter is overridden.
        presenter = createPresenter();
        init();
        initView();
        initListener();
        initValue();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed first so the dialog does not stay attached to a window that is going away.
        dismissLoading();
        // Only a BasePresenter is cancelled here; cancel drops the requests that were tagged with
        // it.
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).cancel();
        }
        AppManager.getInstance().remove(this);
    }

    public P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return presenter;
    }

    public void init() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initValue() {
    }

    public void loadData() {
    }

    public void callNoNetWork() {
    }

    public void callNetAvailable() {
    }

    public void onEvent(EventType type, Object data) {
    }

    public void onEventError(EventType type, String code, String message) {
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isTitleShown() {
        return true;
    }

    protected boolean isStatusBarTinted() {
        return true;
    }

    protected int getStatusBarColor() {
        return getThemeColor(true);
    }

    protected boolean isTranslucent() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isNavigationEnabled() {
        return true;
    }

    public boolean needInviteCheck() {
        return true;
    }

    /** The theme's colorPrimaryDark (dark) or colorPrimary. */
    protected int getThemeColor(boolean dark) {
        TypedArray a = obtainStyledAttributes(new int[]{dark ? android.R.attr.colorPrimaryDark : android.R.attr.colorPrimary});
        // Falls back to opaque black when the theme does not define the colour.
        int color = a.getColor(0, 0xFF000000);
        a.recycle();
        return color;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
        // assignment.
        return (T) findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keeps the status view and gives its error and empty states a retry button with these
     * listeners.
     */
    public void initStatusView(StatusView view, View.OnClickListener errorRetry, View.OnClickListener emptyRetry) {
        statusView = view;
        // A null view still clears statusView, but no provider is installed.
        if (view != null) {
            view.setProvider(new StatusTips(errorRetry, emptyRetry));
        }
    }

    /** True when no user is logged in; the login screen is opened then. */
    public boolean needLogin() {
        // An empty or missing token counts as logged out.
        if (PreferenceHelper.userPrefs().get("token", "").isEmpty()) {
            LoginHelper.startLogin(this);
            return true;
        }
        return false;
    }

    /** True when called again within half a second of the last accepted action. */
    public boolean isActionBlocked() {
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the half-second
        // window.
        long now = SystemClock.elapsedRealtime();
        // Example: an action accepted at 1000 ms blocks a call at 1300 ms and leaves
        // lastActionTime at 1000, so a call at 1500 ms is accepted. Blocked calls never extend the
        // window.
        if (lastActionTime != 0 && now - lastActionTime < 500) {
            return true;
        }
        lastActionTime = now;
        return false;
    }

    public void showKeyboard(View view) {
        // Focus is requested first because the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; in that case the keyboard is simply not shown.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showToast(String message) {
        ToastUtil.show(this, message);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Never shows the dialog twice, and skips a finishing screen whose window may already be
        // going away.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass runs first, then the result codes go to PermissionsUtils; the permission
        // names are not passed on.
        PermissionsUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
