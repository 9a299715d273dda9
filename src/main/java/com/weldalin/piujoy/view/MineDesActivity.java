/*
 * Lets the user edit an account description passed in through the "jumpdata" intent extra and send
 * it to the server. init reads the MineAccountVo, and initView binds the layout. initValue
 * prefills the text box and hides the title-bar commit button. A TextWatcher shows that button
 * once the text is non-empty and differs from the stored description. Clicking it calls commit,
 * which sends a GET to /user/updateUserDesc and acts on the response code. initValue needs init
 * and initView to have run first, because it reads accountVo and the views they set.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.model.MineAccountVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.util.StringUtil;

import okhttp3.Call;
import okhttp3.Response;

public class MineDesActivity extends BaseActivity {
    //    关闭页面
    private TextView tvBack;
    //    描述
    private EditText edInput;
    //    标题
    private TextView tvTitle;
    private TextView tvCommit;
    private MineAccountVo accountVo;

    @Override
    public void init() {
        // This is null when the extra is absent, and initValue and the watcher both check for that
        // before reading it.
        accountVo = (MineAccountVo) getIntent().getSerializableExtra("jumpdata");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mine_des);
        edInput = (EditText) findView(R.id.act_mine_des_input);
        tvBack = (TextView) findView(R.id.com_title_ivBack);
        tvTitle = (TextView) findView(R.id.com_title_tv);
        // The title bar's left text view serves as the commit button on this screen.
        tvCommit = (TextView) findView(R.id.com_title_tvLeft);
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        edInput.addTextChangedListener(inputWatcher);
    }

    @Override
    public void initValue() {
        if (accountVo != null) {
        edInput.setText(accountVo.getDesc());
        }
        // This runs after setText, so the button starts hidden even if the watcher reacted to the
        // prefilled text.
        tvCommit.setVisibility(View.GONE);
    }

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.com_title_tvLeft:
                commit();
                break;
            case R.id.com_title_ivBack:
                finish();
                break;
        }
    }

    private void commit() {
        String desCommit = edInput.getText().toString();
        // Builds a single query pair from the text exactly as typed, so typing hi gives desc=hi.
        String commintParams = "desc" + "=" + desCommit;


        OkgoUtil.get(ApiUrls.baseUrl + "/user/updateUserDesc", commintParams, this, new AbsCallback<Object>() {


            @Override
            public Object convertSuccess(Response response) throws Exception {
                // Returns null, so onSuccess gets no parsed object and reads the raw Response
                // itself.
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // The parserBody override is empty, so only the common fields read by
                // parserResponse, the code and the message, are used here.
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> clz) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                // Codes "1" and "0" both show the server message, "-1" opens LoginActivity, and
                // any other code does nothing.
                if (baseResponse.getCode().equals("1")) {
                    MyApp.showToast(context, baseResponse.getMsg());
                } else if (baseResponse.getCode().equals("0")) {
                    MyApp.showToast(context, baseResponse.getMsg());
                } else if (baseResponse.getCode().equals("-1")) {
                    startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });


    }


    //    输入框监听器
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // The button is shown only when an account was passed, the text is non-empty and it
            // differs from the stored description. This watcher only ever sets it VISIBLE, so once
            // shown it stays visible.
            if (accountVo != null && StringUtil.isNotEmpty(text) && !text.equals(accountVo.getDesc())) {
                tvCommit.setVisibility(View.VISIBLE);
            }
        }
    };

}
