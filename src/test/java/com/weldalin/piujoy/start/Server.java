package com.weldalin.piujoy.start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The start tests' direct calls to the stand-in server. */
final class Server {

    private Server() {
    }

    /** The body of GET path?query. */
    static JsonObject get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(TestServer.start() + pathAndQuery).openStream()) {
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("body");
        }
    }

    /** Logs phone in with its SMS code and keeps the token where the login screen does. */
    static String login(String phone) throws Exception {
        get("/login/getSms?phoneNum=" + phone);
        String token = get("/login/loginByPhone?phoneNum=" + phone + "&smsCode=" + TestServer.lastSms(phone)).get("token").getAsString();
        PreferenceHelper.userPrefs().put("token", token);
        return token;
    }
}
