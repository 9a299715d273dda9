package com.weldalin.piujoy.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldalin.piujoy.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The user-area tests' way to the stand-in server: log in by SMS code, call a path as a user, and
 * lay out a list to read its rows.
 */
final class Users {

    private Users() {
    }

    /** Calls path (under the base URL) with "k=v&..." params (values encoded here) and token; the reply's body. */
    static JsonObject call(String path, String token, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("token=").append(token == null ? "" : token);
        for (int i = 0; i < kv.length; i += 2) {
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(TestServer.start() + path + "?" + q).openStream()) {
            JsonObject reply = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            if (!"1".equals(reply.getAsJsonObject("result").get("code").getAsString())) {
                throw new IllegalStateException(path + ": " + reply);
            }
            return reply.getAsJsonObject("body");
        }
    }

    /** Logs the phone in through the SMS code; the token. */
    static String login(String phone) throws Exception {
        call("/login/getSms", null, "phoneNum", phone);
        String code = call("/stub/lastSms", null, "phoneNum", phone).get("smsCode").getAsString();
        return call("/login/loginByPhone", null, "phoneNum", phone, "smsCode", code).get("token").getAsString();
    }

    /** The number of rows of the list with this id, -1 while a status view stands in its place. */
    static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out so that its rows exist; row i's view. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
