/*
 * Edits the user's nickname and posts it to the server. The current account arrives as a
 * serialized intent extra and pre-fills the field. Each edit reschedules a 300 ms check on
 * mHandler. That check shows the save action only for a name of at most 20 characters that differs
 * from the account's name. Saving posts the field's text, then either opens login or shows the
 * server message and closes the screen.
 */
package com.weldalin.piujoy.ui.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.MineAccountVo;
import com.weldalin.piujoy.net.HttpRequests;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.util.NoDoubleClickListener;

public class UpdateNickActivity extends BaseActivity<BasePresenter> {

    private TextView saveView;
    private ImageView clearView;
    private EditText nickEdit;

    /**
     * Null when the intent carries no "jumpdata" extra; validateNick and initValue both allow for
     * that.
     */
    private MineAccountVo account;
    /**
     * Latest text from the watcher, read by checkRunnable when it runs.
     */
    private String nickName;

    @Override
    public void init() {
        account = (MineAccountVo) getIntent().getSerializableExtra("jumpdata");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_nickname);
        saveView = (TextView) findView(R.id.app_id_title_right_title_tv);
        clearView = (ImageView) findView(R.id.act_nickName_ivClear);
        nickEdit = (EditText) findView(R.id.act_nickName_edText);
    }

    @Override
    public void initListener() {
        findView(R.id.app_id_title_back).setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveView.setOnClickListener(new NoDoubleClickListener() {//保存按钮
            @Override
            public void onNoDoubleClick(View v) {
                UpdateNickActivity.this.submitNickName();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {//清除按钮
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides save for the empty name.
                nickEdit.setText("");
            }
        });
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nickName = s.toString();
                // The pending check is dropped on every change, so only the last edit runs
                // validateNick. For example, three characters typed 100 ms apart give one check,
                // 300 ms after the last.
                mHandler.removeCallbacks(checkRunnable);
                if (StringUtils.isEmpty(nickName)) {
                    saveView.setVisibility(View.INVISIBLE);
                } else {
                    mHandler.postDelayed(checkRunnable, 300);
                }
            }
        });
    }

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            validateNick(nickName);
        }
    };

    /**
     * 校验昵称
     */
    private void validateNick(String nickName) {
        // Names over 20 characters hide save and show a hint, and skip the comparison below.
        if (nickName.length() > 20) {
            saveView.setVisibility(View.INVISIBLE);
            ToastUtil.show(context, context.getString(R.string.string_user_nick_tip));
            return;
        }

        // With no account passed in, a valid name shows save.
        if (null != account) {
            // A name equal to the account's current one hides save, since there is nothing to
            // change.
            if (!nickName.equals(account.getNickName())) {
                saveView.setVisibility(View.VISIBLE);
            } else {
                saveView.setVisibility(View.INVISIBLE);
            }
        } else {
            saveView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initValue() {
        if (null != account) {
            // When the watcher is already attached, this fill schedules a check, and that check
            // keeps save hidden because the name matches the account.
            nickEdit.setText(account.getNickName());
        }
        ((TextView) findView(R.id.app_id_title_title_tv)).setText("修改昵称");
    }

    /**
     * 提交昵称
     */
    private void submitNickName() {
        // Reads the field directly rather than the watcher's copy, so an edit made inside the 300
        // ms window is still submitted.
        String nickName = nickEdit.getText().toString();
        if (StringUtils.isEmpty(nickName)) {
            ToastUtil.show(context, "昵称不能为空！");
            return;
        }

        // The name is inserted as typed into a single key=value parameter string.
        String params = "nickName=" + nickName;

        // post the message to update nick
        HttpRequests.post(ApiUrls.baseUrl + "/v2/user/updateNickName", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                // No body is converted here; onSuccess parses the raw response itself.
                return null;
            }

            @Override
            public void onSuccess(Object data, Call call, Response response) {
                // The parser's body hook is empty, so only the code and message are read from the
                // reply.
                BaseResponse parser = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject result, Class<?> cls) throws Exception {

                    }
                };
                parser.parserResponse(response);
                // Code "-1" opens the login screen and keeps this screen open; any other code
                // shows the server's message and closes it.
                if (parser.getCode().equals("-1")) {//User need to login
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.show(context, parser.getMsg());
                    finish();
                }
            }
        });
    }
}
