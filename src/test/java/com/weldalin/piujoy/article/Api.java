/*
 * Uploads a PNG the way a client's form upload would, so picture tests get addresses the test
 * server really serves. An upload token is fetched with the user's token first, then posted
 * together with the file.
 */
package com.weldalin.piujoy.article;

import com.google.gson.JsonParser;
import com.weldalin.piujoy.TestServer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The article tests' upload of a picture to the stand-in server.
 */
final class Api {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Api() {
    }

    /** Uploads a picture (as the Qiniu form upload does) and returns its address. */
    static String upload(String token, byte[] png) throws Exception {
        String uploadToken = TestServer.body("/upload/getUploadToken?token=" + token).get("token").getAsString();
        // Removing "/api" from the server address gives the root that takes the form.
        String origin = TestServer.start().replace("/api", "");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", uploadToken)
                .addFormDataPart("file", "p.png", RequestBody.create(MediaType.parse("image/png"), png))
                .build();
        try (okhttp3.Response response = CLIENT.newCall(new Request.Builder().url(origin + "/").post(body).build()).execute()) {
            // The reply's "key" names the stored file; a key k becomes root + "/files/" + k.
            return origin + "/files/" + new JsonParser().parse(response.body().string()).getAsJsonObject().get("key").getAsString();
        }
    }
}
