/*
 * Issues OkGo GET and POST requests carrying the saved token, appended to the query string for GET
 * and added as a form field for POST, and reports to the caller's callback under its tag.
 */
package com.weldalin.piujoy.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.weldalin.piujoy.MyApp;

public class OkgoUtil {

    public static void get(String url, String params, Object tag, AbsCallback callback) {
        String token="";
        if(MyApp.userPrefrence!=null)
            token=MyApp.userPrefrence.getString("token","");
        // With null params the URL goes out unchanged and carries no token.
        if (params != null) {
            url = url + "?" + params+"&token="+token;
        }
        OkGo.get(url).tag(tag).execute(callback);
    }

    public static void post(String url, HttpParams params, Object tag, AbsCallback callback) {
        if (params == null) {
            params = new HttpParams();
        }
        params.put("token",MyApp.userPrefrence.getString("token",""), new boolean[0]);
        OkGo.post(url).params(params).tag(tag).execute(callback);
    }
}
