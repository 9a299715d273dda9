/*
 * Starts the app by loading both preference stores and requesting phone state and network
 * permissions. Only when all are granted does it build the common request parameters, configure
 * OkGo with them and open MainActivity. The parameter values are cached in the app preferences, so
 * they are computed once and refreshed only when the app version changes. MyApp.userPrefrence,
 * which other screens read for history and the login token, is assigned here. If a permission is
 * refused, the screen shows a message after two seconds and closes.
 */
package com.weldalin.piujoy.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.util.DeviceUtil;
import com.weldalin.piujoy.util.Md5SaltEncode;
import com.weldalin.piujoy.util.PermissionsUtils;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

public class SplashActivity extends BaseActivity {
    private PreferenceHelper preferenceUtils; //本地配置持久化文件
    private boolean isFristInit; //第一次进入APP

    /**
     * 使用到的动态权限组数据,缺少任何一条权限都无法运行
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    /**
     * 说明：初始化参数,检查授权等
     */
    @Override
    public void init() {
        preferenceUtils = PreferenceHelper.appPrefs();
        // Assigned before the permission request, so it is set even when permissions are refused.
        MyApp.userPrefrence = PreferenceHelper.userPrefs();
        //检查授权并 调用初始化各类SDK
        PermissionsUtils.requestPermissions(this, new PermissionsUtils.CallbackGroup() {
            @Override
            public void result(boolean result) {
                if (result) {
                    // Order matters: the parameters must exist before OkGo is configured, and OkGo
                    // must be set up before MainActivity opens.
                    HttpParams params = initSharedPreFile();//先初始化参数后续所有接口都会带上这些参数
                    initOkGoSettings(params);//初始化网络请求框架
                    initUmengSettings();//初始化友盟
                    checkFirstStart();//检查是否第一次打开并跳转
                } else {
                    Timer timer = new Timer();
                    // Timer runs the task on its own thread, so the toast and finish are posted
                    // back to the UI thread once the 2000 ms delay ends.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SplashActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "缺少关键权限，无法运行!", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    }, 2000);
                }
            }
        }, permissions);
    }

    @Override
    public void initView() {

    }

    /**
     * 说明：初始化监听器
     */
    @Override
    public void initListener() {
        //友盟监听配置
        new MobclickAgent.UMAnalyticsConfig(
                context,
                ConfigUtils.getMetaDataBundle(context).getString("UMENG_APPKEY", ""),
                ConfigUtils.getMetaData(context, "UMENG_CHANNEL"),
                MobclickAgent.EScenarioType.E_UM_NORMAL, true);

        //友盟调试模式设置
        MobclickAgent.setDebugMode(true);
        MobclickAgent.enableEncrypt(true); //开启数据加密传输
    }

    @Override
    public void initValue() {

    }

    private void initUmengSettings() {

    }

    /**
     * 说明：初始化OkGo网络请求框架
     */
    private void initOkGoSettings(HttpParams commonParams) {
        // OkGo is initialised with the application before getInstance is configured.
        OkGo.init(getApplication());
        try {
            // Sets connect, read and write timeouts of 60000 ms each, falls back to the cache when
            // a request fails, retries up to three times and keeps cookies in memory, so they last
            // only as long as the process.
            OkGo.getInstance()
                    .debug("piujoy", Level.INFO, true)//设置输出日志LOG登记
                    .setConnectTimeout(60000)//设置超时时间 ms
                    .setReadTimeOut(60000)
                    .setWriteTimeOut(60000)
                    .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE) //设置缓存模式
                    .setCacheTime(-1)//缓存有效期
                    .setRetryCount(3)//全局超时重试次数
                    .setCookieStore(new MemoryCookieStore())//设置cookie保存策略
                    .addCommonParams(commonParams); //设置公共参数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 说明：初始化保存全局持久化的参数数据文件
     */
    private HttpParams initSharedPreFile() {
        HttpParams httpParams = new HttpParams();
        String version = preferenceUtils.getString("version", "");
        String client = preferenceUtils.getString("client", "");
        String channel = preferenceUtils.getString("channel", "");
        String imei = preferenceUtils.getString("imei", "");

        // The stored version is replaced whenever it differs from the installed one, so this
        // parameter follows app updates.
        if (StringUtil.isEmpty(version) || !version.equals(ConfigUtils.getVersionName(context))) {
            version = ConfigUtils.getVersionName(context);
            preferenceUtils.putString("version", version);
        }
        if (StringUtil.isEmpty(client)) {
            // client is "1" unless a value is already stored.
            client = "1";
            preferenceUtils.putString("client", "1");
        }
        if (StringUtil.isEmpty(channel)) {
            channel = ConfigUtils.getMetaData(context, "UMENG_CHANNEL");
            preferenceUtils.putString("channel", channel);
        }
        // The device id is hashed with MD5 before it is stored, and the MAC address is hashed
        // instead when no id is available. Once stored, the value is reused on every later start.
        if (StringUtil.isEmpty(imei)) {
            imei = ConfigUtils.getDeviceId(context);
            if (StringUtil.isEmpty(imei)) {
                imei = Md5SaltEncode.getMD5Encode(DeviceUtil.getMacAddress(context));
            } else {
                imei = Md5SaltEncode.getMD5Encode(imei);
            }
            preferenceUtils.putString("imei", imei);
        }
        // These four values are added to every OkGo request as common parameters.
        httpParams.put("imei", imei);
        httpParams.put("client", client);
        httpParams.put("channel", channel);
        httpParams.put("version", version);
        return httpParams;
    }

    /**
     * 说明：读取是否第一次打开当前APP,两种情况都跳转主页
     */
    private void checkFirstStart() {
        // init_first defaults to true, but both branches open MainActivity, so the flag does not
        // change where the app goes.
        isFristInit = preferenceUtils.getBoolean("init_first", true);
        if (isFristInit) {
            startActivity(new Intent(context, MainActivity.class));
        } else {
            startActivity(new Intent(context, MainActivity.class));
        }
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }
}
