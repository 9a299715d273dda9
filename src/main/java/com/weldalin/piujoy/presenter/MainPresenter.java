/*
 * Decides whether to offer an app update by comparing the installed versionCode with the one in
 * the update config. When the server's code is higher, it builds an AlertDialog whose positive
 * button opens the download url with ACTION_VIEW. A forced update makes the dialog non-cancelable
 * and leaves out the later button, so the only button left is the one that opens the download.
 */
package com.weldalin.piujoy.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.SystemConfigVo;
import com.weldalin.piujoy.view.MainView;

/**
 * The update check against the update part of the system config stored at start.
 */
public class MainPresenter extends BasePresenter<MainView> {

    public MainPresenter(MainView view) {
        super(view);
    }

    /**
     * Offers the server's newer version (a forced one can't be put off); its download opens in the
     * browser. auto: the check at start, which says nothing when the app is up to date.
     */
    public void checkUpdate(final Activity activity, final SystemConfigVo.UpdateBean update, boolean auto) {
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be looked up, the check ends with no message at all,
            // even when the user asked for it.
            return;
        }
        // A null update counts as up to date, and so do equal codes: installed 12 and server 12
        // gives no dialog.
        if (update == null || update.getVersionCode() <= installed) {
            if (!auto) {
                ToastUtil.show(activity, "已是最新版本");
            }
            return;
        }
        // Only the value 1 forces the update; any other value lets the user put it off.
        boolean force = update.getForceUpdate() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.getVersionName())
                .setMessage(update.getUpdateContent())
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl()))));
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
