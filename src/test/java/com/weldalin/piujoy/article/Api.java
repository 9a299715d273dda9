package com.weldalin.piujoy.article;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The article tests' calls to the stand-in server: its replies, a login, an uploaded picture.
 */
final class Api {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Api() {
    }

    /** The body of GET path?query (the query carries its own token when needed). */
    static JsonObject get(String pathAndQuery) throws Exception {
        Request request = new Request.Builder().url(TestServer.start() + pathAndQuery).build();
        try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("body");
        }
    }

    /** Logs phone in through the SMS code and stores the token as the login screen does. */
    static String login(String phone) throws Exception {
        get("/login/getSms?phoneNum=" + phone);
        String code = get("/stub/lastSms?phoneNum=" + phone).get("smsCode").getAsString();
        String token = get("/login/loginByPhone?phoneNum=" + phone + "&smsCode=" + code).get("token").getAsString();
        PreferenceHelper.userPrefs().put("token", token);
        return token;
    }

    /** Uploads a picture (as the Qiniu form upload does) and returns its address. */
    static String upload(String token, byte[] png) throws Exception {
        String uploadToken = get("/upload/getUploadToken?token=" + token).get("token").getAsString();
        String origin = TestServer.start().replace("/api", "");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", uploadToken)
                .addFormDataPart("file", "p.png", RequestBody.create(MediaType.parse("image/png"), png))
                .build();
        try (okhttp3.Response response = CLIENT.newCall(new Request.Builder().url(origin + "/").post(body).build()).execute()) {
            return origin + "/files/" + new JsonParser().parse(response.body().string()).getAsJsonObject().get("key").getAsString();
        }
    }
}
