/*
 * Stand-in backend (not the app's code): the small HTTP server the app talks to through its one
 * base URL (common.ApiUrls.baseUrl, system property piujoy.api). JDK HttpServer + Gson, state in
 * memory (Store), seeded from a data file. Binds 127.0.0.1 only.
 *
 * Every API path is served under /api/... and /api/v2/... alike. Params are read from the query
 * string and from form bodies (urlencoded or multipart). `token` is a param (or a header). Reply:
 *   {"result":{"code":"1","msg":"..."},"body":{...}}   code "1" ok, "0" refused (msg says why),
 *   "-1" token missing or unknown (on paths marked [login]), "-2" an invite code is needed.
 * Paging: currentPage (or pageNo / pageIndex), pageSize (default 10); pages start at 1 (0 reads
 * as 1). A page object carries currentPage, pageNo, pageSize, totalPage, nextPage, totalCount.
 * Comment and reply ids are unique across all threads, so every path that takes a comment id
 * also takes a reply id (a reply to a reply joins the same comment's thread).
 *
 * path (under /api)                          params                        does / body
 * stub/lastSms                               phoneNum                      {phoneNum, smsCode}: the last code sent (no SMS gateway)
 * stub/needInvite                            on (true/1 | false/0)         turns the invite gate on or off, for tries and tests
 * system/loadSystemConfig                    imei                          {update:{...}, needInvite}; "-2" while invites are on and the device has none
 * invite/verifyInviteCode                    code, imei                    checks a 6-char invite code, unlocks the device
 * login/getSms                               phoneNum (time, key unread)   makes a 6-digit code for the phone; msg "验证码已发送"
 * login/loginByPhone                         phoneNum, smsCode             checks the code (once), {token, uid}; new phone -> new user
 * login/loginByAuth                          type (0 QQ,1 WeChat,3 Sina), openId, accessToken   {token, uid}
 * login/validPhone                           phoneNum, smsCode [token]     checks the code; binds the phone to the user when logged in
 * login/logout                               [token]                       forgets the token
 * user/getUserInfo                           [login]                       {uid, nickName, headImgUrl, desc, boundState, phoneNum, level, activeValue}
 * user/updateNickName                        nickName [login]              1-20 chars
 * user/updateUserDesc                        desc [login]
 * user/updateHeadImg                         key | headImgBase64 [login]   {headImgUrl, result: the same url}; key = an uploaded file's key
 * upload/getUploadToken                      [login]                       {token}: a Qiniu-style upload token
 * POST / (outside /api)                      multipart token, key?, file   Qiniu form upload: {"key","hash"} (no envelope)
 * GET /files/<key> (outside /api)                                          an uploaded file
 * GET /img/<name> (outside /api)                                           the data's pictures: one plain grey PNG for every name
 * GET /share/article/<id>, /share/post/<id>                                the shared page (plain HTML)
 * tag/listTag                                                              {tagList:[{id, tagName}]}
 * tag/hotTags                                                              {tagList}: the 6 most read tags
 * recommon/listIndexArticle                  page                          {artList:page of list, complain: the daily complain (first page only)}
 * recommon/listArticle                       page [token]                  {artList}: most read first, without the user's "unliked"
 * article/listArticle                        showTagId | tagId, page       {artList}: newest first
 * article/getArticle                         artId [token]                 {article:{snake_case fields, article_content (JSON text), isCollect}, tags}; counts a read, records history
 * article/getRelateArticle                   artId (showTagId, catalogId)  {relateList}: up to 5 sharing a tag
 * article/uploadRead                         artId, time [token]           adds reading time to the history entry
 * article/unlikeArticle                      artId [token or imei]         hides it from recommon/listArticle
 * serach/artcile                             key | tagId                   {result:[{articlesMap:[item]}]}: keyword in title/content, or tag
 * articleComment/getArtCommentList           articleId, page               {commentList, ...page}
 * articleComment/addArticleComment           articleId, comment, pics? [login]   {articleCommentId}
 * articleComment/thumbsUp                    id (type unread) [login]      {thumbsUpCount}; once per user
 * articleCommentReply/getArtCommentReplyList articleCommentId, page        {artCommentReplyList, ...page}
 * articleCommentReply/addArticleCommentReply articleCommentId, comment [login]
 * complainComment/getComplainCommentList     complainId, page              {repList, ...page}
 * complainComment/addComplainComment         complainId, comment [login]
 * complainComment/thumbsUp                   id [login]
 * complainComment/deleteReply                complainCommentId [login]     deletes the user's own comment or reply
 * complainCommentReply/getComplainCommentReplyList  complainCommentId, page   {repList, ...page}
 * complainCommentReply/addComplainCommentReply      complainCommentId, comment [login]
 * userCollection/addUserCollection           artIds ("3,7,") | articleId | postId, type (1 article, 2 post) [login]
 * userCollection/deleteUserCollection        same [login]
 * userCollection/getUserCollection           page, type [login]            {artList, collectionList, ...page}
 * userHistory/getUserHistory                 page [login]                  {artList, ...page}
 * userHistory/deleteUserHistory              artIds [login]
 * userShare/userShareH5                      articleId                     {visitHtmlUrl}
 * userShare/userShare                        artId | articleId | postId, sharedType, type (2 post) [login]   records the share
 * userShare/getUserShare                     page, type (2 posts) [login]  {artList, ...page}
 * userShare/deleteUserShare                  artIds [login]
 * userRemind/loadReminds                     page [login]                  {userMsgRemindMapList, ...page}; marks them seen
 * userRemind/deleteReminds                   ids ("1,2,") [login]
 * userRemind/addReply                        commentReplyId, comment [login]   answers the reply of a reminder
 * userRemind/thumbsUp                        commentReplyId [login]        (UserRemindPresenter.handleRemindLongClick)
 * game/listGame                              page [token]                  {gameList, ...page}
 * game/updateInterest                        gameId, type (1 follow, 2 unfollow) [login]   {isInterest}
 * gameForum/loadForumDetail                  gameBarId [token]             {gameBar:{interestCount, isInterest, ...}}; "0" when the game has no forum
 * gameForum/setFollow                        gameBarId, follow (true/1) [login]
 * gameForum/publishContent                   gameBarId, type (GAME_FORUM_POST | GAME_FORUM_COMPLAIN), topic?, content, pics? [login]   {id}
 * gameForumPost/listPost                     gameBarId, page               {postList, ...page}
 * gameForumPost/loadPostDetail               postId                        {post}
 * gameForumPost/loadCommentList              postId, page                  {postCommentList, ...page}
 * gameForumPost/insertComment                postId, comment [login]
 * gameForumPost/requestSharePath             postId                        {visitHtmlUrl}
 * gameForumPost/recordBrowse                 postId (time unread)          counts a view
 * gameForumPostComment/thumbsUp              id [login]
 * gameForumPostCommentReply/getReplyList     postCommentId, page           {postCommentReplyList, ...page}
 * gameForumPostCommentReply/addReply         postCommentId, comment [login]
 * gameForumComplain/listComplain             gameBarId, page               {complainList, ...page}
 * gameForumComplain/getComplainCommentList   complainId, page              {complainCommentList, ...page}
 * gameForumComplain/addComplainComment       complainId, comment [login]
 * gameForumComplain/replyComplainComment     complainCommentId, comment [login]
 * gameForumVideo/listVideo                   gameBarId, page               {videoList, ...page}
 * userFollow/listFollowGame                  page [login]                  {gameList, ...page}
 * userFollow/listFollowGameBar               page [login]                  {gameBarList, ...page}
 * userFollow/listFollowArticleSource         page [login]                  {sourceList:[{name, icon, intro}], ...page}: the sources the user follows
 */
package com.weldalin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class StubServer {

    /** A refused request: the envelope's code and msg. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        JsonObject handle(Req r) throws Fail;
    }

    /** How each thread's comments and replies are named in the app's beans. */
    static final class Kind {
        final String name, id, pics, replyId, replyPics, list, replyList;
        final int type;   // ReplyActivity's data_type: 0 complain, 1 article, 2 post; 3 forum complain

        Kind(String name, int type, String id, String pics, String replyId, String replyPics, String list, String replyList) {
            this.name = name;
            this.type = type;
            this.id = id;
            this.pics = pics;
            this.replyId = replyId;
            this.replyPics = replyPics;
            this.list = list;
            this.replyList = replyList;
        }
    }

    static final Kind ARTICLE = new Kind("article", 1, "articleCommentId", "commentPicList", "articleCommentReplyId", "commentReplyPicMapList", "commentList", "artCommentReplyList");
    static final Kind COMPLAIN = new Kind("complain", 0, "complainCommentId", "complainCommentPicMapList", "complainCommentReplyId", "complainCommentReplyPicMapList", "repList", "repList");
    static final Kind POST = new Kind("post", 2, "postCommentId", "postCommentPicList", "postCommentReplyId", "postCommentReplyPicList", "postCommentList", "postCommentReplyList");
    static final Kind FORUM_COMPLAIN = new Kind("forumComplain", 3, "complainCommentId", "complainCommentPicList", "complainCommentReplyId", "complainCommentReplyPicMapList", "complainCommentList", "repList");
    static final Map<String, Kind> KINDS = new HashMap<>();

    static {
        for (Kind k : new Kind[]{ARTICLE, COMPLAIN, POST, FORUM_COMPLAIN}) KINDS.put(k.name, k);
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        registerRoutes();
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, new Store(dataFile));
        http.createContext("/", server::serve);
        http.setExecutor(null);   // one request at a time: the store needs no locks
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return origin() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    private String origin() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer server = start(port, data);
        System.out.println("stand-in server: " + server.baseUrl());
    }

    // ---------------------------------------------------------------- routing table

    private void registerRoutes() {
        routes.put("stub/lastSms", this::lastSms);
        routes.put("stub/needInvite", r -> obj("needInvite", store.data.config.needInvite = r.p("on").matches("true|1")));
        routes.put("system/loadSystemConfig", this::systemConfig);
        routes.put("invite/verifyInviteCode", this::verifyInvite);
        routes.put("login/getSms", this::getSms);
        routes.put("login/loginByPhone", this::loginByPhone);
        routes.put("login/loginByAuth", this::loginByAuth);
        routes.put("login/validPhone", this::validPhone);
        routes.put("login/logout", this::logout);
        routes.put("user/getUserInfo", r -> userJson(store.user(r.uid())));
        routes.put("user/updateNickName", this::updateNickName);
        routes.put("user/updateUserDesc", this::updateDesc);
        routes.put("user/updateHeadImg", this::updateHeadImg);
        routes.put("upload/getUploadToken", this::uploadToken);

        routes.put("tag/listTag", r -> obj("tagList", array(store.data.tags, t -> obj("id", t.id, "tagName", t.tagName))));
        routes.put("tag/hotTags", this::hotTags);
        routes.put("recommon/listIndexArticle", this::indexArticles);
        routes.put("recommon/listArticle", this::recommendArticles);
        routes.put("article/listArticle", this::tagArticles);
        routes.put("article/getArticle", this::getArticle);
        routes.put("article/getRelateArticle", this::relateArticles);
        routes.put("article/uploadRead", this::uploadRead);
        routes.put("article/unlikeArticle", this::unlike);
        routes.put("serach/artcile", this::search);

        routes.put("articleComment/getArtCommentList", r -> listComments(r, ARTICLE, "articleId"));
        routes.put("articleComment/addArticleComment", r -> addComment(r, ARTICLE, "articleId"));
        routes.put("articleComment/thumbsUp", r -> thumbsUp(r, "id"));
        routes.put("articleCommentReply/getArtCommentReplyList", r -> listReplies(r, "articleCommentId"));
        routes.put("articleCommentReply/addArticleCommentReply", r -> addReply(r, "articleCommentId"));
        routes.put("complainComment/getComplainCommentList", r -> listComments(r, COMPLAIN, "complainId"));
        routes.put("complainComment/addComplainComment", r -> addComment(r, COMPLAIN, "complainId"));
        routes.put("complainComment/thumbsUp", r -> thumbsUp(r, "id"));
        routes.put("complainComment/deleteReply", this::deleteComment);
        routes.put("complainCommentReply/getComplainCommentReplyList", r -> listReplies(r, "complainCommentId"));
        routes.put("complainCommentReply/addComplainCommentReply", r -> addReply(r, "complainCommentId"));

        routes.put("userCollection/addUserCollection", this::addCollection);
        routes.put("userCollection/deleteUserCollection", r -> deleteMarks(r, store.collections, "已取消收藏"));
        routes.put("userCollection/getUserCollection", this::listCollections);
        routes.put("userHistory/getUserHistory", r -> listMarks(r, store.history, 1));
        routes.put("userHistory/deleteUserHistory", r -> deleteMarks(r, store.history, "删除成功"));
        routes.put("userShare/userShareH5", r -> obj("visitHtmlUrl", origin() + "/share/article/" + article(r, "articleId", "artId").id));
        routes.put("userShare/userShare", this::recordShare);
        routes.put("userShare/getUserShare", r -> listMarks(r, store.shares, type(r)));
        routes.put("userShare/deleteUserShare", r -> deleteMarks(r, store.shares, "删除成功"));

        routes.put("userRemind/loadReminds", this::loadReminds);
        routes.put("userRemind/deleteReminds", this::deleteReminds);
        routes.put("userRemind/addReply", r -> addReply(r, "commentReplyId"));
        routes.put("userRemind/thumbsUp", r -> thumbsUp(r, "commentReplyId"));

        routes.put("game/listGame", r -> page(r, store.data.games, "gameList", g -> gameJson(g, r.uidOrZero())));
        routes.put("game/updateInterest", this::updateInterest);
        routes.put("gameForum/loadForumDetail", r -> obj("gameBar", barJson(gameBar(r), r.uidOrZero())));
        routes.put("gameForum/setFollow", this::setForumFollow);
        routes.put("gameForum/publishContent", this::publish);
        routes.put("gameForumPost/listPost", r -> page(r, newestFirst(store.data.posts, gameBar(r).id), "postList", this::postJson));
        routes.put("gameForumPost/loadPostDetail", r -> obj("post", postJson(post(r))));
        routes.put("gameForumPost/loadCommentList", r -> listComments(r, POST, "postId"));
        routes.put("gameForumPost/insertComment", r -> addComment(r, POST, "postId"));
        routes.put("gameForumPost/requestSharePath", r -> obj("visitHtmlUrl", origin() + "/share/post/" + post(r).id));
        routes.put("gameForumPost/recordBrowse", r -> obj("viewCount", ++post(r).viewCount));
        routes.put("gameForumPostComment/thumbsUp", r -> thumbsUp(r, "id", "postCommentId"));
        routes.put("gameForumPostCommentReply/getReplyList", r -> listReplies(r, "postCommentId"));
        routes.put("gameForumPostCommentReply/addReply", r -> addReply(r, "postCommentId"));
        routes.put("gameForumComplain/listComplain", r -> page(r, newestFirst(store.data.forumComplains, gameBar(r).id), "complainList", this::forumComplainJson));
        routes.put("gameForumComplain/getComplainCommentList", r -> listComments(r, FORUM_COMPLAIN, "complainId"));
        routes.put("gameForumComplain/addComplainComment", r -> addComment(r, FORUM_COMPLAIN, "complainId"));
        routes.put("gameForumComplain/replyComplainComment", r -> addReply(r, "complainCommentId"));
        routes.put("gameForumVideo/listVideo", this::listVideos);
        routes.put("userFollow/listFollowGame", this::followedGames);
        routes.put("userFollow/listFollowGameBar", this::followedBars);
        routes.put("userFollow/listFollowArticleSource", this::followedSources);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(ex);
            if (path.startsWith("/api/")) {
                String key = path.substring(5).replaceAll("/+$", "");
                if (key.startsWith("v2/")) key = key.substring(3);
                Route route = routes.get(key);
                if (route == null) {
                    send(ex, 404, "application/json", envelope("0", "未知接口: " + key, new JsonObject()));
                    return;
                }
                String code = "1", msg;
                JsonObject body;
                try {
                    body = route.handle(r);
                    msg = r.msg;
                } catch (Fail f) {
                    code = f.code;
                    msg = f.getMessage();
                    body = new JsonObject();
                }
                // the data's pictures (http://img.example/...) are served here, under /img/
                String reply = new String(envelope(code, msg, body), StandardCharsets.UTF_8)
                        .replace("http://img.example/", origin() + "/img/");
                send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && store.files.containsKey(path.substring(7))) {
                Store.Upload f = store.files.get(path.substring(7));
                send(ex, 200, f.mime, f.bytes);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", PICTURE);
            } else if (path.startsWith("/share/")) {
                sharePage(ex, path);
            } else if ("POST".equals(ex.getRequestMethod()) && r.files.containsKey("file")) {
                formUpload(ex, r);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", envelope("0", "服务器错误: " + e, new JsonObject()));
        } finally {
            ex.close();
        }
    }

    /** A plain grey 4x3 PNG standing for every picture of the data. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEUlEQVR4nGM4c+UOHDHg5AAARN0d0U8ikPUAAAAASUVORK5CYII=");

    private static byte[] envelope(String code, String msg, JsonObject body) {
        JsonObject out = obj("result", obj("code", code, "msg", msg), "body", body);
        return new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request's params (query + form body), uploaded files and the user behind its token. */
    final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();
        final String tokenHeader;
        String msg = "请求成功!";

        Req(HttpExchange ex) throws IOException {
            tokenHeader = ex.getRequestHeaders().getFirst("token");
            parseQuery(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
            }
        }

        private void parseQuery(String q) {
            if (q == null) return;
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }

        /** URL-decodes; the old screens send some text unencoded, so a stray '%' is kept as it is. */
        private String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return s;
            }
        }

        /** Splits a multipart body; text parts become params, parts with a filename become files. */
        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                String name = attr(head, "name"), filename = attr(head, "filename");
                if (name == null) continue;
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (filename != null) {
                    Store.Upload f = new Store.Upload();
                    f.bytes = bytes;
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
                    f.mime = m.find() ? m.group(1).trim() : "application/octet-stream";
                    files.put(name, f);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        /** The first non-blank param among the names, trimmed; "" if none. */
        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return "";
        }

        long id(String... names) throws Fail {
            String v = p(names);
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Fail("0", "参数错误: " + names[0]);
            }
        }

        /** Ids from a list like "3,7," in any of the params. */
        List<Long> ids(String... names) {
            List<Long> out = new ArrayList<>();
            for (String n : names) {
                for (String s : p(n).split(",")) {
                    try {
                        out.add(Long.parseLong(s.trim()));
                    } catch (NumberFormatException ignored) {
                        // blanks between commas
                    }
                }
            }
            return out;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("currentPage", "pageNo", "pageIndex", "page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        int pageSize() {
            try {
                int size = Integer.parseInt(p("pageSize"));
                return size > 0 ? size : 10;
            } catch (NumberFormatException e) {
                return 10;
            }
        }

        String token() {
            String t = p("token");
            return t.isEmpty() && tokenHeader != null ? tokenHeader.trim() : t;
        }

        /** The logged-in user, or 0. */
        long uidOrZero() {
            Long uid = store.tokens.get(token());
            return uid != null && store.user(uid) != null ? uid : 0;
        }

        long uid() throws Fail {
            long uid = uidOrZero();
            if (uid == 0) throw new Fail("-1", "请先登录");
            return uid;
        }

        /** The user, else the device (imei common param): who an "unlike" or an invite belongs to. */
        String who() {
            long uid = uidOrZero();
            return uid != 0 ? "u" + uid : "d" + p("imei");
        }

        String text(String... names) throws Fail {
            String v = p(names);
            if (v.isEmpty()) throw new Fail("0", "内容不能为空");
            return v;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON helpers

    /** obj("k1", v1, "k2", v2, ...): strings, numbers, booleans, JSON or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static <T> JsonArray array(List<T> items, Function<T, JsonElement> view) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(view.apply(t));
        return a;
    }

    /** One page of the items under listKey, with the paging fields both app versions read. */
    static <T> JsonObject page(Req r, List<T> all, String listKey, Function<T, JsonElement> view) {
        int page = r.page(), size = r.pageSize();
        int totalPage = (all.size() + size - 1) / size;
        List<T> slice = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return obj(listKey, array(slice, view), "currentPage", page, "pageNo", page, "pageSize", size,
                "totalPage", totalPage, "nextPage", page < totalPage ? page + 1 : page, "totalCount", all.size());
    }

    private static String first(List<String> list) {
        return list.isEmpty() ? "" : list.get(0);
    }

    /** CommentPicBean: {commentId, sort, src, srcHigh} for each image URL. */
    private static JsonArray pics(List<String> urls, long ownerId) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < urls.size(); i++) {
            a.add(obj("commentId", ownerId, "sort", i, "src", urls.get(i), "srcHigh", urls.get(i)));
        }
        return a;
    }

    private static List<String> splitList(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    // ---------------------------------------------------------------- account

    private JsonObject lastSms(Req r) throws Fail {
        String phone = phone(r);
        String code = store.smsCodes.get(phone);
        if (code == null) throw new Fail("0", "没有发给该号码的验证码");
        return obj("phoneNum", phone, "smsCode", code);
    }

    /** The phone as typed ("138 1234 5678" too), without spaces or dashes. */
    private static String phone(Req r) throws Fail {
        String phone = r.p("phoneNum", "phone").replaceAll("[\\s-]", "");
        if (!phone.matches("1\\d{10}")) throw new Fail("0", "手机号格式错误");
        return phone;
    }

    private void checkSms(Req r, String phone) throws Fail {
        String code = store.smsCodes.get(phone);
        if (code == null || !code.equals(r.p("smsCode", "code"))) throw new Fail("0", "验证码错误");
        store.smsCodes.remove(phone);
    }

    private JsonObject getSms(Req r) throws Fail {
        store.smsCodes.put(phone(r), store.randomDigits(6));
        r.msg = "验证码已发送";
        return new JsonObject();
    }

    private JsonObject loginByPhone(Req r) throws Fail {
        String phone = phone(r);
        checkSms(r, phone);
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            u = store.newUser("玩家" + phone.substring(7));
            u.phoneNum = phone;
            u.boundState = 2;
        }
        r.msg = "登录成功";
        return obj("token", store.issueToken(u.uid), "uid", u.uid);
    }

    private JsonObject loginByAuth(Req r) throws Fail {
        String type = r.p("type").toLowerCase(Locale.ROOT);
        int kind = type.equals("0") || type.equals("qq") ? 0 : type.equals("1") || type.startsWith("weixin") || type.equals("wechat") ? 1
                : type.equals("3") || type.equals("sina") ? 3 : -1;
        if (kind < 0) throw new Fail("0", "不支持的登录方式");
        String openId = r.text("openId");
        Store.User u = store.userByOpenId(kind, openId);
        if (u == null) {
            String[] names = {"QQ用户", "微信用户", "", "微博用户"};
            u = store.newUser(names[kind] + openId.substring(Math.max(0, openId.length() - 4)));
            u.boundState = kind;
            u.openId = openId;
        }
        r.msg = "登录成功";
        return obj("token", store.issueToken(u.uid), "uid", u.uid);
    }

    private JsonObject validPhone(Req r) throws Fail {
        String phone = phone(r);
        checkSms(r, phone);
        long uid = r.uidOrZero();
        if (uid != 0) store.user(uid).phoneNum = phone;
        r.msg = "验证成功";
        return obj("phoneNum", phone);
    }

    private JsonObject logout(Req r) {
        store.tokens.remove(r.token());
        r.msg = "已退出登录";
        return new JsonObject();
    }

    private JsonObject userJson(Store.User u) {
        int active = 0;
        for (Store.Comment c : store.data.comments) if (c.uid == u.uid) active += 5;
        for (Store.Mark m : store.shares) if (m.uid == u.uid) active += 2;
        return obj("uid", u.uid, "nickName", u.nickName, "headImgUrl", u.headImgUrl, "desc", u.desc,
                "boundState", u.boundState, "phoneNum", u.phoneNum, "level", 1 + active / 100, "activeValue", active);
    }

    private JsonObject updateNickName(Req r) throws Fail {
        Store.User u = store.user(r.uid());
        String nick = r.p("nickName");
        if (nick.isEmpty()) throw new Fail("0", "昵称不能为空！");
        if (nick.length() > 20) throw new Fail("0", "昵称不能超过20个字");
        u.nickName = nick;
        r.msg = "修改成功";
        return obj("nickName", nick);
    }

    private JsonObject updateDesc(Req r) throws Fail {
        Store.User u = store.user(r.uid());
        u.desc = r.p("desc");
        r.msg = "修改成功";
        return obj("desc", u.desc);
    }

    private JsonObject updateHeadImg(Req r) throws Fail {
        Store.User u = store.user(r.uid());
        String key = r.p("key", "headImgKey");
        String data = r.p("headImgBase64");
        if (key.isEmpty() && data.startsWith("data:") && data.contains(";base64,")) {
            Store.Upload f = new Store.Upload();
            f.mime = data.substring(5, data.indexOf(';'));
            try {
                f.bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(";base64,") + 8));
            } catch (IllegalArgumentException e) {
                throw new Fail("0", "图片数据错误");
            }
            key = "head-" + store.randomHex(8);
            store.files.put(key, f);
        }
        if (!store.files.containsKey(key)) throw new Fail("0", "图片不存在");
        u.headImgUrl = origin() + "/files/" + key;
        r.msg = "上传成功";
        return obj("headImgUrl", u.headImgUrl, "result", u.headImgUrl);
    }

    /** A token in Qiniu's form (access key : sign : base64url put policy), which the SDK parses before it uploads. */
    private JsonObject uploadToken(Req r) throws Fail {
        long uid = r.uid();
        String policy = "{\"scope\":\"piujoy\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part is random hex, not Qiniu's signature, which is a URL-safe Base64
        // HMAC-SHA1 of the encoded put policy under the account's secret key. The scope and
        // deadline in this policy are never read again, so Qiniu would refuse an upload for a
        // wrong bucket or an expired deadline, but this server never does.
        String token = "stub:" + store.randomHex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        store.uploadTokens.put(token, uid);
        return obj("token", token);
    }

    /** Qiniu form upload: its reply is plain JSON, not the envelope. */
    private void formUpload(HttpExchange ex, Req r) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", store.randomHex(8));
        // The only check is that uploadToken handed out this token, to any user and with no
        // expiry. Qiniu instead verifies the token's signature against its put policy and refuses
        // a token whose deadline has passed.
        if (!store.uploadTokens.containsKey(r.p("token"))) {
            send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Store.Upload f = r.files.get("file");
        String hash;
        try {
            // This hash is the URL-safe Base64 of the plain SHA-1 digest, without padding. Qiniu's
            // hash is its etag, which for a file of up to 4 MB puts a 0x16 byte in front of the
            // SHA-1 digest. The two values therefore differ for the same bytes: 27 characters here
            // against 28 from Qiniu.
            hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(f.bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String key = r.p("key").isEmpty() ? hash : r.p("key");
        store.files.put(key, f);
        send(ex, 200, "application/json", new Gson().toJson(obj("key", key, "hash", hash)).getBytes(StandardCharsets.UTF_8));
    }

    private void sharePage(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");   // "", "share", kind, id
        String title = null, text = null;
        try {
            long id = Long.parseLong(parts[3]);
            if (parts[2].equals("article") && store.article(id) != null) {
                Store.Article a = store.article(id);
                title = a.title;
                StringBuilder sb = new StringBuilder();
                for (JsonObject c : a.content) if (c.has("str")) sb.append("<p>").append(escape(c.get("str").getAsString())).append("</p>");
                text = sb.toString();
            } else if (parts[2].equals("post") && Store.post(store.data.posts, id) != null) {
                Store.Post p = Store.post(store.data.posts, id);
                title = p.topic;
                text = "<p>" + escape(p.content) + "</p>";
            }
        } catch (RuntimeException ignored) {
            // a malformed path is a 404 like a missing id
        }
        if (title == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + text + "</body></html>";
        send(ex, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- system, invite

    private JsonObject systemConfig(Req r) throws Fail {
        boolean need = store.data.config.needInvite && !store.invitedDevices.contains(r.p("imei"));
        if (need) throw new Fail("-2", "请先输入邀请码");
        return obj("update", store.data.config.update, "needInvite", false);
    }

    private JsonObject verifyInvite(Req r) throws Fail {
        String code = r.p("code", "inviteCode").toUpperCase(Locale.ROOT), device = r.p("imei");
        String usedBy = store.usedInvites.get(code);
        if (!store.data.config.inviteCodes.contains(code) || (usedBy != null && !usedBy.equals(device))) {
            throw new Fail("0", "邀请码无效");
        }
        store.usedInvites.put(code, device);
        store.invitedDevices.add(device);
        r.msg = "验证成功";
        return new JsonObject();
    }

    // ---------------------------------------------------------------- articles

    /** ListBean: what the article lists and search rows read. */
    private JsonObject listItem(Store.Article a) {
        return obj("id", a.id, "title", a.title, "seeCount", a.see_count, "articleSource", a.article_source,
                "artTime", a.art_time, "previewUrl", a.preview_url, "commentCount", store.comments("article", a.id).size());
    }

    private Store.Article article(Req r, String... names) throws Fail {
        Store.Article a = store.article(r.id(names));
        if (a == null) throw new Fail("0", "文章不存在");
        return a;
    }

    private List<Store.Article> sorted(Comparator<Store.Article> order) {
        List<Store.Article> list = new ArrayList<>(store.data.articles);
        list.sort(order);
        return list;
    }

    private static final Comparator<Store.Article> NEWEST = Comparator.comparing((Store.Article a) -> a.art_time).reversed().thenComparing(a -> -a.id);

    private JsonObject indexArticles(Req r) {
        Store.Complain daily = null;
        for (Store.Complain c : store.data.complains) if (daily == null || c.createDate.compareTo(daily.createDate) > 0) daily = c;
        return obj("artList", page(r, sorted(NEWEST), "list", this::listItem), "complain", daily == null || r.page() > 1 ? null : complainJson(daily));
    }

    private JsonObject recommendArticles(Req r) {
        List<Store.Article> list = sorted(Comparator.comparing((Store.Article a) -> -a.see_count).thenComparing(a -> a.id));
        list.removeIf(a -> store.unliked.contains(r.who() + ":" + a.id));
        return obj("artList", page(r, list, "list", this::listItem));
    }

    private JsonObject tagArticles(Req r) {
        String tag = r.p("showTagId", "tagId");
        List<Store.Article> list = sorted(NEWEST);
        if (!tag.isEmpty()) list.removeIf(a -> !hasTag(a, tag));
        return obj("artList", page(r, list, "list", this::listItem));
    }

    private static boolean hasTag(Store.Article a, String tagId) {
        for (Long t : a.tagIds) if (String.valueOf(t).equals(tagId)) return true;
        return String.valueOf(a.show_tag_id).equals(tagId);
    }

    private JsonObject hotTags(Req r) {
        List<Store.Tag> tags = new ArrayList<>(store.data.tags);
        Map<Long, Integer> reads = new HashMap<>();
        for (Store.Article a : store.data.articles) for (Long t : a.tagIds) reads.merge(t, a.see_count, Integer::sum);
        tags.sort(Comparator.comparing((Store.Tag t) -> -reads.getOrDefault(t.id, 0)).thenComparing(t -> t.id));
        return obj("tagList", array(tags.subList(0, Math.min(6, tags.size())), t -> obj("id", t.id, "tagName", t.tagName)));
    }

    private JsonObject getArticle(Req r) throws Fail {
        Store.Article a = article(r, "artId", "articleId");
        a.see_count++;
        long uid = r.uidOrZero();
        if (uid != 0) store.touch(store.history, uid, 1, a.id);
        Store.Tag show = store.tag(a.show_tag_id);
        JsonObject info = obj("artFromUrl", "", "source", a.article_source, "catalog", a.catalog, "auther", a.author,
                "title", a.title, "create_time", 0, "artImageUrl", a.preview_url, "artTime", a.art_time, "art_url", "");
        boolean images = false;
        for (JsonObject c : a.content) images |= c.has("src");
        JsonObject content = obj("artInfo", info, "artContent", obj("content", array(a.content, c -> c)),
                "artTypeInfo", obj("isImage", images ? "True" : "False", "isString", "True", "isVideo", "False"));
        JsonObject article = obj("id", a.id, "title", a.title, "author", a.author, "article_source", a.article_source,
                "catalog", a.catalog, "catalog_id", a.catalog_id, "show_tag", show == null ? "" : show.tagName, "show_tag_id", a.show_tag_id,
                "art_time", a.art_time, "preview_url", a.preview_url, "see_count", a.see_count, "is_show", 1,
                "article_type", a.article_type, "comment_count", store.comments("article", a.id).size(),
                "article_content", new Gson().toJson(content), "isCollect", uid != 0 && store.mark(store.collections, uid, 1, a.id) != null ? 1 : 0);
        JsonArray tags = new JsonArray();
        for (Long id : a.tagIds) {
            Store.Tag t = store.tag(id);
            if (t != null) tags.add(obj("articleTags", array(java.util.Collections.singletonList(t), x -> obj("tagName", x.tagName, "id", x.id))));
        }
        return obj("article", article, "tags", tags);
    }

    private JsonObject relateArticles(Req r) throws Fail {
        Store.Article a = article(r, "artId", "articleId");
        List<Store.Article> list = sorted(NEWEST);
        list.removeIf(b -> b.id == a.id || shared(a, b) == 0);
        list.sort(Comparator.comparing((Store.Article b) -> -shared(a, b)));
        return obj("relateList", array(list.subList(0, Math.min(5, list.size())), this::listItem));
    }

    private static int shared(Store.Article a, Store.Article b) {
        int n = 0;
        for (Long t : a.tagIds) if (b.tagIds.contains(t)) n++;
        return n;
    }

    private JsonObject uploadRead(Req r) throws Fail {
        Store.Article a = article(r, "artId", "articleId");
        long uid = r.uid();
        Store.Mark m = store.mark(store.history, uid, 1, a.id);
        if (m == null) m = store.touch(store.history, uid, 1, a.id);
        try {
            m.readSeconds += Math.max(0, Long.parseLong(r.p("time")));
        } catch (NumberFormatException ignored) {
            // no time sent: the read is still on record
        }
        return obj("readTime", m.readSeconds);
    }

    private JsonObject unlike(Req r) throws Fail {
        store.unliked.add(r.who() + ":" + article(r, "artId", "articleId").id);
        r.msg = "将减少此类推荐";
        return new JsonObject();
    }

    private JsonObject search(Req r) {
        String key = r.p("key", "keyword").toLowerCase(Locale.ROOT), tag = r.p("tagId");
        List<Store.Article> list = sorted(NEWEST);
        list.removeIf(a -> (!tag.isEmpty() && !hasTag(a, tag)) || (!key.isEmpty() && !matches(a, key)) || (tag.isEmpty() && key.isEmpty()));
        return obj("result", array(list, a -> obj("articlesMap", array(java.util.Collections.singletonList(a), this::listItem))));
    }

    private static boolean matches(Store.Article a, String key) {
        if (a.title.toLowerCase(Locale.ROOT).contains(key)) return true;
        for (JsonObject c : a.content) {
            if (c.has("str") && c.get("str").getAsString().toLowerCase(Locale.ROOT).contains(key)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- comments, replies, thumbs-up, reminders

    private JsonObject commentJson(Store.Comment c, Kind k, long viewer) {
        Store.User u = store.user(c.uid);
        JsonObject o = person(u, "nickName", "headImgUrl");
        for (Map.Entry<String, JsonElement> e : obj("id", c.id, k.id, c.id, "uid", c.uid, "comment", c.comment, "content", c.comment,
                "createTime", c.createTime, "createDate", c.createTime, "thumbsUpCount", store.thumbsCount(c.id),
                "isThumbsUp", store.thumbs.contains(viewer + ":" + c.id) ? 1 : 0, "replyCount", store.replies(c.id).size(),
                k.pics, pics(c.pics, c.id)).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private JsonObject replyJson(Store.Comment c, Kind k, long viewer) {
        JsonObject o = commentJson(c, k, viewer);
        o.remove(k.pics);
        o.remove("replyCount");
        String nick = o.get("nickName").getAsString();
        Store.User to = store.user(c.replyToUid);
        return merge(o, obj(k.replyId, c.id, k.id, c.parentId, "commentNickName", nick, "replyNickName", nick,
                "toNickName", to == null ? "" : to.nickName, k.replyPics, pics(c.pics, c.id)));
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static JsonObject person(Store.User u, String nickKey, String headKey) {
        return obj(nickKey, u == null ? "" : u.nickName, headKey, u == null ? "" : u.headImgUrl);
    }

    /** The thread a comment belongs to must exist: article, daily complain, post or forum complain. */
    private String threadTitle(String kind, long id) {
        switch (kind) {
            case "article":
                return store.article(id) == null ? null : store.article(id).title;
            case "complain":
                return store.complain(id) == null ? null : store.complain(id).topic;
            case "post":
                return Store.post(store.data.posts, id) == null ? null : Store.post(store.data.posts, id).topic;
            default:
                return Store.post(store.data.forumComplains, id) == null ? null : Store.post(store.data.forumComplains, id).topic;
        }
    }

    private JsonObject listComments(Req r, Kind k, String targetParam) throws Fail {
        long target = r.id(targetParam, "id");
        if (threadTitle(k.name, target) == null) throw new Fail("0", "内容不存在");
        long viewer = r.uidOrZero();
        return page(r, store.comments(k.name, target), k.list, c -> commentJson(c, k, viewer));
    }

    private JsonObject addComment(Req r, Kind k, String targetParam) throws Fail {
        long uid = r.uid();
        long target = r.id(targetParam, "id");
        if (threadTitle(k.name, target) == null) throw new Fail("0", "内容不存在");
        Store.Comment c = newComment(r, uid, k.name, target, 0);
        r.msg = "评论成功";
        return obj("id", c.id, k.id, c.id);
    }

    private Store.Comment newComment(Req r, long uid, String kind, long target, long parent) throws Fail {
        Store.Comment c = new Store.Comment();
        c.comment = r.text("comment", "content");
        c.id = store.newId();
        c.uid = uid;
        c.kind = kind;
        c.targetId = target;
        c.parentId = parent;
        c.createTime = Store.now();
        c.pics = splitList(r.p("pics", "images"));
        store.data.comments.add(c);
        return c;
    }

    private Store.Comment comment(Req r, String... names) throws Fail {
        Store.Comment c = store.comment(r.id(names));
        if (c == null) throw new Fail("0", "评论不存在");
        return c;
    }

    /** The comment itself, or the comment a reply belongs to. */
    private Store.Comment top(Store.Comment c) {
        return c.parentId == 0 ? c : store.comment(c.parentId);
    }

    private JsonObject listReplies(Req r, String idParam) throws Fail {
        Store.Comment c = top(comment(r, idParam, "commentId", "id"));
        Kind k = KINDS.get(c.kind);
        long viewer = r.uidOrZero();
        return page(r, store.replies(c.id), k.replyList, x -> replyJson(x, k, viewer));
    }

    /** A reply to a comment or to a reply; whoever was answered gets a reminder. */
    private JsonObject addReply(Req r, String idParam) throws Fail {
        long uid = r.uid();
        Store.Comment answered = comment(r, idParam, "commentId", "id");
        Store.Comment top = top(answered);
        Store.Comment c = newComment(r, uid, top.kind, top.targetId, top.id);
        c.replyToUid = answered.uid;
        if (answered.uid != uid) {
            Store.Remind m = new Store.Remind();
            m.id = store.newId();
            m.uid = answered.uid;
            m.commentId = answered.id;
            m.replyId = c.id;
            store.reminds.add(m);
        }
        r.msg = "回复成功";
        return obj("id", c.id, KINDS.get(top.kind).replyId, c.id);
    }

    private JsonObject thumbsUp(Req r, String... idParams) throws Fail {
        long uid = r.uid();
        Store.Comment c = comment(r, idParams);
        if (!store.thumbs.add(uid + ":" + c.id)) r.msg = "已经赞过了";
        return obj("thumbsUpCount", store.thumbsCount(c.id));
    }

    private JsonObject deleteComment(Req r) throws Fail {
        long uid = r.uid();
        Store.Comment c = comment(r, "complainCommentId", "id");
        if (c.uid != uid) throw new Fail("0", "只能删除自己的评论");
        store.data.comments.removeIf(x -> x.id == c.id || x.parentId == c.id);
        r.msg = "删除成功";
        return obj("id", c.id);
    }

    private JsonObject loadReminds(Req r) throws Fail {
        long uid = r.uid();
        List<Store.Remind> list = new ArrayList<>();
        for (Store.Remind m : store.reminds) {
            if (m.uid == uid && store.comment(m.replyId) != null) list.add(0, m);
        }
        Store.Remind firstSeen = null;
        for (Store.Remind m : list) {
            if (m.viewed) {
                firstSeen = m;
                break;
            }
        }
        Store.Remind marker = firstSeen;
        List<Store.Remind> shown = new ArrayList<>();
        JsonObject body = page(r, list, "userMsgRemindMapList", m -> {
            shown.add(m);
            return remindJson(m, uid, m == marker);
        });
        for (Store.Remind m : shown) m.viewed = true;
        return body;
    }

    private JsonObject remindJson(Store.Remind m, long uid, boolean historyFromThis) {
        Store.Comment reply = store.comment(m.replyId), answered = store.comment(m.commentId), top = top(reply);
        Store.User from = store.user(reply.uid);
        return obj("id", m.id, "type", KINDS.get(top.kind).type, "commentId", top.id, "commentReplyId", reply.id,
                "commentContent", answered == null ? "" : answered.comment, "commentReplyContent", reply.comment,
                "commentReplyTime", reply.createTime, "replyNickName", from == null ? "" : from.nickName,
                "replyHeadImgUrl", from == null ? "" : from.headImgUrl, "themeTitle", threadTitle(top.kind, top.targetId),
                "themeId", top.targetId, "thumbsUpCount", store.thumbsCount(reply.id), "isThumbsUp", store.thumbs.contains(uid + ":" + reply.id),
                "isView", m.viewed ? 1 : 0, "isHistory", m.viewed ? 1 : 0, "historyFromThis", historyFromThis ? 1 : 0);
    }

    private JsonObject deleteReminds(Req r) throws Fail {
        long uid = r.uid();
        List<Long> ids = r.ids("ids", "id");
        store.reminds.removeIf(m -> m.uid == uid && ids.contains(m.id));
        r.msg = "删除成功";
        return new JsonObject();
    }

    // ---------------------------------------------------------------- the daily complain

    private JsonObject complainJson(Store.Complain c) {
        return obj("id", c.id, "uid", c.uid, "topic", c.topic, "content", c.content, "bgSrc", c.bgSrc,
                "imageList", pics(c.images, c.id), "replyCount", store.comments("complain", c.id).size(),
                "createDate", c.createDate);
    }

    // ---------------------------------------------------------------- collections, history, shares

    private static int type(Req r) {
        return "2".equals(r.p("type")) ? 2 : 1;
    }

    /** ArtListBean (and CollectionBean): an article, or a forum post for type 2. */
    private JsonObject markJson(Store.Mark m) {
        if (m.type == 2) {
            Store.Post p = Store.post(store.data.posts, m.targetId);
            Store.GameBar b = p == null ? null : store.gameBar(p.gameBarId);
            return obj("artId", m.targetId, "id", m.targetId, "type", 2, "title", p == null ? "" : p.topic,
                    "seeCount", p == null ? 0 : p.viewCount, "artSource", b == null ? "" : b.name, "articleSource", b == null ? "" : b.name,
                    "createTime", m.time, "artTime", p == null ? "" : p.createTime, "previewUrl", p == null ? "" : first(p.pics));
        }
        Store.Article a = store.article(m.targetId);
        return obj("artId", m.targetId, "id", m.targetId, "type", 1, "title", a.title, "seeCount", a.see_count,
                "artSource", a.article_source, "articleSource", a.article_source, "createTime", m.time,
                "artTime", a.art_time, "previewUrl", a.preview_url, "readTime", m.readSeconds);
    }

    private JsonObject addCollection(Req r) throws Fail {
        long uid = r.uid();
        int type = type(r);
        List<Long> ids = r.ids("artIds", "articleId", "artId", "postId");
        int added = 0;
        for (Long id : ids) {
            if (type == 2 ? Store.post(store.data.posts, id) != null : store.article(id) != null) {
                store.touch(store.collections, uid, type, id);
                added++;
            }
        }
        if (added == 0) throw new Fail("0", "收藏失败，内容不存在");
        r.msg = "收藏成功";
        return obj("count", added);
    }

    private JsonObject listCollections(Req r) throws Fail {
        JsonObject body = listMarks(r, store.collections, type(r));
        body.add("collectionList", body.get("artList"));
        return body;
    }

    private JsonObject listMarks(Req r, List<Store.Mark> list, int type) throws Fail {
        return page(r, store.marks(list, r.uid(), type), "artList", this::markJson);
    }

    private JsonObject deleteMarks(Req r, List<Store.Mark> list, String msg) throws Fail {
        long uid = r.uid();
        int type = type(r);
        List<Long> ids = r.ids("artIds", "articleId", "artId", "postId", "ids");
        if (ids.isEmpty()) throw new Fail("0", "参数错误: artIds");
        list.removeIf(m -> m.uid == uid && m.type == type && ids.contains(m.targetId));
        r.msg = msg;
        return new JsonObject();
    }

    private JsonObject recordShare(Req r) throws Fail {
        long uid = r.uid();
        long id = type(r) == 2 ? post(r).id : article(r, "artId", "articleId").id;
        store.touch(store.shares, uid, type(r), id).sharedType = r.p("sharedType");
        r.msg = "分享成功";
        return new JsonObject();
    }

    // ---------------------------------------------------------------- games and their forums

    private boolean follows(String what, long uid, long id) {
        return store.follows.contains(what + ":" + uid + ":" + id);
    }

    private int followers(String what, long id) {
        int n = 0;
        for (String f : store.follows) if (f.startsWith(what + ":") && f.endsWith(":" + id)) n++;
        return n;
    }

    /** CommendGameVo.GameBean: ids as strings, flags "1"/"0", tags and pictures as text and as lists. */
    private JsonObject gameJson(Store.Game g, long viewer) {
        return obj("id", String.valueOf(g.id), "name", g.name, "thumbnailPic", g.thumbnailPic, "gamePlatform", g.gamePlatform,
                "supportPlatform", g.supportPlatform, "heatDegree", g.heatDegree, "publishDate", g.publishDate,
                "briefIntroduction", g.briefIntroduction, "website", g.website,
                "gameBarId", g.gameBarId == 0 ? "" : String.valueOf(g.gameBarId),
                "isInterest", follows("game", viewer, g.id) ? "1" : "0",
                "isGameBarCollect", g.gameBarId != 0 && follows("bar", viewer, g.gameBarId) ? "1" : "0",
                "interestCount", followers("game", g.id),
                "gameTag", String.join(",", g.gameTag), "briefPic", String.join(",", g.briefPic),
                "_gameTag", array(g.gameTag, JsonPrimitive::new), "_briefPic", array(g.briefPic, JsonPrimitive::new));
    }

    private JsonObject updateInterest(Req r) throws Fail {
        long uid = r.uid();
        Store.Game g = store.game(r.id("gameId", "id"));
        if (g == null) throw new Fail("0", "游戏不存在");
        boolean follow = !"2".equals(r.p("type", "flag")) && !"0".equals(r.p("type", "flag"));
        String key = "game:" + uid + ":" + g.id;
        if (follow) store.follows.add(key);
        else store.follows.remove(key);
        r.msg = follow ? "关注成功" : "已取消关注";
        return obj("isInterest", follow ? "1" : "0");
    }

    private Store.GameBar gameBar(Req r) throws Fail {
        Store.GameBar b = store.gameBar(r.id("gameBarId", "gameForumId", "id"));
        if (b == null) throw new Fail("0", "游吧未开放");
        return b;
    }

    private JsonObject barJson(Store.GameBar b, long viewer) {
        int posts = 0, complains = 0, videos = 0;
        for (Store.Post p : store.data.posts) if (p.gameBarId == b.id) posts++;
        for (Store.Post p : store.data.forumComplains) if (p.gameBarId == b.id) complains++;
        for (Store.Video v : store.data.videos) if (v.gameBarId == b.id) videos++;
        return obj("id", String.valueOf(b.id), "gameId", String.valueOf(b.gameId), "name", b.name, "icon", b.icon, "intro", b.intro,
                "interestCount", followers("bar", b.id), "isInterest", follows("bar", viewer, b.id) ? "1" : "0",
                "postCount", posts, "complainCount", complains, "videoCount", videos);
    }

    private JsonObject setForumFollow(Req r) throws Fail {
        long uid = r.uid();
        Store.GameBar b = gameBar(r);
        String v = r.p("follow", "isFollow", "type").toLowerCase(Locale.ROOT);
        boolean follow = v.equals("true") || v.equals("1");
        String key = "bar:" + uid + ":" + b.id;
        if (follow) store.follows.add(key);
        else store.follows.remove(key);
        r.msg = follow ? "关注成功" : "已取消关注";
        return obj("isInterest", follow ? "1" : "0", "interestCount", followers("bar", b.id));
    }

    private JsonObject publish(Req r) throws Fail {
        long uid = r.uid();
        Store.GameBar b = gameBar(r);
        String type = r.p("type").toUpperCase(Locale.ROOT);
        Store.Post p = new Store.Post();
        p.content = r.text("content", "comment");
        p.topic = r.p("topic", "title");
        if (p.topic.isEmpty()) p.topic = p.content.length() > 20 ? p.content.substring(0, 20) : p.content;
        p.id = store.newId();
        p.gameBarId = b.id;
        p.uid = uid;
        p.createTime = Store.now();
        p.pics = splitList(r.p("pics", "images"));
        p.displayPic = first(p.pics);
        boolean complain = type.contains("COMPLAIN") || type.equals("2");
        (complain ? store.data.forumComplains : store.data.posts).add(p);
        r.msg = "发布成功";
        return obj("id", p.id, "type", complain ? "GAME_FORUM_COMPLAIN" : "GAME_FORUM_POST");
    }

    private static List<Store.Post> newestFirst(List<Store.Post> all, long barId) {
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : all) if (p.gameBarId == barId) out.add(0, p);
        return out;
    }

    private Store.Post post(Req r) throws Fail {
        Store.Post p = Store.post(store.data.posts, r.id("postId", "id"));
        if (p == null) throw new Fail("0", "帖子不存在");
        return p;
    }

    /** GameForumPostVo.GameForumPostBean */
    private JsonObject postJson(Store.Post p) {
        return merge(person(store.user(p.uid), "nickName", "headImgUrl"), obj("id", String.valueOf(p.id), "gameBarId", String.valueOf(p.gameBarId),
                "uid", p.uid, "topic", p.topic, "content", p.content, "shareImg", first(p.pics), "picList", pics(p.pics, p.id),
                "createTime", p.createTime, "viewCount", p.viewCount, "replyCount", store.comments("post", p.id).size()));
    }

    /** GameForumComplainVo.GameForumComplainBean */
    private JsonObject forumComplainJson(Store.Post p) {
        Store.User u = store.user(p.uid);
        Store.GameBar b = store.gameBar(p.gameBarId);
        JsonArray pics = pics(p.pics, p.id);
        for (JsonElement e : pics) e.getAsJsonObject().addProperty("complainId", String.valueOf(p.id));
        return obj("complainId", String.valueOf(p.id), "id", String.valueOf(p.id), "topic", p.topic, "content", p.content,
                "displayPic", p.displayPic == null ? first(p.pics) : p.displayPic, "complainPicList", pics,
                "author", u == null ? "" : u.nickName, "uid", String.valueOf(p.uid), "gamebarId", String.valueOf(p.gameBarId),
                "gamebarName", b == null ? "" : b.name, "viewCount", p.viewCount,
                "replyCount", store.comments("forumComplain", p.id).size(), "createDate", p.createTime);
    }

    private JsonObject listVideos(Req r) throws Fail {
        long bar = gameBar(r).id;
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : store.data.videos) if (v.gameBarId == bar) list.add(0, v);
        return page(r, list, "videoList", v -> merge(person(store.user(v.uid), "nickName", "headImgUrl"), obj("id", String.valueOf(v.id),
                "gameBarId", String.valueOf(v.gameBarId), "title", v.title, "coverUrl", v.coverUrl, "videoUrl", v.videoUrl,
                "duration", v.duration, "viewCount", v.viewCount, "createTime", v.createTime)));
    }

    private JsonObject followedGames(Req r) throws Fail {
        long uid = r.uid();
        List<Store.Game> list = new ArrayList<>();
        for (Store.Game g : store.data.games) if (follows("game", uid, g.id)) list.add(g);
        return page(r, list, "gameList", g -> gameJson(g, uid));
    }

    private JsonObject followedBars(Req r) throws Fail {
        long uid = r.uid();
        List<Store.GameBar> list = new ArrayList<>();
        for (Store.GameBar b : store.data.gameBars) if (follows("bar", uid, b.id)) list.add(b);
        return page(r, list, "gameBarList", b -> barJson(b, uid));
    }

    private JsonObject followedSources(Req r) throws Fail {
        Store.User u = store.user(r.uid());
        return page(r, u.followSources, "sourceList", name -> {
            List<Store.Article> articles = sourceArticles(Collections.singletonList(name));
            return obj("name", name, "icon", articles.isEmpty() ? "" : articles.get(0).preview_url, "intro", articles.size() + "篇文章");
        });
    }

    private List<Store.Article> sourceArticles(List<String> sources) {
        List<Store.Article> list = sorted(NEWEST);
        list.removeIf(a -> !sources.contains(a.article_source));
        return list;
    }
}
