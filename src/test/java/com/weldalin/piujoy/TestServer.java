package com.weldalin.piujoy;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.stubserver.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for the tests: started once per JVM on a free loopback port, with
 * piujoy.api pointed at it, and a wait that runs the main looper until a network reply has landed.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /** Starts the server if no test has yet; returns the base URL the app uses. */
    public static synchronized String start() {
        String url = System.getProperty("piujoy.api");
        if (url == null) {
            try {
                server = StubServer.start(0, Paths.get("stubs/server/data.json"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            url = server.baseUrl();
            System.setProperty("piujoy.api", url);
        }
        return url;
    }

    /** The body of the server's reply to GET pathAndQuery. */
    public static JsonObject body(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(start() + pathAndQuery).openStream()) {
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("body");
        }
    }

    /** The last SMS code the server sent to a phone (there is no SMS gateway). */
    public static String lastSms(String phone) throws Exception {
        return body("/stub/lastSms?phoneNum=" + phone).get("smsCode").getAsString();
    }

    /** Logs phone in through its SMS code and keeps the token where the login screen does. */
    public static String login(String phone) throws Exception {
        body("/login/getSms?phoneNum=" + phone);
        String token = body("/login/loginByPhone?phoneNum=" + phone + "&smsCode=" + lastSms(phone)).get("token").getAsString();
        PreferenceHelper.userPrefs().put("token", token);
        return token;
    }

    /** Idles the main looper until condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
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
