/*
 * Stand-in backend (not the app's code): the in-memory state of StubServer.
 * Seeded from the data file (data only: users, tags, articles, complains, comments, games, game
 * forums, posts, forum complains, videos); everything the app does at run time (codes, tokens,
 * comments, thumbs-up, collections, history, shares, follows, reminders, uploads) lives here
 * until the server stops. Counts, pages and flags are not stored: StubServer computes them.
 */
package com.weldalin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    // ---- the data file's shape (Gson fills these fields by name) ----

    static final class Config {
        boolean needInvite;
        List<String> inviteCodes = new ArrayList<>();
        JsonObject update = new JsonObject();
    }

    static final class User {
        long uid;
        String nickName, headImgUrl = "", desc = "", phoneNum = "";
        int boundState = 2;          // 0 QQ, 1 WeChat, 2 phone, 3 Sina (as ui/mine/MineAccountActivity reads it)
        String openId;               // third-party identity, with boundState as its type
        List<String> followSources = new ArrayList<>();   // article sources (Article.article_source) followed
    }

    static final class Tag {
        long id;
        String tagName;
    }

    static final class Article {
        long id, catalog_id, show_tag_id;
        String title, author, article_source, catalog, art_time, preview_url;
        int see_count, article_type = 1;
        List<Long> tagIds = new ArrayList<>();
        List<JsonObject> content = new ArrayList<>();   // {"str": text} or {"src", "type":"image", "width"}
    }

    static final class Complain {          // the daily complain ("每日一喷")
        long id, uid;
        String topic, content, bgSrc, createDate;
        List<String> images = new ArrayList<>();
    }

    /** A comment on a thread, or (parentId != 0) a reply to a comment. Ids are unique across all kinds. */
    static final class Comment {
        long id, targetId, parentId, uid, replyToUid;
        String kind, comment, createTime;
        List<String> pics = new ArrayList<>();
    }

    static final class Game {
        long id, gameBarId;           // gameBarId 0: the game has no forum
        String name, thumbnailPic, gamePlatform, supportPlatform, heatDegree, publishDate, briefIntroduction, website;
        List<String> gameTag = new ArrayList<>(), briefPic = new ArrayList<>();
    }

    static final class GameBar {
        long id, gameId;
        String name, icon, intro;
    }

    /** A forum post, or a forum complain (same shape, separate lists). */
    static final class Post {
        long id, gameBarId, uid;
        String topic, content, displayPic, createTime;
        int viewCount;
        List<String> pics = new ArrayList<>();
    }

    static final class Video {
        long id, gameBarId, uid;
        String title, coverUrl, videoUrl, createTime;
        int duration, viewCount;
    }

    static final class Thumb {
        long uid, id;
    }

    /** What the data file holds. */
    static final class Data {
        Config config = new Config();
        List<User> users = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Complain> complains = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Game> games = new ArrayList<>();
        List<GameBar> gameBars = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Post> forumComplains = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        List<Thumb> thumbs = new ArrayList<>();
    }

    // ---- run-time records ----

    /** A collection (type 1 article, 2 forum post), a history entry or a share of a user. */
    static final class Mark {
        long uid, targetId, readSeconds;
        int type = 1;
        String time, sharedType;
    }

    /** "Someone replied to you": the reply is looked up when listed. */
    static final class Remind {
        long id, uid, commentId, replyId;   // commentId: the comment or reply that was answered
        boolean viewed;
    }

    static final class Upload {
        String mime;
        byte[] bytes;
    }

    final Data data;
    final Map<String, String> smsCodes = new HashMap<>();       // phone -> last code sent
    final Map<String, Long> tokens = new HashMap<>();           // token -> uid
    final Set<String> thumbs = new HashSet<>();                 // uid + ":" + comment id
    final List<Mark> collections = new ArrayList<>(), history = new ArrayList<>(), shares = new ArrayList<>();
    final Set<String> follows = new HashSet<>();                // "game:" / "bar:" + uid + ":" + id
    final Set<String> unliked = new HashSet<>();                // who + ":" + article id
    final List<Remind> reminds = new ArrayList<>();
    final Map<String, Long> uploadTokens = new HashMap<>();     // upload token -> uid
    final Map<String, Upload> files = new HashMap<>();          // upload key -> file
    final Map<String, String> usedInvites = new HashMap<>();    // invite code -> device
    final Set<String> invitedDevices = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId;

    Store(Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        }
        long max = 0;
        for (User u : data.users) max = Math.max(max, u.uid);
        for (Comment c : data.comments) max = Math.max(max, c.id);
        for (Post p : data.posts) max = Math.max(max, p.id);
        for (Post p : data.forumComplains) max = Math.max(max, p.id);
        for (Thumb t : data.thumbs) thumbs.add(t.uid + ":" + t.id);
        nextId = max + 1;
    }

    long newId() {
        return nextId++;
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String issueToken(long uid) {
        String token = randomHex(16);
        tokens.put(token, uid);
        return token;
    }

    // ---- look-ups (null when absent) ----

    User user(long uid) {
        for (User u : data.users) if (u.uid == uid) return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : data.users) if (phone.equals(u.phoneNum)) return u;
        return null;
    }

    User userByOpenId(int type, String openId) {
        for (User u : data.users) if (u.boundState == type && openId.equals(u.openId)) return u;
        return null;
    }

    User newUser(String nickName) {
        User u = new User();
        u.uid = newId();
        u.nickName = nickName;
        data.users.add(u);
        return u;
    }

    Tag tag(long id) {
        for (Tag t : data.tags) if (t.id == id) return t;
        return null;
    }

    Article article(long id) {
        for (Article a : data.articles) if (a.id == id) return a;
        return null;
    }

    Complain complain(long id) {
        for (Complain c : data.complains) if (c.id == id) return c;
        return null;
    }

    Comment comment(long id) {
        for (Comment c : data.comments) if (c.id == id) return c;
        return null;
    }

    Game game(long id) {
        for (Game g : data.games) if (g.id == id) return g;
        return null;
    }

    GameBar gameBar(long id) {
        for (GameBar b : data.gameBars) if (b.id == id) return b;
        return null;
    }

    static Post post(List<Post> list, long id) {
        for (Post p : list) if (p.id == id) return p;
        return null;
    }

    /** Top-level comments of a thread, newest first. */
    List<Comment> comments(String kind, long targetId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : data.comments) {
            if (c.parentId == 0 && c.kind.equals(kind) && c.targetId == targetId) out.add(0, c);
        }
        return out;
    }

    /** Replies to a comment, oldest first. */
    List<Comment> replies(long commentId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : data.comments) if (c.parentId == commentId) out.add(c);
        return out;
    }

    int thumbsCount(long id) {
        int n = 0;
        String suffix = ":" + id;
        for (String t : thumbs) if (t.endsWith(suffix)) n++;
        return n;
    }

    Mark mark(List<Mark> list, long uid, int type, long targetId) {
        for (Mark m : list) if (m.uid == uid && m.type == type && m.targetId == targetId) return m;
        return null;
    }

    /** Adds or refreshes a mark and moves it to the end (lists show the newest first). */
    Mark touch(List<Mark> list, long uid, int type, long targetId) {
        Mark m = mark(list, uid, type, targetId);
        if (m == null) {
            m = new Mark();
            m.uid = uid;
            m.type = type;
            m.targetId = targetId;
        } else {
            list.remove(m);
        }
        m.time = now();
        list.add(m);
        return m;
    }

    /** The marks of one user and type, newest first. */
    List<Mark> marks(List<Mark> list, long uid, int type) {
        List<Mark> out = new ArrayList<>();
        for (Mark m : list) if (m.uid == uid && m.type == type) out.add(0, m);
        return out;
    }
}
