// Stand-in for OkGo 2.x (not served by Maven Central): only the members this app calls, on OkHttp 3.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The client settings shared by every request: timeouts, retries, cookies, logging and the common
 * parameters added to each request. Callbacks are delivered on the main thread.
 */
public class OkGo {

    private static OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private HttpParams commonParams;
    private int retryCount = 3;
    private CookieStore cookieStore;
    private Logger logger;
    private Level logLevel;
    private boolean logException;

    private OkGo() {
        builder.cookieJar(new CookieJar() {
            @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                if (cookieStore != null) cookieStore.saveCookie(url, cookies);
            }

            @Override public List<Cookie> loadForRequest(HttpUrl url) {
                return cookieStore != null ? cookieStore.loadCookie(url) : java.util.Collections.<Cookie>emptyList();
            }
        });
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            if (logger == null) return chain.proceed(request);
            long start = System.nanoTime();
            logger.log(logLevel, "--> " + request.method() + " " + request.url());
            Response response = chain.proceed(request);
            logger.log(logLevel, "<-- " + response.code() + " " + request.url() + " ("
                    + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
            return response;
        });
    }

    /** Nothing to keep: the client needs no context. */
    public static void init(Application app) {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request and response under the tag at the level; with isLogException also errors. */
    public OkGo debug(String tag, Level level, boolean isLogException) {
        logger = Logger.getLogger(tag);
        logLevel = level;
        logException = isLogException;
        return this;
    }

    public OkGo setConnectTimeout(long milliseconds) {
        builder.connectTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long milliseconds) {
        builder.readTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long milliseconds) {
        builder.writeTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /**
     * No cache is kept: a cached copy would only reach AbsCallback.onCacheSuccess, which this app
     * never overrides, so every mode behaves as NO_CACHE here, whatever the cache time.
     */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        // The cache time is dropped as well, unlike OkGo, where it sets how long a cached response
        // stays valid before it counts as expired.
        return this;
    }

    /** How many times a request that failed with an I/O error is sent again. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public OkGo setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    /** Added to every request: to the query of a GET, to the form of a POST. */
    public OkGo addCommonParams(HttpParams params) {
        if (commonParams == null) commonParams = new HttpParams();
        commonParams.put(params);
        return this;
    }

    /** Cancels every queued or running request made with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        OkHttpClient c = getOkHttpClient();
        for (Call call : c.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : c.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = builder.build();
        return client;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public void logException(Exception e) {
        if (logger != null && logException) logger.log(logLevel, "request failed", e);
    }
}
