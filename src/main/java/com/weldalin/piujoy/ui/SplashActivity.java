/*
 * Startup screen that gates the app on two permissions, sets up the HTTP client and loads the
 * system configuration. When permission is granted, OkGo is configured with shared request
 * parameters and SplashPresenter.loadSystemConfig is called. Its success or failure records
 * whether an invite is needed and then navigates. Navigation goes to the guide on first run, to
 * the invite screen when needed, or else to MainActivity. When permission is denied, a message
 * appears after two seconds and the screen closes.
 */
package com.weldalin.piujoy.ui;

import android.content.Intent;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.bean.PlatformName;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.CryptoUtils;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.presenter.SplashPresenter;
import com.weldalin.piujoy.response.SystemConfigResponse;
import com.weldalin.piujoy.ui.guide.GuideActivity;
import com.weldalin.piujoy.util.PermissionsUtils;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

public class SplashActivity extends BaseActivity implements BaseView<EventType> {

  private String[] requiredPermissions = new String[] {
      android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  @Override public SplashPresenter createPresenter() {
    return new SplashPresenter(this);
  }

  @Override public void init() {
    PermissionsUtils.requestPermissions(this,
        granted -> onPermissionResult(granted), requiredPermissions);
  }

  private void onPermissionResult(boolean granted) { // 权限处理回调
    if (granted) {
      initHttp();
      // Turns on the Wi-Fi check before video playback each time permissions are granted.
      PreferenceHelper.appPrefs().put("need_check_wifi_for_play_video", true);
      ((SplashPresenter) presenter).loadSystemConfig();
    } else {
      // The Timer runs on a background thread, so the toast and finish are moved to the UI thread.
      // The 2000L delay is milliseconds.
      new Timer().schedule(new TimerTask() {
        @Override public void run() {
          runOnUiThread(() -> showError());
        }

        private void showError(){
          ToastUtil.show(context, "缺少关键权限，无法运行!");
          finish();
        }
      }, 2000L);
    }
  }

  @Override public void initView() {
    setContentView(R.layout.activity_splash);
  }

  @Override public void initValue() {

  }

  @Override public void initListener() {
    // Starts the analytics SDK with the app key and channel read from manifest meta-data.
    UMConfigure.init(this, ConfigUtils.getMetaDataBundle(context).getString("UMENG_APPKEY", ""),
        ConfigUtils.getMetaData(context, "UMENG_CHANNEL"), 1, "");
    UMConfigure.setLogEnabled(false);
    // Overrides the display name of the SINA platform.
    PlatformName.SINA = "微博";
    UMConfigure.setEncryptEnabled(true);
  }

  @Override public void onEvent(EventType eventType, Object result) {
    if(eventType == EventType.SYSTEM_CONFIG) {
      PreferenceHelper.appPrefs().put("need_invite", false);
      // Stored as JSON for MainActivity.initValue to parse back. A successful load also resets
      // need_invite to false.
      PreferenceHelper.appPrefs().put("update_config", new Gson().toJson(((SystemConfigResponse) result).getData().getUpdate()));
      scheduleNavigation();
    }
  }

  @Override public void onEventError(EventType eventType, String errorCode, String message) {
    if(eventType == EventType.SYSTEM_CONFIG) {
      if(ErrorCode.NEED_INVITE.getCode().equals(errorCode)) {
        // Only the NEED_INVITE error code sets the flag. Other errors keep the stored value, and
        // navigation happens either way.
        PreferenceHelper.appPrefs().put("need_invite", true);
      }
      scheduleNavigation();
    }
  }

  private void initHttp() {
    OkGo.init(getApplication());
    try {
      // Every request gets 5-second connect, read and write timeouts, no caching, three retries
      // and in-memory cookies. It also carries the device parameters built below.
      OkGo.getInstance().debug("app", Level.INFO, false)
          .setConnectTimeout(5000L)
          .setReadTimeOut(5000L)
          .setWriteTimeOut(5000L)
          .setCacheMode(CacheMode.NO_CACHE)
          .setCacheTime(-1L)
          .setRetryCount(3)
          .setCookieStore(new com.lzy.okgo.cookie.store.MemoryCookieStore())
          .addCommonParams(buildHttpParams());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private HttpParams buildHttpParams() {
    HttpParams params = new HttpParams();

    PreferenceHelper preferenceHelper = PreferenceHelper.appPrefs();
    String version = preferenceHelper.get("version", "");
    String client = preferenceHelper.get("client", "");
    String channel = preferenceHelper.get("channel", "");
    String imei = preferenceHelper.get("imei", "");

    // 更新后版本
    if(StringUtils.isEmpty(version) || !version.equals(ConfigUtils.getVersionName(context))) {
      version = ConfigUtils.getVersionName(context);
      preferenceHelper.put("version", version);
    }

    // client is filled in once with "1" and kept from then on.
    if(StringUtils.isEmpty(client)) {
      client = "1";
      preferenceHelper.put("client", "1");
    }

    if(StringUtils.isEmpty(channel)) {
      channel = ConfigUtils.getMetaData(context, "UMENG_CHANNEL");
      preferenceHelper.put("channel", channel);
    }

    // The device id is hashed before storing, falling back to the hashed Android id when no device
    // id is available. It is computed once and reused on later launches.
    if(StringUtils.isEmpty(imei)) {
      imei = ConfigUtils.getDeviceId(context);
      if (StringUtils.isEmpty(imei)) {
        imei = CryptoUtils.hash(ConfigUtils.getAndroidId(context));
      }else{
        imei = CryptoUtils.hash(imei);
      }
      preferenceHelper.put("imei", imei);
    }

    params.put("imei", imei, new boolean[0]);
    params.put("client", client, new boolean[0]);
    params.put("channel", channel, new boolean[0]);
    params.put("version", version, new boolean[0]);
    return params;
  }

  private void scheduleNavigation() {
    // The 350 ms delay keeps the splash visible briefly before the next screen starts.
    getWindow().getDecorView().postDelayed(() -> {
      navigateNext();
    }, 350L);
  }

  private void navigateNext() {
    // "init_first" defaults to true, so a fresh install always goes to the guide first, before the
    // invite check.
    if(PreferenceHelper.appPrefs().get("init_first", true)) {
      startActivity(new Intent(context, GuideActivity.class));
    }else if(PreferenceHelper.appPrefs().get("need_invite", false)) {
      startActivity(new Intent(context, InviteActivity.class));
    }else {
      startActivity(new Intent(context, MainActivity.class));
    }
    // The splash finishes so Back does not return to it, and the next screen fades in.
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override public boolean isTitleShown() {
    return false;
  }
}
