/*
 * Phone verification screen that reuses the login layout: it hides the login-only parts, relabels
 * the main button, and sends the entered phone number and SMS code to LoginPresenter. Presenter
 * results come back through onEvent for successes and onEventError for failures, and a validation
 * response with code "1" closes the screen. setTimerState arms the countdown button, first in
 * initValue and again after SMS errors, and onDestroy releases it with the same class-name tag.
 * Once an SMS request has been accepted, the phone number is kept in ToastUtil's memory cache so
 * the next instance can prefill it.
 */
package com.weldalin.piujoy.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.LoginPresenter;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.view.LoginView;
import com.weldalin.piujoy.widget.TimeButton;

public class ValidActivity extends BaseActivity implements LoginView {
    /**
     * Key for the phone number in the shared memory cache; onDestroy writes it and initValue reads
     * it back.
     */
    private static final String CACHE_PHONE_KEY = "cache_phone_num";

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private TimeButton timeButton;
    private Button loginButton;
    private TextView dealText;
    private ImageView qqIcon;
    private ImageView sinaIcon;
    private ImageView wxIcon;
    private ImageView phoneDeleteIcon;
    private ImageView smsDeleteIcon;

    private TextWatcher smsWatcher;
    private TextWatcher phoneWatcher;

    /**
     * Set only when sendSmsCode accepts a request; onDestroy caches the phone number only when
     * this is true.
     */
    private boolean smsSent;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, ValidActivity.class);
        return intent;
    }

    @Override
    public boolean isTitleShown() {
        return false;
    }

    @Override
    protected boolean isStatusBarTinted() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getThemeColor(true);
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initView() {
        // The login layout is shared, so the bottom text, third-party row and agreement text are
        // hidden rather than removed; their views are still looked up and given listeners, but
        // onClick has no case for them.
        setContentView(R.layout.app_activity_login);
        (findView(R.id.act_login_tvBot)).setVisibility(View.INVISIBLE);
        (findView(R.id.act_login_layout_thrpart)).setVisibility(View.INVISIBLE);
        (findView(R.id.act_login_tvDeal)).setVisibility(View.INVISIBLE);

        phoneEdit = findViewById(R.id.act_login_edPhone);
        smsCodeEdit = findViewById(R.id.act_login_edSmsCode);
        timeButton = findViewById(R.id.act_login_btnTimer);
        loginButton = findViewById(R.id.act_login_btnLogin);
        dealText = findViewById(R.id.act_login_tvDeal);

        qqIcon = findViewById(R.id.act_login_qq);
        sinaIcon = findViewById(R.id.act_login_sina);
        wxIcon = findViewById(R.id.act_login_wx);
        phoneDeleteIcon = findViewById(R.id.app_id_activity_login_phone_num_delete_iv);
        smsDeleteIcon = findViewById(R.id.app_id_activity_login_sms_code_delete_iv);
        // This button calls validPhone in onClick, not a login request.
        loginButton.setText("验证");
    }

    @Override
    public void initListener() {
        setupTextWatchers();
        findViewById(R.id.app_id_title_back_iv).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        dealText.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        wxIcon.setOnClickListener(this);
        phoneDeleteIcon.setOnClickListener(this);
        smsDeleteIcon.setOnClickListener(this);
        timeButton.setOnClickListener(this);

        // When a countdown ends, the button becomes clickable again so another code can be
        // requested.
        timeButton.setTimerBtnFinishLisener(() -> enableTimerClick());
    }

    private void enableTimerClick() {
        // 允许点击
        timeButton.setClickable(true);
    }

    @Override
    public void initValue() {
        // Arms the button with the first-time idle text before any request is made.
        setTimerState(false);
        String phoneNum = (String) ToastUtil.getMemoryCache().get(CACHE_PHONE_KEY);
        if (StringUtils.isNotEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_id_title_back_iv:
                finish();
                break;
            case R.id.act_login_btnLogin:
                ((LoginPresenter) presenter).validPhone(phoneEdit.getText().toString(), smsCodeEdit.getText().toString());
                break;
            case R.id.act_login_btnTimer:
                // The countdown starts only when sendSmsCode returns true, so a rejected
                // request leaves the button idle.
                if (((LoginPresenter) presenter).sendSmsCode(phoneEdit.getText().toString())) {
                    smsSent = true;
                    timeButton.initVerfyCode();
                }
                break;
            // Clearing a field fires its watcher, which hides that field's delete icon once the
            // text is empty.
            case R.id.app_id_activity_login_phone_num_delete_iv:
                phoneEdit.setText("");
                break;
            case R.id.app_id_activity_login_sms_code_delete_iv:
                smsCodeEdit.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsSent) {
            // The formatted text is stored with its spaces, so the prefill in initValue restores
            // it in the same form.
            String currentPhoneNum = phoneEdit.getText().toString();
            ToastUtil.getMemoryCache().put(CACHE_PHONE_KEY, currentPhoneNum);
        }
        // Releases with the same tag bound in setTimerState, so the two strings must match.
        timeButton.onDestroy(this.getClass().getName());
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // For both handled types the data is cast to CommentResponse; any other event type is
        // ignored.
        if (type == EventType.GET_SMS) {
            // 获取验证码的回调
            CommentResponse response = (CommentResponse) data;
            ToastUtil.show(this, response.getMsg());
        } else if (type == EventType.VALID_PHONE) {
            // 验证手机号的回调
            CommentResponse response = (CommentResponse) data;
            // Only code "1" counts as success and closes the screen; otherwise the server message
            // is shown, or a fixed fallback when the message is empty.
            if (response.getCode().equals("1")) {
                // 验证成功
                finish();
            } else {
                // 验证有误
                ToastUtil.show(context, StringUtils.isNotEmpty(response.getMsg()) ? response.getMsg() : "验证发生错误，请重试");
            }
        }

    }

    @Override
    public void onEventError(EventType type, String code, String message) {
        super.onEventError(type, code, message);
        if (type == EventType.VALID_PHONE) {
            ToastUtil.show(this, message);
        } else if (type == EventType.GET_SMS) {
            // A failed SMS request re-arms the button with the retry text.
            setTimerState(true);
            ToastUtil.show(this, message);
        } else if (type == EventType.GET_SMS_TIP) {
            // GET_SMS_TIP resets the button to the first-time text instead of the retry text.
            setTimerState(false);
            ToastUtil.show(this, message);
        }
    }

    /**
     * Re-arms the timer button: enabled, reset, bound to this class name, with a 60000 ms (60 s)
     * duration. retry picks the idle text.
     */
    private void setTimerState(boolean retry) {
        timeButton.setEnabled(true);
        timeButton.clearTimer();
        timeButton.onCreate(this.getClass().getName());
        timeButton.setTextAfter("秒").setTextBefore(retry ? "重新获取" : "获取验证码").setLenght(60000L);
    }

    private void setupTextWatchers() {
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggles the delete icon by content on every change, whether or not the field has
                // focus.
                if (s.length() > 0) {
                    phoneDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneDeleteIcon.setVisibility(View.GONE);
                }
                // Inserts a space after the 3rd and 7th digits: typing the third digit of "138"
                // gives length 3 with before 0, so the text becomes "138 ", and reaching "138
                // 1234" (length 8) gives "138 1234 ". The listener is removed around setText so
                // the rewrite does not re-enter this method, and the cursor is moved back to the
                // end.
                if (before == 0 && (s.length() == 3 || s.length() == 8)) {
                    phoneEdit.removeTextChangedListener(phoneWatcher);
                    phoneEdit.setText(s.toString() + " ");
                    phoneEdit.setSelection(phoneEdit.getText().length());
                    phoneEdit.addTextChangedListener(phoneWatcher);
                } else if (before == 1 && (s.length() == 3 || s.length() == 8)) {
                    phoneEdit.removeTextChangedListener(phoneWatcher);
                    phoneEdit.setText(s.subSequence(0, s.length() - 1));
                    phoneEdit.setSelection(phoneEdit.getText().length());
                    phoneEdit.addTextChangedListener(phoneWatcher);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        smsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every edit and shows the delete icon only
                // while text is present.
                if (s.length() > 0) {
                    smsCodeEdit.setSelection(s.length());
                    smsDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    smsDeleteIcon.setVisibility(View.GONE);
                }
            }
        };

        phoneEdit.addTextChangedListener(phoneWatcher);
        smsCodeEdit.addTextChangedListener(smsWatcher);
        // Focus changes re-check the delete icons: each is shown only for a focused, non-empty
        // field and hidden when focus leaves.
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> {
            updatePhoneDeleteVisibility(v, hasFocus);
        });
        smsCodeEdit.setOnFocusChangeListener((v, hasFocus) -> {
            updateSmsDeleteVisibility(v, hasFocus);
        });
    }

    private void updatePhoneDeleteVisibility(View v, boolean hasFocus) {
        if (hasFocus) {
            if (phoneEdit.length() > 0) {
                phoneDeleteIcon.setVisibility(View.VISIBLE);
            } else {
                phoneDeleteIcon.setVisibility(View.GONE);
            }
        } else {
            phoneDeleteIcon.setVisibility(View.GONE);
        }
    }

    private void updateSmsDeleteVisibility(View v, boolean hasFocus) {
        if (hasFocus) {
            if (smsCodeEdit.length() > 0) {
                smsDeleteIcon.setVisibility(View.VISIBLE);
            } else {
                smsDeleteIcon.setVisibility(View.GONE);
            }
        } else {
            smsDeleteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; pointer capture changes need no handling on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
