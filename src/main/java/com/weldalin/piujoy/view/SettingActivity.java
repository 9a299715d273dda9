package com.weldalin.piujoy.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;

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

            }
        });
    }

    @Override
    public void initValue() {
        TextView tvTitle = findView(R.id.com_title_tv);
        tvTitle.setText("设置");

        tvVersion.setText(ConfigUtils.getVersionName(context));
    }
}
