/*
 * Logs the user in with a phone number and SMS code, or through third-party authorization via
 * UMShareAPI, and stores the server's token in MyApp.userPrefrence. init removes any stored token
 * first, so only a successful login leaves one behind. The SMS request is signed with an MD5 hash
 * of the phone number, a timestamp and a fixed suffix. The login and authorization requests send
 * plain query strings through OkgoUtil.get. Every response is read by an anonymous BaseResponse
 * whose parserBody saves a token when present, and code "1" closes the screen.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.util.DataUtils;
import com.weldalin.piujoy.util.LogUtil;
import com.weldalin.piujoy.util.Md5SaltEncode;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.widget.TimeButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录页
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Countdown button that sends the SMS request when clicked; its labels and length are set in
     * initValue.
     */
    private TimeButton timeButton;
    private EditText edPhone;
    private EditText edSmsCode;
    private Button btnLogin;
    private TextView tvDeal;
    private TextView tvQQ;
    private TextView tvWx;
    private TextView tvSina;



    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void init() {
        //点击登录移除用户原有token
        MyApp.userPrefrence.remove("token");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        edPhone = (EditText) findView(R.id.act_login_edPhone);
        edSmsCode = (EditText) findView(R.id.act_login_edSmsCode);
        timeButton = (TimeButton) findView(R.id.act_login_btnTimer);
        btnLogin = (Button) findView(R.id.act_login_btnLogin);
        tvDeal = (TextView) findView(R.id.act_login_tvDeal);
        tvQQ = (TextView) findView(R.id.act_login_qq);
        tvSina = (TextView) findView(R.id.act_login_sina);
        tvWx = (TextView) findView(R.id.act_login_wx);
    }

    @Override
    public void initListener() {
        // The watchers must be built here before the next two lines attach them; otherwise null
        // would be passed.
        initWatecher();
        edPhone.addTextChangedListener(phoneWatcher);
        edSmsCode.addTextChangedListener(smsCodeWatcher);
        btnLogin.setOnClickListener(this);
        tvDeal.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvSina.setOnClickListener(this);
        tvWx.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        timeButton.setTimerBtnFinishLisener(new TimeButton.CountDownCallBack() {
            @Override
            public void onFinish() {
            }
        });
        // The back arrow comes from the shared title layout and has no field of its own.
        findView(R.id.com_title_ivBack).setOnClickListener(this);
    }

    @Override
    public void initValue(){
        timeButton.onCreate(getClass().getName());
        timeButton.setTextAfter("秒").setTextBefore("获取验证码").setLenght(60000L);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

            case R.id.com_title_ivBack:
                finish();
                break;
            case R.id.act_login_btnLogin:
                loginRequest();
                break;
            case R.id.act_login_btnTimer:
                getSmsRequest();
                break;
            case R.id.act_login_qq:
                umShareLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.act_login_wx:
                umShareLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.act_login_sina:
                umShareLogin(SHARE_MEDIA.SINA);
                break;
        }

    }

    /**
     * 友盟授权登录
     */
    private void umShareLogin(SHARE_MEDIA shareMedia){
        // Starts authorization for the chosen platform. The listener shows a loader on start and
        // clears it on completion, error or cancel. On completion, the platform's uid and
        // accessToken are forwarded to /login/loginByAuth.
        UMShareAPI.get(this).doOauthVerify(this, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String>map) {
                dismissLoading();
                String accessKeyStr;
                String accessToken = "";
                String openId = "";
                // For QQ the finished query reads
                // type=0&accessKey=<key>&accessToken=<token>&openId=<uid>.
                String authParams = "type=";
                if (share_media == SHARE_MEDIA.QQ){
                    accessKeyStr = "YOUR_QQ_APP_ID";
                    authParams = authParams + "0" + "&accessKey=" + accessKeyStr;
                }else if (share_media == SHARE_MEDIA.WEIXIN){


                }else if (share_media == SHARE_MEDIA.SINA){

                }
                // openId is read from the map's "uid" entry and accessToken from its "accessToken"
                // entry; both are appended as they are.
                openId = map.get("uid");
                accessToken = map.get("accessToken");

                authParams = authParams + "&accessToken=" + accessToken + "&openId=" + openId;
                OkgoUtil.get(ApiUrls.baseUrl + "/login/loginByAuth", authParams, this, new AbsCallback() {
                    @Override
                    public Object convertSuccess(Response response) throws Exception {
                        // Returns null, so onSuccess receives no parsed object and reads the raw
                        // Response itself.
                        return null;
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        // Apart from the base parsing, this BaseResponse only copies a "token"
                        // field from the body into userPrefrence.
                        BaseResponse baseResponse = new BaseResponse() {
                            @Override
                            protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {
                                if (body.has("token")) {
                                    String token = body.get("token").getAsString();
                                    MyApp.userPrefrence.putString("token", token);
                                }
                            }
                        };
                        baseResponse.parserResponse(response);
                        // Code "1" means success. The screen closes and returns to whatever opened
                        // it, such as ComplainActivity after a need-login error.
                        if (baseResponse.getCode().equals("1")) {
                            MyApp.showToast(context, "登录成功");
                            finish();
                        } else {
                            MyApp.showToast(context, "登录失败，请重新尝试");
                        }
                    }
                });

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Clears the loader shown in onStart before reporting the failure.
                dismissLoading();
                MyApp.showToast(context,"登录失败，请重新尝试");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // Cancelling also clears the loader, so it never stays on screen.
                dismissLoading();
                MyApp.showToast(context,"登录取消");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI deliver the authorization outcome to the listener
        // passed in umShareLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI's hold on this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI keep its state if the activity is recreated during authorization.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    private TextWatcher phoneWatcher;
    private TextWatcher smsCodeWatcher;

    /**
     * Both watchers do the same thing: after any change that leaves non-empty text, they move the
     * cursor to the end. Typing in the middle of "1380" therefore leaves the cursor after the last
     * digit. setSelection changes no text, so it does not trigger the watcher again.
     */
    private void initWatecher() {
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    edPhone.setSelection(s.length());
                }
            }
        };
        smsCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    edSmsCode.setSelection(s.length());
                }
            }
        };
    }


    /**
     * 获取验证码请求
     */
    public void getSmsRequest(){
        String phoneNum = edPhone.getText().toString();
        // An empty phone number returns silently, with no toast.
        if (!StringUtil.isNotEmpty(phoneNum))
            return;
        if (!StringUtil.isPhoneNumber(phoneNum)) {
            Toast.makeText(context, "手机号格式错误", Toast.LENGTH_SHORT).show();
        } else {
            // time starts as the current milliseconds and is turned into text by
            // DataUtils.timeStampToDate.
            long time = new Date().getTime();
            String timeStamp=DataUtils.timeStampToDate(time);
            // Parsing the text back with this pattern drops milliseconds, so a moment at
            // 12:00:00.789 becomes a value ending in 000. When timeStampToDate produces this
            // pattern, the hash uses the same second as the text sent. If parsing fails, time
            // keeps the raw milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = sdf.parse(timeStamp);
                time = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The server receives the time as text and the key as the MD5 of phone number, parsed
            // milliseconds and a fixed suffix, joined in that order.
            String smsStr = "phoneNum=" + phoneNum + "&time=" + timeStamp + "&key=" + Md5SaltEncode.getMD5Encode(phoneNum+time+"YOUR_SMS_KEY");
            LogUtil.e("test===",time+"====="+Md5SaltEncode.getMD5Encode(phoneNum+time+"YOUR_SMS_KEY")+"=====" +DataUtils.timeStampToDate(time));
            // Called before the request is sent, so it runs whether or not the request succeeds.
            timeButton.initVerfyCode();
            OkgoUtil.get(ApiUrls.baseUrl + "/login/getSms", smsStr, context, new AbsCallback() {
                @Override
                public Object convertSuccess(Response response) throws Exception {
                    return null;
                }
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    BaseResponse baseResponse = new BaseResponse() {
                        @Override
                        protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {
                        }
                    };
                    baseResponse.parserResponse(response);
                    // Shows the server's message when there is one, otherwise a generic failure
                    // toast. The SMS response is not checked in any other way.
                    if (!StringUtil.isEmpty(baseResponse.getMsg()))
                        MyApp.showToast(context, baseResponse.getMsg());
                    else
                        MyApp.showToast(context, "请求失败，请重试");
                }
            });
        }
    }

    /**
     * 登录
     * 登录后把token存入preference
     */
    private void loginRequest() {
        String phoneNum = edPhone.getText().toString();
        String smsCode = edSmsCode.getText().toString();
        // An empty phone number returns silently. The format is checked before the SMS code, so
        // only one message appears per tap.
        if (!StringUtil.isNotEmpty(phoneNum))
            return;
        if (!StringUtil.isPhoneNumber(phoneNum)) {
            MyApp.showToast(context, "手机号格式错误");
        } else if (StringUtil.isEmpty(smsCode)) {
            MyApp.showToast(context, "验证码不能为空");
        } else {
            // Phone number and code are sent as plain query parameters to /login/loginByPhone.
            String loginStr = "phoneNum=" + phoneNum + "&smsCode=" + smsCode;
            OkgoUtil.get(ApiUrls.baseUrl + "/login/loginByPhone", loginStr, context, new AbsCallback() {
                @Override
                public Object convertSuccess(Response response) throws Exception {
                    return null;
                }

                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    BaseResponse baseResponse = new BaseResponse() {
                        @Override
                        protected void parserBody(JsonObject body, Class<?> clazz) throws Exception {
                            if (body.has("token")) {
                                String token = body.get("token").getAsString();
                                MyApp.userPrefrence.putString("token", token);
                            }
                        }
                    };
                    baseResponse.parserResponse(response);
                    // The server message toast comes first. On code "1", a second success toast
                    // follows and the screen closes; any other code leaves the screen open for
                    // another try.
                    if (!StringUtil.isEmpty(baseResponse.getMsg()))
                        MyApp.showToast(context, baseResponse.getMsg());
                    else
                        MyApp.showToast(context, "请求失败，请重试");
                    if (baseResponse.getCode().equals("1")) {
                        MyApp.showToast(context, "登录成功");
                        finish();
                    }
                }
            });
        }
    }
}
