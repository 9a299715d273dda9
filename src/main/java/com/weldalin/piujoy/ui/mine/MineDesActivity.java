/*
 * Edits the user's profile description. init reads the MineAccountVo sent as the "jumpdata" extra,
 * and initValue fills the edit box and hides the save text. The text watcher shows save only when
 * the text is non-empty and differs from the stored description. Saving posts the text through
 * HttpRequests and handles the reply by code in the callback.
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

import com.google.gson.JsonObject;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.net.HttpRequests;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.MineAccountVo;
import com.weldalin.piujoy.ui.LoginActivity;

public class MineDesActivity extends BaseActivity<BasePresenter> {

    private MineAccountVo accountInfo;
    private ImageView backIcon;
    private TextView titleText;
    private EditText inputEdit;
    private TextView saveText;

    @Override
  public void init () {
        // Null when opened without the extra; then the box starts empty and save stays hidden
        // whatever is typed.
        accountInfo = (MineAccountVo) getIntent().getSerializableExtra("jumpdata");
    }

    @Override
  public void initView () {
        setContentView(R.layout.activity_mine_des);
        inputEdit = (EditText) findView(R.id.act_mine_des_input);
        backIcon = (ImageView) findView(R.id.app_id_title_back_icon);
        titleText = (TextView) findView(R.id.app_id_title_title_tv);
        saveText = (TextView) findView(R.id.app_id_title_right_title_tv);
    }

    @Override
  public void initListener () {
        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        inputEdit.addTextChangedListener(textWatcher);
    }

    @Override
  public void initValue () {
        titleText.setText(R.string.string_user_des);
        if (accountInfo != null) {
            // setText fires afterTextChanged, but the text equals the stored description, so save
            // stays hidden.
            inputEdit.setText(accountInfo.getDesc());
        }
        saveText.setVisibility(View.GONE);
    }

    @Override
  public void onClick (View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.app_id_title_back_icon:
                finish();
                break;
            case R.id.app_id_title_right_title_tv:
                updateDesc();
                break;
            default:
                break;
        }
    }

    private void updateDesc() {
        String description = inputEdit.getText().toString();
        // The request body is a single form field named desc.
        String params = "desc=" + description;
        HttpRequests.post(ApiUrls.baseUrl + "/v2/user/updateUserDesc", params, this, new com.lzy.okgo.callback.AbsCallback() {
            @Override
            public void onSuccess(Object o, okhttp3.Call call, Response response) {
                // parserBody is empty because only the code and message of the reply are read.
                BaseResponse jsonResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject jsonObject, Class<?> type) throws Exception {

                    }
                };

                jsonResponse.parserResponse(response);

                // "1" shows a success toast and closes, "0" shows the server message, "-1" opens
                // login. Any other code does nothing.
                if (jsonResponse.getCode().equals("1")) {
                    ToastUtil.show(context, getString(R.string.string_update_success));
                    finish();
                } else if (jsonResponse.getCode().equals("0")) {
                    ToastUtil.show(context, jsonResponse.getMsg());
                } else if (jsonResponse.getCode().equals("-1")) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Returning null means the first onSuccess argument is unused; the reply is parsed
                // from the raw Response instead.
                return null;
            }
        });
    }

    @Override
    public void showLoading() {}

    @Override
    public void dismissLoading() {}

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
    public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String newDes = editable.toString();
            // Example: stored description "abc". Typing "abcd" shows save, returning to "abc"
            // hides it, and clearing the box hides it.
            if (accountInfo != null && StringUtils.isNotEmpty(newDes) && !newDes.equals(accountInfo.getDesc())) {
                saveText.setVisibility(View.VISIBLE);
            } else {
                saveText.setVisibility(View.GONE);
            }
        }
    };
}
