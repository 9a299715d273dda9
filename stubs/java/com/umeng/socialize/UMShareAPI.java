// Stand-in for the Umeng share SDK (not served by Maven Central): a sign-in and share service that completes locally; only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.PlatformName;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in with a platform. There is no platform app to hand over to: authorisation completes at
 * once with this device's own identity for the platform (a uid kept across runs, a fresh access
 * token each time), posted to the main thread.
 */
public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        SharedPreferences prefs = context.getSharedPreferences("umeng_socialize_identity", Context.MODE_PRIVATE);
        String uid = prefs.getString(platform.name(), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(platform.name(), uid).apply();
        }
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("name", PlatformName.of(platform) + uid.substring(0, 6));
        handler.post(() -> listener.onComplete(platform, ACTION_AUTHORIZE, data));
    }

    /**
     * Empty in this stub; in the Umeng SDK this passes the platform app's reply on to the waiting
     * auth or share listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
