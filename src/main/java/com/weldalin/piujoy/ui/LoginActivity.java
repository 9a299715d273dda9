/*
 * Runs phone-number and third-party sign-in. The user enters a phone number, asks LoginPresenter
 * for an SMS code and then submits both. The user can instead pick one of three social platforms,
 * which the social SDK handles. Results come back through onEvent and onEventError, keyed by
 * EventType. A successful login stores the token in user preferences and closes the screen.
 * setTimerState resets the SMS countdown button and its finish listener re-enables it. A number
 * that got a code is kept in an in-memory cache, so it survives the screen being closed and
 * reopened.
 */
package com.weldalin.piujoy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.presenter.LoginPresenter;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.LoginResponse;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.view.LoginView;
import com.weldalin.piujoy.widget.TimeButton;

/**
 * 登陆/注册
 */
public class LoginActivity extends BaseActivity
    implements LoginView {
  private EditText phoneEdit, smsCodeEdit;
  private TimeButton timerButton;
  private Button loginButton;
  private TextView dealText;
  private ImageView qqIcon, sinaIcon, wxIcon, phoneDeleteIv, smsDeleteIv;

  /**
   * Key of the memory-cache entry that onDestroy writes and initValue reads back.
   */
  private static final String cachePhoneNumKey = "cache_phone_num";
  private TextWatcher phoneWatcher;
  private TextWatcher smsWatcher;
  /**
   * Platform passed in the "login_type" extra. When it is set, initValue starts that third-party
   * login at once instead of focusing the phone field.
   */
  private SHARE_MEDIA loginType;
  /**
   * Becomes true only after sendSmsCode accepts a number. It gates whether onDestroy caches the
   * typed number.
   */
  private boolean timerStarted;

  public static Intent newIntent(Context context) {
    return new Intent(context, LoginActivity.class);
  }

  @Override public LoginPresenter createPresenter() {
    return new LoginPresenter(this);
  }

  @Override protected int getStatusBarColor() {
    return getThemeColor(true);
  }

  @Override public boolean isTitleShown() {
    return false;
  }

  @Override protected boolean isStatusBarTinted() {
    return false;
  }

  @Override public void init() {
    // Any stored token is dropped when this screen opens, so the user stays logged out unless a
    // login here succeeds.
    PreferenceHelper.userPrefs().remove("token");
    loginType = (SHARE_MEDIA) getIntent().getSerializableExtra("login_type");
  }

  @Override public void initView() {
    setContentView(R.layout.app_activity_login);

    phoneEdit = (EditText) findViewById(R.id.act_login_edPhone);
    smsCodeEdit = (EditText) findViewById(R.id.act_login_edSmsCode);
    timerButton = (TimeButton) findViewById(R.id.act_login_btnTimer);
    loginButton = (Button) findViewById(R.id.act_login_btnLogin);

    dealText = (TextView) findViewById(R.id.act_login_tvDeal);
    qqIcon = (ImageView) findViewById(R.id.act_login_qq);
    sinaIcon = (ImageView) findViewById(R.id.act_login_sina);
    wxIcon = (ImageView) findViewById(R.id.act_login_wx);

    phoneDeleteIv = (ImageView) findViewById(R.id.app_id_activity_login_phone_num_delete_iv);
    smsDeleteIv = (ImageView) findViewById(R.id.app_id_activity_login_sms_code_delete_iv);
  }

  @Override public void initListener() {
    setupTextWatchers();

    findViewById(R.id.app_id_title_back_ll).setOnClickListener(this);
    loginButton.setOnClickListener(this);
    dealText.setOnClickListener(this);
    qqIcon.setOnClickListener(this);
    sinaIcon.setOnClickListener(this);
    wxIcon.setOnClickListener(this);
    phoneDeleteIv.setOnClickListener(this);
    smsDeleteIv.setOnClickListener(this);
    timerButton.setOnClickListener(this);
    // When the countdown runs out, the button becomes clickable again so another code can be
    // requested.
    timerButton.setTimerBtnFinishLisener(() -> enableTimerButton());
  }

  private void enableTimerButton() {
    timerButton.setClickable(true);
  }

  @Override public void initValue() {
    setTimerState(false);

    // Restores the number that onDestroy cached after a code was requested. Reopening the screen
    // during the countdown keeps what was typed.
    String phoneNum = (String) ToastUtil.getMemoryCache().get(cachePhoneNumKey);
    if (StringUtils.isNotEmpty(phoneNum)) {
      phoneEdit.setText(phoneNum);
    }

    // A platform given by the caller skips manual entry. Otherwise the phone field gets focus and
    // the keyboard.
    if (loginType != null) {
      ((LoginPresenter) presenter).loginByThirdParty(this, loginType);
    } else {
      phoneEdit.requestFocus();
      showKeyboard(phoneEdit);
    }
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.app_id_title_back_ll:
        finish();
        break;

      case R.id.act_login_btnLogin:
        ((LoginPresenter) presenter).loginByPhone(phoneEdit.getText().toString(), smsCodeEdit.getText().toString());
        break;

      case R.id.act_login_tvDeal:
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("web_url", "http://static.example/statichtml/app/resign.html");
        startActivity(intent);
        break;

      case R.id.act_login_qq:
        ((LoginPresenter) presenter).loginByThirdParty(this, SHARE_MEDIA.QQ);
        break;

      case R.id.act_login_sina:
        ((LoginPresenter) presenter).loginByThirdParty(this, SHARE_MEDIA.SINA);
        break;

      case R.id.act_login_wx:
        ((LoginPresenter) presenter).loginByThirdParty(this, SHARE_MEDIA.WEIXIN);
        break;

      case R.id.act_login_btnTimer:
        // sendSmsCode reports whether the request was sent. Only then does the countdown start and
        // the number get marked for caching.
        if(((LoginPresenter) presenter).sendSmsCode(phoneEdit.getText().toString())) {
          timerStarted = true;
          timerButton.initVerfyCode();
        }
        break;

      case R.id.app_id_activity_login_phone_num_delete_iv:
        phoneEdit.setText("");
        break;

      case R.id.app_id_activity_login_sms_code_delete_iv:
        smsCodeEdit.setText("");
        break;

      default:
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Hands the platform's authorization result to the social SDK. Without this, third-party
    // logins started here never report back.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    UMShareAPI.get(this).release();
    // Caches the current field text, so the restore in initValue gets whatever the number reads at
    // close time.
    if(timerStarted) {
      String phoneNum = phoneEdit.getText().toString();
      ToastUtil.getMemoryCache().put(cachePhoneNumKey, phoneNum);
    }
    // Pairs with the onCreate call in setTimerState, using the same class-name key.
    timerButton.onDestroy(getClass().getName());
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    UMShareAPI.get(this).onSaveInstanceState(outState);
  }

  @Override public void onEvent(EventType type, Object o) {
    // Both login kinds deliver a LoginResponse whose token is saved before the screen closes.
    // GET_SMS delivers a CommentResponse whose message is shown.
    if (type == EventType.LOGIN_AUTH || type == EventType.LOGIN_BY_PHONE) {
      LoginResponse response = (LoginResponse) o;
      PreferenceHelper.userPrefs().put("token", response.getToken());
      ToastUtil.show(this, getResources().getString(R.string.string_login_success));
      finish();
    } else if (type == EventType.GET_SMS) {
      CommentResponse response = (CommentResponse) o;
      ToastUtil.show(this, response.getMsg());
    }
  }

  @Override public void onEventError(EventType type, String errorCode, String message) {
    super.onEventError(type, errorCode, message);
    if (type == EventType.LOGIN_AUTH || type == EventType.LOGIN_BY_PHONE) {
      ToastUtil.show(this, message);
    } else if (type == EventType.GET_SMS) {
      // A failed send resets the countdown with the retry label, so the user can ask again.
      setTimerState(true);
      ToastUtil.show(this, message);
    } else if(type == EventType.GET_SMS_TIP) {
      // A GET_SMS_TIP error resets the button to its first-time label instead.
      setTimerState(false);
      ToastUtil.show(this, message);
    }
  }

  /**
   * Resets the countdown button to an enabled, idle state and re-registers it under this class
   * name. The length 60000L is milliseconds, a 60-second countdown. retry only chooses which
   * leading label is shown.
   */
  private void setTimerState(boolean retry) {
    timerButton.setEnabled(true);
    timerButton.clearTimer();
    timerButton.onCreate(getClass().getName());
    timerButton.setTextAfter("秒").setTextBefore(retry ? "重新获取" : "获取验证码").setLenght(60000L);
  }

  private void setupTextWatchers() {
    phoneWatcher = new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length() > 0) {
          phoneDeleteIv.setVisibility(View.VISIBLE);
        } else{
          phoneDeleteIv.setVisibility(View.GONE);
        }
        // Inserts a space after the 3rd and 7th digits. For example, typing the third digit gives
        // length 3, so the text becomes "138 ". Typing four more digits reaches length 8, giving
        // "138 1234 ". The cursor is then moved to the end.
        if(before == 0 && (s.length() == 3 || s.length() == 8)) { // 添加空格
          // The watcher is detached around setText, otherwise the programmatic change would
          // re-enter onTextChanged.
          phoneEdit.removeTextChangedListener(phoneWatcher);
          phoneEdit.setText(s.toString() + " ");
          phoneEdit.setSelection(phoneEdit.getText().length());
          phoneEdit.addTextChangedListener(phoneWatcher);
        } else if(before == 1  && (s.length() == 3 || s.length() == 8)) { // 去除空格
          phoneEdit.removeTextChangedListener(phoneWatcher);
          phoneEdit.setText(s.subSequence(0, s.length() - 1));
          phoneEdit.setSelection(phoneEdit.getText().length());
          phoneEdit.addTextChangedListener(phoneWatcher);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    };
    smsWatcher = new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

      // While the code field has text, the cursor is pinned to the end and its clear icon is
      // shown.
      @Override public void afterTextChanged(Editable s) {
        if(s.length() > 0) {
          smsCodeEdit.setSelection(s.length());
          smsDeleteIv.setVisibility(View.VISIBLE);
        } else{
          smsDeleteIv.setVisibility(View.GONE);
        }
      }
    };
    phoneEdit.addTextChangedListener(phoneWatcher);
    smsCodeEdit.addTextChangedListener(smsWatcher);
    phoneEdit.setOnFocusChangeListener((view, hasFocus) -> onPhoneFocusChanged(view, hasFocus));
    smsCodeEdit.setOnFocusChangeListener((view, hasFocus) -> onSmsFocusChanged(view, hasFocus));
  }

  /**
   * The clear icon shows only while the field is both focused and non-empty. Losing focus always
   * hides it.
   */
  private void onPhoneFocusChanged(View view, boolean hasFocus) {
    if (hasFocus) {
      if (phoneEdit.length() > 0) {
        phoneDeleteIv.setVisibility(View.VISIBLE);
      } else {
        phoneDeleteIv.setVisibility(View.GONE);
      }
    } else {
      phoneDeleteIv.setVisibility(View.GONE);
    }
  }

  private void onSmsFocusChanged(View view, boolean hasFocus) {
    if (hasFocus) {
      if (smsCodeEdit.length() > 0) {
        smsDeleteIv.setVisibility(View.VISIBLE);
      } else {
        smsDeleteIv.setVisibility(View.GONE);
      }
    } else {
      smsDeleteIv.setVisibility(View.GONE);
    }
  }
}
