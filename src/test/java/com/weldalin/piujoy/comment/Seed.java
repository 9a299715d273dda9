package com.weldalin.piujoy.comment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldalin.piujoy.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Talks to the stand-in server directly, as another client would: logs a phone in and posts or
 * reads data the screens under test then show.
 */
final class Seed {

    private Seed() {
    }

    /** The body of GET path?query (query "k=v&..." with raw values), after checking code "1". */
    static JsonObject get(String path, String... keyValues) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(TestServer.start() + path + q).openStream()) {
            JsonObject root = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            if (!"1".equals(root.getAsJsonObject("result").get("code").getAsString())) {
                throw new AssertionError(path + ": " + root);
            }
            return root.getAsJsonObject("body");
        }
    }

    /** Logs phone in through the SMS code and returns its token. */
    static String token(String phone) throws Exception {
        get("/login/getSms", "phoneNum", phone);
        String code = get("/stub/lastSms", "phoneNum", phone).get("smsCode").getAsString();
        return get("/login/loginByPhone", "phoneNum", phone, "smsCode", code).get("token").getAsString();
    }

}
