/*
 * Shows the installed version on the settings screen and closes on the title back icon. Logging
 * out asks the server first and only then drops the stored token and closes.
 */
package com.weldalin.piujoy.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.net.OkgoUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述:设置页面
 */

public class SettingActivity extends BaseActivity<BasePresenter> {

    private TextView tvVersion;
    /**
     * 退出登录按钮
     */
    private Button btnLoginOut;

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settings);
        tvVersion = findView(R.id.settting_act_tvVersion);
        btnLoginOut = this.findView(R.id.act_setting_btnLoginOut);
    }

    @Override
    public void initListener() {
        findView(R.id.com_title_ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a GET to the logout path with an empty parameter string. convertSuccess
                // returns null, so onSuccess gets no parsed body and the response content is never
                // checked.
                OkgoUtil.get(ApiUrls.baseUrl + "/login/logout", "", context, new AbsCallback() {
                    @Override
                    public Object convertSuccess(Response response) throws Exception {
                        return null;
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        // This code removes the token and finishes only when the request succeeds.
                        MyApp.userPrefrence.remove("token");
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void initValue() {
        TextView tvTitle = findView(R.id.com_title_tv);
        tvTitle.setText("设置");

        // The version name is read from the installed package through ConfigUtils.
        tvVersion.setText(ConfigUtils.getVersionName(context));
    }
}
