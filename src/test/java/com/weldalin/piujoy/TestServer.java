/*
 * Shares one local server across all the tests in a JVM through the piujoy.api system property. It
 * also gives tests helpers that call the server directly. body fetches and checks a reply, and
 * token and login sign a phone in through its SMS code. offline points the app at a dead port for
 * one step, and waitFor pumps the main looper until a condition holds. Calling start at the top of
 * a test clears whatever earlier tests left in flight before the URL is handed out.
 */
package com.weldalin.piujoy;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.stubserver.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for the tests: started once per JVM on a free loopback port, with
 * piujoy.api pointed at it, and a wait that runs the main looper until a network reply has landed.
 */
public final class TestServer {

    /**
     * Set only when this class starts the server. If piujoy.api is already set, its URL is used
     * and no server is started here.
     */
    private static StubServer server;

    private TestServer() {
    }

    /**
     * Starts the server if no test has yet, and drops the requests an earlier test's screens still
     * have in flight, with their replies, so that none lands in this test; the base URL the app uses.
     */
    public static synchronized String start() {
        try {
            // cancelAll only marks the calls as cancelled. The loop then waits up to 500 × 10 ms =
            // 5 s for running calls to end, and goes on without failing if some are still running.
            Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
            requests.cancelAll();
            for (int i = 0; i < 500 && requests.runningCallsCount() > 0; i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Removes replies already posted to OkGo's delivery handler, so they cannot run when this
        // test idles the looper.
        OkGo.getInstance().getDelivery().removeCallbacksAndMessages(null);
        return url();
    }

    private static synchronized String url() {
        String url = System.getProperty("piujoy.api");
        if (url == null) {
            try {
                // Port 0 lets the system choose a free port. The property is set afterwards, so
                // later calls and the app use the same URL.
                server = StubServer.start(0, Paths.get("stubs/server/data.json"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            url = server.baseUrl();
            System.setProperty("piujoy.api", url);
        }
        return url;
    }

    /**
     * The body of the server's reply to GET path (which may hold a query) with the params
     * "k", "v", ... (values encoded here), after checking that its code is "1".
     */
    public static JsonObject body(String path, String... keyValues) throws Exception {
        StringBuilder url = new StringBuilder(url()).append(path);
        // keyValues come in pairs, and an odd count throws on the last key. The first pair opens
        // the query unless the path already has one. For example, body("/a?x=1", "k", "v w")
        // requests .../a?x=1&k=v+w.
        for (int i = 0; i < keyValues.length; i += 2) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            // The \A delimiter reads the whole stream as one token; an empty reply makes next()
            // throw.
            JsonObject reply = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            // A result.code other than "1" fails the test, with the path and the whole reply in
            // the message.
            if (!"1".equals(reply.getAsJsonObject("result").get("code").getAsString())) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply.getAsJsonObject("body");
        }
    }

    /** The last SMS code the server sent to a phone (there is no SMS gateway). */
    public static String lastSms(String phone) throws Exception {
        // phone goes into the path unencoded, unlike values passed as pairs.
        return body("/stub/lastSms?phoneNum=" + phone).get("smsCode").getAsString();
    }

    /** Logs phone in through its SMS code, as another client would; its token. */
    public static String token(String phone) throws Exception {
        body("/login/getSms", "phoneNum", phone);
        // getSms must run first so that lastSms has a code to return for this phone.
        return body("/login/loginByPhone", "phoneNum", phone, "smsCode", lastSms(phone)).get("token").getAsString();
    }

    /** Logs phone in and keeps the token where the login screen does. */
    public static String login(String phone) throws Exception {
        String token = token(phone);
        PreferenceHelper.userPrefs().put("token", token);
        return token;
    }

    /** Runs the step with the app's base URL on a closed port, so its requests fail; then puts it back. */
    public static void offline(Runnable step) {
        String api = ApiUrls.baseUrl;
        // Port 1 on loopback normally has no listener, so connections are refused at once. The old
        // URL comes back in finally even when the step throws.
        ApiUrls.baseUrl = "http://127.0.0.1:1/api";
        try {
            step.run();
        } finally {
            ApiUrls.baseUrl = api;
        }
    }

    /** Idles the main looper until condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            // Each round runs the main-looper work that is ready, then checks the condition.
            // Between rounds it sleeps 20 ms of real time so that network threads can deliver. An
            // exception from the condition becomes an IllegalStateException, and running out of
            // the 10 s fails the test.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fail("timed out waiting for the server's reply");
    }
}
