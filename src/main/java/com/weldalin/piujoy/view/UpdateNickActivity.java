/*
 * Lets the user edit their nickname. The current account arrives in the "jumpdata" intent extra
 * and fills the input, and the commit button appears once the text differs from the current name.
 * Committing sends the new name with a GET. The screen then opens the login page when the server
 * answers "-1" and otherwise shows the server's message.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.model.MineAccountVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.util.StringUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述:修改昵称的页面
 */

public class UpdateNickActivity extends BaseActivity<BasePresenter> {

    private EditText editText; //输入框
    private ImageView ivClear; //清空按钮
    private TextView tvCommit; //提交按钮
    private MineAccountVo accountVo; //个人信息

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    /**
     * 说明：页面初始化方法
     */
    @Override
    public void init() {
        // accountVo is null when the extra is missing, and initValue and the text watcher then
        // skip every use of it.
        accountVo = (MineAccountVo) getIntent().getSerializableExtra("jumpdata");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_nickname);
        // The title bar's text view acts as the commit button.
        tvCommit = findView(R.id.com_title_tvLeft);
        ivClear = findView(R.id.act_nickName_ivClear);
        editText = findView(R.id.act_nickName_edText);
    }

    @Override
    public void initListener() {
        findView(R.id.com_title_ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher with empty text, which leaves the commit button as it
                // was.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nick = s.toString();
                // Shows commit only for non-empty text that differs from the current nickname, and
                // this watcher never hides it again. The cursor also moves to the end, including
                // after the setText in initValue.
                if (accountVo != null && StringUtil.isNotEmpty(nick)) {
                    if (!nick.equals(accountVo.getNickName())) {
                        tvCommit.setVisibility(View.VISIBLE);
                    }
                    editText.setSelection(s.length());
                }
            }
        });
    }

    /**
     * 说明：数据初始化
     */
    @Override
    public void initValue() {
        if (accountVo != null) {
            // This setText runs the watcher with the unchanged name, so the watcher does not show
            // commit at start.
            editText.setText(accountVo.getNickName());
        }
        TextView tvTitle = findView(R.id.com_title_tv);
        tvTitle.setText("修改昵称");
    }

    /**
     * 说明：提交数据
     */
    private void commit() {
        String upNick = editText.getText().toString();
        // Empty input only shows a toast and sends nothing.
        if (StringUtil.isEmpty(upNick)) {
            MyApp.showToast(context, "昵称不能为空！");
        } else {
            String body = "nickName=" + upNick; //昵称换参数明文
            String url; //请求的http地址
            url = ApiUrls.baseUrl + "/user/updateNickName";
            OkgoUtil.get(url, body, this, new AbsCallback() {

                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    // An anonymous BaseResponse with an empty parserBody is used only to read the
                    // code and message from the response.
                    BaseResponse baseResponse = new BaseResponse() {
                        @Override
                        protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {
                        }
                    };
                    baseResponse.parserResponse(response);
                    // Any code other than "-1", success included, shows the server's message, and
                    // the screen stays open either way.
                    if (baseResponse.getCode().equals("-1")) { //用户信息过期，请重新登录
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        MyApp.showToast(UpdateNickActivity.this.context, baseResponse.getMsg());
                    }
                }

                @Override
                public Object convertSuccess(Response response) throws Exception {
                    // Returning null means onSuccess gets no parsed object and works from the raw
                    // response instead.
                    return null;
                }
            });
        }


    }
}
