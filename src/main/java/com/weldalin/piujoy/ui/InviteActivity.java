/*
 * Lets the user enter a six-character invite code or open a web page that explains how to get one.
 * Confirm first rejects an empty or wrong-length code locally, then asks InvitePresenter to verify
 * it. A VERITY_INVITE event means success: the flag need_invite is stored as false, the main
 * screen opens and this screen finishes. Any event error shows its message.
 */
package com.weldalin.piujoy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.InvitePresenter;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.view.InviteView;
import com.weldalin.piujoy.widget.PinEntryEditText;

public class InviteActivity extends BaseActivity implements
        InviteView {

    private PinEntryEditText codeInput;
    private TextView confirmButton;
    private TextView getCodeButton;

    @Override
    public BasePresenter createPresenter() {
        // onClick casts presenter to InvitePresenter, which holds because this method creates that
        // type.
        return createInvitePresenter();
    }

    /**
     * Returns false for the base class's invite-check flag on this screen.
     */
    @Override public boolean needInviteCheck() {
        return false;
    }

    public InvitePresenter createInvitePresenter() {
        return new InvitePresenter(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_invite);

        codeInput = (PinEntryEditText)findView(R.id.invite_code_et);
        confirmButton = (TextView)findView(R.id.invite_confirm_tv);
        getCodeButton = (TextView)findView(R.id.invite_get_code_tv);
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.invite_confirm_tv) {
            String code = codeInput.getText().toString();
            if(StringUtils.isNotEmpty(code)) {
                // The length must be exactly 6. For example, "12345" gets the not-complete toast
                // and no request is sent.
                if(code.length() == 6) {
                    ((InvitePresenter)presenter).verifyInviteCode(code);
                } else {
                    ToastUtil.show(this, getString(R.string.string_invite_not_completion));
                }
            } else {
                ToastUtil.show(this, getString(R.string.string_invite_not_empty));
            }
        } else if (v.getId() == R.id.invite_get_code_tv) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // Opens a web view with a fixed help URL and a localized title.
            intent.putExtra("web_url", "http://app.example/statichtml/app/getInvite.html");
            intent.putExtra("web_title", getResources().getString(R.string.string_invite_how));
            startActivity(intent);
        }
    }

    @Override public void onEvent(EventType eventType, Object data) {
        // Only VERITY_INVITE is acted on, and other event types are ignored.
        if (eventType == EventType.VERITY_INVITE) {
            ToastUtil.show(this, "验证成功");
            // need_invite is stored as false before MainActivity starts, and finish() removes this
            // screen from the back stack.
            PreferenceHelper.getInstance().putBoolean("need_invite", false);
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    }

    /**
     * Every error shows the message text whatever the event type, so an empty message gives an
     * empty toast.
     */
    @Override public void onEventError(EventType eventType, String errorCode, String errorMsg) {
        ToastUtil.show(this, errorMsg);
    }
}
