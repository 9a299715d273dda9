// Stand-in for OkGo 2.x (not served by Maven Central): only the members this app calls, on OkHttp 3.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Where OkGo keeps the cookies servers set. */
public interface CookieStore {

    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
