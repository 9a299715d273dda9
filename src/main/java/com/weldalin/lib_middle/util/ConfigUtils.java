/*
 * Static helpers that read app data from the package manager, such as manifest meta-data and the
 * version name. They also read device identifiers from the telephony service and secure settings,
 * the active network type, and display-metric values. Each method takes a Context and works on its
 * own, and none keeps state between calls. Failures become fallback values instead of exceptions:
 * an empty Bundle, null, "" or the string "null", depending on the method.
 */
package com.weldalin.lib_middle.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 应用配置、设备信息、网络状态与尺寸换算
 */
public class ConfigUtils {

    private ConfigUtils() {
    }

    /**
     * 清单 application 节点下的全部 meta-data；没有时为空 Bundle。
     */
    public static Bundle getMetaDataBundle(Context context) {
        try {
            // GET_META_DATA is required here; without it the returned ApplicationInfo carries no
            // metaData even when the manifest declares entries.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application node declares no entries, so that case falls
            // through to the empty Bundle.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and then treated like having no meta-data.
            LogUtils.printException(e);
        }
        return new Bundle();
    }

    /**
     * 某个 meta-data 的值（数字值转为字符串）；没有该项时为 null。
     */
    public static String getMetaData(Context context, String key) {
        // Values keep the type the manifest parsed them as, so String.valueOf turns an integer 42
        // into "42" and a boolean into "true".
        Object value = getMetaDataBundle(context).get(key);
        // The explicit null check matters because String.valueOf on a null Object returns the
        // four-letter string "null" instead of null.
        return value == null ? null : String.valueOf(value);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printException(e);
            // Falls back to "" when the package cannot be found.
            return "";
        }
    }

    /**
     * 设备号(IMEI)。需要 READ_PHONE_STATE；没有权限或系统拒绝提供(Android 10 起)时为 ""。
     */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service and a null device id both end up as "".
            String deviceId = manager == null ? null : manager.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException | UnsupportedOperationException e) {
            // Both exceptions mean no id can be read, so they are swallowed without logging.
            return "";
        }
    }

    /**
     * Settings.Secure.ANDROID_ID；没有时为 ""。
     */
    @SuppressWarnings("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 当前网络类型："wifi"、"mobile" 等（小写的类型名）；未连接时为字符串 "null"。
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Callers must test for the literal string "null", not a Java null. The same value covers
        // having no active network and having one that is present but not connected.
        if (info == null || !info.isConnected()) {
            return "null";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type, for example ethernet, yields the lower-cased type name; Locale.ROOT
        // keeps the lower-casing independent of the device language.
        return info.getTypeName().toLowerCase(Locale.ROOT);
    }

    /**
     * 屏幕尺寸(像素)：{宽, 高}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
