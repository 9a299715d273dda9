/*
 * Settings screen showing the app version and rows that open the contact and about pages in
 * WebViewActivity. Logging out is a two-step exchange: the button asks SettingPresenter to log
 * out, and only the LOGIN_OUT event then clears the stored token and closes the screen.
 */
package com.weldalin.piujoy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.SettingPresenter;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.view.SettingView;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity
    implements SettingView {
  private View contactUsRow, aboutUsRow;
  private TextView versionText;
  private Button logoutButton;

  @Override public SettingPresenter createPresenter() {
    return new SettingPresenter(this);
  }

  @Override public void initView() {
    setContentView(R.layout.app_activity_settings);
    contactUsRow = findView(R.id.act_setting_contact_us);
    aboutUsRow = findView(R.id.act_setting_about_us);
    versionText = (TextView) findView(R.id.settting_act_tvVersion);
    logoutButton = (Button) findView(R.id.act_setting_btnLoginOut);
  }

  @Override public void initListener() {
    findView(R.id.app_id_title_back_ll).setOnClickListener(this);
    contactUsRow.setOnClickListener(this);
    aboutUsRow.setOnClickListener(this);
    logoutButton.setOnClickListener(this);
  }

  @Override public void initValue() {
    ((TextView) findView(R.id.app_id_title_title_tv)).setText("设置");
    // Shows the installed version name read through ConfigUtils.
    versionText.setText(ConfigUtils.getVersionName(context));
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.app_id_title_back_ll) {
      finish();
    } else if(v.getId() == R.id.act_setting_contact_us) {
      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("web_title", getString(R.string.string_contact_us));
      intent.putExtra("web_url", "http://static.example/statichtml/app/call.html");
      startActivity(intent);
    } else if(v.getId() == R.id.act_setting_about_us) {
      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("web_title", getString(R.string.string_about_us));
      intent.putExtra("web_url", "http://static.example/statichtml/app/aboutus.html");
      startActivity(intent);
    } else if(v.getId() == R.id.act_setting_btnLoginOut) {
      ((SettingPresenter) presenter).logout();
    }
  }

  @Override public void onEvent(EventType type, Object result) {
    if (type == EventType.LOGIN_OUT) {
      PreferenceHelper.userPrefs().remove("token");
      finish();
    }
  }

  /**
   * Errors, including a failed logout, are ignored here and the screen stays open.
   */
  @Override public void onEventError(EventType type, String errorCode, String message) {

  }

}
