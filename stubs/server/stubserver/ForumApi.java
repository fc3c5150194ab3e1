// Stand-in: replacement for the forum server and its info (article) API, which cannot be had here.
// It answers the requests of com.brasanix.forum.android.api.BaseRestfulApiRequester (form POSTs to
// /forum/... and /info/..., JSON back) from an in-memory store seeded from the "forum" and "info"
// keys of stubs/seed.json. Info articles are topics of the forum store, so replies, favourites and
// share counts of articles are those of their topics.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class ForumApi implements StubServer.Api {

    /** Thrown by a handler to answer {"rs":0,"errcode":code}. */
    static class Failure extends RuntimeException {
        final String code;

        Failure(String code) {
            super(code);
            this.code = code;
        }
    }

    interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    /** One request: its parameters and the user of its session token (null when logged out). */
    class Request {
        final Map<String, String> params;
        final User user;
        final String ip;

        Request(Map<String, String> params, String ip) {
            this.params = params;
            this.user = users.get(tokens.get(params.get("token")));
            this.ip = ip;
        }

        User login() {
            if (user == null) {
                throw new Failure("not_login");
            }
            return user;
        }

        String str(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new Failure("request_parameter");
            }
            return value;
        }

        long num(String name) {
            try {
                return Long.parseLong(str(name));
            } catch (NumberFormatException e) {
                throw new Failure("request_parameter");
            }
        }

        double real(String name) {
            try {
                return Double.parseDouble(str(name));
            } catch (NumberFormatException e) {
                throw new Failure("request_parameter");
            }
        }
    }

    static class User {
        long id;
        String name, email, password, nickname, icon, location = "", ip;
        int role, gender, level, status = 1;
        boolean deleted, closed;
        Double longitude, latitude;
        /** The newest reply id the user has seen in its reply and in its @ notice list. */
        long replyRead, atRead;
        Set<Long> blacks = new HashSet<>(), moderates = new HashSet<>();
        /** When the user registered; the users it follows, with when it followed each. */
        long registerTime;
        Map<Long, Long> follows = new HashMap<>();
    }

    static class Topic {
        long id, boardId, userId, createDate, lastReplyDate, repostOf;
        String title, location = "", picPath = "";
        JSONArray content;
        int hits, top, essence, status = 1, shareNum;
        JSONArray pollItems;
        long pollDeadline;
        Map<Long, Integer> votes = new HashMap<>();
        JSONObject article;
    }

    static class Reply {
        long id, topicId, userId, toReplyId, date;
        JSONArray content;
        boolean quote;
        int status = 1;
        String location = "";
    }

    /** A ban (type 4) or shield (type 1) of a user in a board (0: every board) until a time. */
    static class Sanction {
        int type;
        long userId, boardId, until;
        String reason;
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, JSONObject> categories = new LinkedHashMap<>();
    private final Map<Long, JSONObject> boards = new LinkedHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, Reply> replies = new LinkedHashMap<>();
    private final Map<Long, JSONObject> annos = new LinkedHashMap<>();
    private final Map<Long, LinkedHashMap<Long, Long>> favorites = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<Sanction> sanctions = new ArrayList<>();
    private final Set<String> closedIps = new HashSet<>();
    /** Uploaded bytes (post pictures and audio, icons, message sounds) by their path under baseUrl. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private JSONObject about;
    private String forumKey;
    private long forumId, nextId;
    private int hbTime;

    private final String baseUrl = "http://127.0.0.1:" + StubServer.PORT + "/forum/img/";

    @Override
    public synchronized void reset(JSONObject seed) throws Exception {
        users.clear();
        tokens.clear();
        categories.clear();
        boards.clear();
        topics.clear();
        replies.clear();
        annos.clear();
        favorites.clear();
        messages.clear();
        reports.clear();
        sanctions.clear();
        closedIps.clear();
        uploads.clear();
        JSONObject forum = seed.optJSONObject("forum");
        if (forum == null) {
            return;
        }
        forumKey = forum.getString("forum_key");
        forumId = forum.getLong("forum_id");
        hbTime = forum.optInt("hb_time", 15000);
        about = forum.getJSONObject("about");
        nextId = 10000;
        long now = System.currentTimeMillis();
        for (JSONObject u : objects(forum.getJSONArray("users"))) {
            User user = new User();
            user.id = u.getLong("id");
            user.name = u.optString("name", null);
            user.email = u.optString("email", null);
            user.password = md5(u.getString("password"));
            user.nickname = u.getString("nickname");
            user.icon = u.optString("icon");
            user.role = u.optInt("role", 1);
            user.gender = u.optInt("gender", -1);
            user.level = u.optInt("level", 1);
            user.location = u.optString("location");
            if (u.has("longitude")) {
                user.longitude = u.getDouble("longitude");
                user.latitude = u.getDouble("latitude");
            }
            user.registerTime = u.getLong("register_time");
            for (JSONObject follow : objects(u.optJSONArray("follows"))) {
                user.follows.put(follow.getLong("id"), follow.getLong("time"));
            }
            user.replyRead = user.atRead = nextId;
            users.put(user.id, user);
        }
        for (JSONObject category : objects(forum.getJSONArray("categories"))) {
            categories.put(category.getLong("id"), category);
            for (JSONObject board : objects(category.getJSONArray("boards"))) {
                board.put("category_id", category.getLong("id"));
                boards.put(board.getLong("id"), board);
                for (long m : longs(board.optJSONArray("moderators"))) {
                    users.get(m).moderates.add(board.getLong("id"));
                }
            }
        }
        for (JSONObject t : objects(forum.getJSONArray("topics"))) {
            addTopic(t);
        }
        JSONObject info = seed.optJSONObject("info");
        for (JSONObject a : objects(info == null ? null : info.optJSONArray("articles"))) {
            addTopic(a).article = a;
        }
        for (JSONObject r : objects(forum.getJSONArray("replies"))) {
            Reply reply = new Reply();
            reply.id = r.getLong("id");
            reply.topicId = r.getLong("topic_id");
            reply.userId = r.getLong("user_id");
            reply.toReplyId = r.optLong("to_reply_id", -1);
            reply.quote = reply.toReplyId > 0;
            reply.date = r.getLong("date");
            reply.content = r.getJSONArray("content");
            replies.put(reply.id, reply);
            Topic topic = topics.get(reply.topicId);
            topic.lastReplyDate = Math.max(topic.lastReplyDate, reply.date);
        }
        for (JSONObject anno : objects(forum.getJSONArray("announcements"))) {
            annos.put(anno.getLong("id"), anno);
        }
        JSONArray favoriteSeed = forum.optJSONArray("favorites");
        for (int i = 0; favoriteSeed != null && i < favoriteSeed.length(); i++) {
            JSONArray f = favoriteSeed.getJSONArray(i);
            favorites.computeIfAbsent(f.getLong(0), k -> new LinkedHashMap<>()).put(f.getLong(1), now);
        }
        for (JSONObject o : objects(forum.optJSONArray("messages"))) {
            JSONObject m = new JSONObject(o.toString());
            m.put("delivered", false);
            messages.add(m);
        }
    }

    private Topic addTopic(JSONObject t) throws Exception {
        Topic topic = new Topic();
        topic.id = t.getLong("topic_id");
        topic.boardId = t.getLong("board_id");
        topic.userId = t.getLong("user_id");
        topic.title = t.getString("title");
        topic.content = t.getJSONArray("content");
        topic.createDate = t.getLong("create_time");
        topic.lastReplyDate = topic.createDate;
        topic.hits = t.optInt("hits");
        topic.top = t.optInt("top");
        topic.essence = t.optInt("essence");
        topic.status = t.optInt("status", 1);
        topic.shareNum = t.optInt("share_num");
        topic.repostOf = t.optLong("repost_topic_id");
        JSONObject poll = t.optJSONObject("poll");
        if (poll != null) {
            topic.pollItems = poll.getJSONArray("items");
            topic.pollDeadline = poll.getLong("deadline");
            JSONArray votes = poll.optJSONArray("votes");
            for (int i = 0; votes != null && i < votes.length(); i++) {
                JSONArray vote = votes.getJSONArray(i);
                topic.votes.put(vote.getLong(0), vote.getInt(1));
            }
        }
        for (JSONObject b : objects(topic.content)) {
            if (b.optInt("type") == 1 && topic.picPath.isEmpty()) {
                topic.picPath = b.getString("infor");
            }
        }
        topics.put(topic.id, topic);
        return topic;
    }

    @Override
    public void register(HttpServer http) {
        http.createContext("/forum/img/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] upload = upload(path.substring("/forum/img/".length()));
            if (upload != null) {
                StubServer.send(ex, 200, path.endsWith(".amr") ? "audio/amr" : "image/jpeg", upload);
            } else {
                StubServer.sendImage(ex, 240, 320);
            }
        });
        on(http, "/forum/user/login.do", this::login);
        on(http, "/forum/user/register.do", this::register);
        on(http, "/forum/user/logout.do", r -> {
            tokens.remove(r.params.get("token"));
            return ok();
        });
        on(http, "/forum/user/userInfo.do", this::userInfo);
        on(http, "/forum/user/fanList.do", r -> users(fansOf(user(r.num("userId")).id), r));
        on(http, "/forum/user/followList.do", r -> users(user(r.num("userId")).follows.keySet(), r));
        on(http, "/forum/user/recommendList.do", this::recommendList);
        on(http, "/forum/user/follow.do", r -> follow(r, true));
        on(http, "/forum/user/unfollow.do", r -> follow(r, false));
        on(http, "/forum/user/black.do", this::black);
        on(http, "/forum/user/surround.do", this::surround);
        on(http, "/forum/user/forgetPassword.do", this::forgetPassword);
        on(http, "/forum/user/resetPassword.do", r -> {
            user(r.num("userId")).password = r.str("password");
            return ok();
        });
        on(http, "/forum/user/uploadIcon.do", r -> {
            User user = r.login();
            user.icon = "icon/" + user.id + ".jpg";
            uploads.put(user.icon, Base64.getMimeDecoder().decode(r.str("icon")));
            return ok().put("icon_url", baseUrl + user.icon);
        });
        on(http, "/forum/board/list.do", this::boardList);
        on(http, "/forum/posts/topicList.do", this::topicList);
        on(http, "/forum/posts/topicContent.do", r -> {
            Topic topic = topic(r.num("topicId"));
            JSONObject answer = topicJson(topic, r.user, true).put("rs", 1).put("baseurl", baseUrl);
            return answer;
        });
        on(http, "/forum/posts/postsList.do", this::postsList);
        on(http, "/forum/posts/anno.do", r -> {
            JSONObject anno = annos.get(r.num("annoId"));
            if (anno == null || anno.getLong("board_id") != r.num("boardId")) {
                throw new Failure("anno_not_exist");
            }
            return annoJson(anno).put("content", anno.getJSONArray("content")).put("rs", 1).put("baseurl", baseUrl);
        });
        on(http, "/forum/posts/reply.do", this::reply);
        on(http, "/forum/posts/userReplyList.do", this::userReplyList);
        on(http, "/forum/posts/userTopicList.do", this::userTopicList);
        on(http, "/forum/posts/userFeeds.do", this::userFeeds);
        on(http, "/forum/posts/search.do", r -> {
            long boardId = r.num("boardId");
            return topicPage(search(t -> boardId == 0 || t.boardId == boardId, r.str("keyword")), r);
        });
        on(http, "/forum/posts/poll.do", this::poll);
        on(http, "/forum/posts/publish.do", this::publish);
        on(http, "/forum/posts/publishAnno.do", this::publishAnno);
        on(http, "/forum/posts/upload.do", this::upload);
        on(http, "/forum/posts/deleteTopic.do", r -> {
            Topic topic = topic(r.num("topicId"));
            mayDelete(r.login(), topic.userId, topic.boardId);
            topic.status = 0;
            return ok();
        });
        on(http, "/forum/posts/deleteReply.do", r -> {
            Reply reply = replies.get(r.num("replyPostsId"));
            if (reply == null || reply.status == 0) {
                throw new Failure("reply_not_exist");
            }
            mayDelete(r.login(), reply.userId, topic(reply.topicId).boardId);
            reply.status = 0;
            return ok();
        });
        on(http, "/forum/favor/add.do", r -> {
            Topic topic = topic(r.num("topicId"));
            if (favorites.computeIfAbsent(r.login().id, k -> new LinkedHashMap<>()).putIfAbsent(topic.id,
                    System.currentTimeMillis()) != null) {
                throw new Failure("favor_exists");
            }
            return ok();
        });
        on(http, "/forum/favor/del.do", r -> {
            if (favorites.getOrDefault(r.login().id, new LinkedHashMap<>()).remove(r.num("topicId")) == null) {
                throw new Failure("favor_not_exist");
            }
            return ok();
        });
        on(http, "/forum/favor/list.do", r -> {
            List<Topic> list = new ArrayList<>();
            for (long topicId : favorites.getOrDefault(r.login().id, new LinkedHashMap<>()).keySet()) {
                Topic topic = topics.get(topicId);
                if (topic.status != 0) {
                    list.add(0, topic);
                }
            }
            return topicPage(list, r);
        });
        on(http, "/forum/share/add.do", r -> {
            topic(r.num("topicId")).shareNum++;
            return ok();
        });
        on(http, "/forum/report/add.do", r -> {
            User user = r.login();
            int type = (int) r.num("type");
            long oid = r.num("oid");
            for (JSONObject report : reports) {
                if (report.getLong("user_id") == user.id && report.getInt("type") == type && report.getLong("oid") == oid) {
                    throw new Failure("already_report");
                }
            }
            reports.add(new JSONObject().put("user_id", user.id).put("type", type).put("oid", oid)
                    .put("reason", r.str("reason")).put("date", System.currentTimeMillis()));
            return ok();
        });
        on(http, "/forum/manage/bannedShielded.do", this::bannedShielded);
        on(http, "/forum/manage/cancelBannedShielded.do", this::cancelBannedShielded);
        on(http, "/forum/manage/bannedShieldedList.do", this::bannedShieldedList);
        on(http, "/forum/manage/reportList.do", this::reportList);
        on(http, "/forum/manage/cancelReport.do", this::cancelReport);
        on(http, "/forum/manage/moderatorBoards.do", this::moderatorBoards);
        on(http, "/forum/manage/setModerator.do", this::setModerator);
        on(http, "/forum/manage/topic.do", this::manageTopic);
        on(http, "/forum/message/heartBeat.do", this::heartBeat);
        on(http, "/forum/message/replyNotice.do", r -> notices(r, false));
        on(http, "/forum/message/atNotice.do", r -> notices(r, true));
        on(http, "/forum/message/userList.do", this::msgUserList);
        on(http, "/forum/message/list.do", this::messageList);
        on(http, "/forum/message/send.do", this::sendMessage);
        on(http, "/forum/about.do", r -> new JSONObject(about.toString()).put("rs", 1));
        on(http, "/info/topicList.do", this::infoTopicList);
        on(http, "/info/post.do", this::infoPost);
    }

    private void on(HttpServer http, String path, Handler handler) {
        http.createContext(path, ex -> {
            JSONObject answer;
            try {
                Map<String, String> params = StubServer.params(ex);
                synchronized (this) {
                    if (!forumKey.equals(params.get("forumKey"))) {
                        throw new Failure("key_invalid");
                    }
                    answer = handler.handle(new Request(params, ex.getRemoteAddress().getAddress().getHostAddress()));
                }
            } catch (Failure f) {
                answer = failure(f.code);
            } catch (Exception e) {
                e.printStackTrace();
                answer = failure("remote_server");
            }
            StubServer.sendJson(ex, answer);
        });
    }

    /** The reports made, for a test to check one. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    private static JSONObject ok() {
        try {
            return new JSONObject().put("rs", 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject failure(String code) {
        try {
            return new JSONObject().put("rs", 0).put("errcode", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users

    private JSONObject login(Request r) throws Exception {
        String account = r.str("account");
        for (User user : users.values()) {
            if ((account.equals(user.name) || account.equalsIgnoreCase(user.email)) && r.str("password").equals(user.password)) {
                if (user.deleted) {
                    throw new Failure("user_accounts_delete");
                }
                if (user.closed) {
                    throw new Failure("user_accounts_close");
                }
                user.ip = r.ip;
                return session(user);
            }
        }
        throw new Failure("login_fail");
    }

    private JSONObject register(Request r) throws Exception {
        String account = r.str("account").trim();
        String password = r.str("password");
        boolean isEmail = account.contains("@");
        if (account.isEmpty() || password.isEmpty() || (isEmail && account.indexOf('@') == 0)) {
            throw new Failure("account_invalid");
        }
        for (User user : users.values()) {
            if (account.equals(user.name) || account.equalsIgnoreCase(user.email)) {
                throw new Failure("account_exists");
            }
        }
        if (closedIps.contains(r.ip)) {
            throw new Failure("ip_closed");
        }
        User user = new User();
        user.ip = r.ip;
        user.id = ++nextId;
        user.name = isEmail ? null : account;
        user.email = isEmail ? account : null;
        user.nickname = isEmail ? account.substring(0, account.indexOf('@')) : account;
        user.password = password;
        user.icon = "";
        user.role = 1;
        user.level = 1;
        user.gender = -1;
        user.replyRead = user.atRead = nextId;
        user.registerTime = System.currentTimeMillis();
        users.put(user.id, user);
        return session(user);
    }

    private JSONObject session(User user) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        StringBuilder moderates = new StringBuilder();
        for (long boardId : user.moderates) {
            moderates.append(moderates.length() == 0 ? "" : ",").append(boardId);
        }
        return ok().put("user_id", user.id).put("token", token).put("nickname", user.nickname)
                .put("role_num", user.role).put("moderator_boards", moderates.toString());
    }

    private User user(long id) throws Exception {
        User user = users.get(id);
        if (user == null) {
            throw new Failure("user_not_exist");
        }
        return user;
    }

    /** A user as the viewer sees it. */
    private JSONObject user(User user, User viewer) throws Exception {
        return new JSONObject().put("user_id", user.id).put("nickname", user.nickname).put("icon", user.icon)
                .put("gender", user.gender).put("level", user.level).put("role_num", user.role)
                .put("status", user.status).put("location", user.location)
                .put("is_follow", viewer != null && viewer.follows.containsKey(user.id) ? 1 : 0)
                .put("black_status", viewer != null && viewer.blacks.contains(user.id) ? 1 : 0)
                .put("is_del_accounts", user.deleted ? 1 : 0).put("is_del_ip", user.closed ? 1 : 0);
    }

    private JSONObject follow(Request r, boolean follow) throws Exception {
        User user = r.login();
        long target = user(r.num("followUserId")).id;
        if (target == user.id) {
            throw new Failure("request_parameter");
        }
        if (follow) {
            user.follows.put(target, System.currentTimeMillis());
        } else {
            user.follows.remove(target);
        }
        return ok();
    }

    private JSONObject black(Request r) throws Exception {
        User user = r.login();
        User target = user(r.num("blackUserId"));
        if (r.num("blackStatus") == 1) {
            if (target.role >= 8) {
                throw new Failure("is_black_of_manager");
            }
            user.blacks.add(target.id);
        } else {
            user.blacks.remove(target.id);
        }
        return ok();
    }

    /** Other users with a known position, nearest first, within radius metres (0: any). */
    private JSONObject surround(Request r) throws Exception {
        User user = r.login();
        user.longitude = r.real("longitude");
        user.latitude = r.real("latitude");
        long radius = r.num("radius");
        List<JSONObject> near = new ArrayList<>();
        for (User other : users.values()) {
            if (other.id != user.id && other.longitude != null && !other.deleted) {
                long distance = Math.round(distance(user.longitude, user.latitude, other.longitude, other.latitude));
                if (radius <= 0 || distance <= radius) {
                    near.add(user(other, user).put("distance", distance));
                }
            }
        }
        near.sort(Comparator.comparingLong(u -> u.optLong("distance")));
        return page(near, r).put("baseurl", baseUrl);
    }

    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- boards, topics, replies

    private JSONObject boardList(Request r) throws Exception {
        long midnight = midnight();
        JSONArray list = new JSONArray();
        for (JSONObject category : categories.values()) {
            JSONArray boardList = new JSONArray();
            for (JSONObject board : objects(category.getJSONArray("boards"))) {
                long boardId = board.getLong("id");
                int topicNum = 0, postsNum = 0, today = 0;
                long last = 0;
                for (Topic topic : visibleTopics(t -> t.boardId == boardId)) {
                    topicNum++;
                    postsNum++;
                    today += topic.createDate >= midnight ? 1 : 0;
                    last = Math.max(last, topic.lastReplyDate);
                    for (Reply reply : repliesOf(topic.id)) {
                        postsNum++;
                        today += reply.date >= midnight ? 1 : 0;
                    }
                }
                boardList.put(new JSONObject().put("board_id", boardId).put("board_name", board.getString("name"))
                        .put("pic_path", board.optString("pic_path")).put("topic_total_num", topicNum)
                        .put("posts_total_num", postsNum).put("today_posts_num", today).put("last_posts_date", last));
            }
            list.put(new JSONObject().put("board_category_id", category.getLong("id"))
                    .put("board_category_name", category.getString("name"))
                    .put("board_category_type", category.optInt("type", 1)).put("board_list", boardList));
        }
        return ok().put("forum_id", forumId).put("baseurl", baseUrl).put("list", list);
    }

    private static long midnight() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private JSONObject board(long boardId) throws Exception {
        JSONObject board = boards.get(boardId);
        if (board == null) {
            throw new Failure("01010021");
        }
        return board;
    }

    private Topic topic(long topicId) throws Exception {
        Topic topic = topics.get(topicId);
        if (topic == null || topic.status == 0) {
            throw new Failure("topic_not_exist");
        }
        return topic;
    }

    private List<Topic> visibleTopics(Predicate<Topic> filter) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (topic.status != 0 && filter.test(topic)) {
                list.add(topic);
            }
        }
        return list;
    }

    private List<Reply> repliesOf(long topicId) {
        List<Reply> list = new ArrayList<>();
        for (Reply reply : replies.values()) {
            if (reply.topicId == topicId && reply.status != 0) {
                list.add(reply);
            }
        }
        return list;
    }

    /**
     * sortby all: stuck first, then latest reply; essence: essence only; hot: by hits; new: by
     * creation. Board id 0: the topics of every board.
     */
    private JSONObject topicList(Request r) throws Exception {
        long boardId = r.num("boardId") == 0 ? 0 : board(r.num("boardId")).getLong("id");
        if (boardId != 0) {
            mayRead(r.user, boardId);
        }
        String sortby = r.str("sortby");
        List<Topic> list = visibleTopics(t -> (boardId == 0 || t.boardId == boardId)
                && (!sortby.equals("essence") || t.essence == 1));
        if (sortby.equals("hot")) {
            list.sort(Comparator.comparingInt((Topic t) -> t.hits).reversed());
        } else if (sortby.equals("new")) {
            list.sort(Comparator.comparingLong((Topic t) -> t.createDate).reversed());
        } else {
            list.sort(Comparator.comparingInt((Topic t) -> sortby.equals("all") ? t.top : 0).reversed()
                    .thenComparing(Comparator.comparingLong((Topic t) -> t.lastReplyDate).reversed()));
        }
        JSONObject answer = topicPage(list, r);
        if (sortby.equals("all") && r.num("page") == 1) {
            JSONArray annoList = new JSONArray();
            for (JSONObject anno : annos.values()) {
                if ((anno.getLong("board_id") == boardId || anno.getLong("board_id") == 0)
                        && anno.getLong("start_date") <= System.currentTimeMillis()) {
                    annoList.put(annoJson(anno));
                }
            }
            answer.put("anno_list", annoList);
        }
        return answer;
    }

    private JSONObject annoJson(JSONObject anno) throws Exception {
        User author = users.get(anno.getLong("user_id"));
        return new JSONObject().put("anno_id", anno.getLong("id")).put("board_id", anno.getLong("board_id"))
                .put("title", anno.getString("title")).put("author", author.nickname)
                .put("anno_start_date", anno.getLong("start_date"));
    }

    private JSONObject topicPage(List<Topic> list, Request r) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (Topic topic : list) {
            items.add(topicJson(topic, r.user, false));
        }
        return page(items, r).put("baseurl", baseUrl);
    }

    /** The page of the items that page and pageSize ask for, with total_num and has_next. */
    private static JSONObject page(List<JSONObject> items, Request r) throws Exception {
        int page = (int) r.num("page"), pageSize = (int) r.num("pageSize");
        if (page < 1 || pageSize < 1) {
            throw new Failure("request_parameter");
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(items.size(), page * pageSize); i++) {
            list.put(items.get(i));
        }
        return ok().put("page", page).put("total_num", items.size())
                .put("has_next", page * pageSize < items.size() ? 1 : 0).put("list", list);
    }

    private boolean sanctioned(int type, long userId, long boardId) {
        for (Sanction s : sanctions) {
            if (s.type == type && s.userId == userId && (s.boardId == 0 || s.boardId == boardId)
                    && s.until > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /** A topic as the viewer sees it; with content, its blocks, poll and repost too. */
    private JSONObject topicJson(Topic topic, User viewer, boolean content) throws Exception {
        User author = users.get(topic.userId);
        JSONObject json = new JSONObject().put("topic_id", topic.id).put("board_id", topic.boardId)
                .put("title", topic.title).put("user_id", author.id).put("user_nick_name", author.nickname)
                .put("icon", author.icon).put("level", author.level).put("role_num", author.role)
                .put("location", topic.location).put("create_date", topic.createDate)
                .put("last_reply_date", topic.lastReplyDate).put("hits", topic.hits)
                .put("replies", repliesOf(topic.id).size()).put("top", topic.top).put("essence", topic.essence)
                .put("hot", topic.hits >= 100 ? 1 : 0).put("type", topic.pollItems == null ? 0 : 1)
                .put("status", topic.status).put("pic_path", topic.picPath).put("upload_type", 0)
                .put("is_favor", viewer != null && favorites.getOrDefault(viewer.id, new LinkedHashMap<>())
                        .containsKey(topic.id) ? 1 : 0)
                .put("is_follow", viewer != null && viewer.follows.containsKey(author.id) ? 1 : 0)
                .put("banned_user", sanctioned(4, author.id, topic.boardId))
                .put("shielded_user", sanctioned(1, author.id, topic.boardId));
        if (content) {
            json.put("content", topic.content);
            if (topic.pollItems != null) {
                json.put("poll", pollJson(topic, viewer));
            }
            Topic repost = topics.get(topic.repostOf);
            if (repost != null) {
                json.put("repost", new JSONObject().put("board_name", boards.get(repost.boardId).getString("name"))
                        .put("nick_name", users.get(repost.userId).nickname).put("repost_time", repost.createDate)
                        .put("content", repost.content));
            }
        }
        return json;
    }

    /** poll_status 1 voted, 2 open, 3 past its deadline. */
    private JSONObject pollJson(Topic topic, User viewer) throws Exception {
        Integer voted = viewer == null ? null : topic.votes.get(viewer.id);
        int status = voted != null ? 1 : topic.pollDeadline < System.currentTimeMillis() ? 3 : 2;
        return new JSONObject().put("poll_status", status)
                .put("poll_id", voted == null ? new JSONArray() : new JSONArray().put(voted))
                .put("poll_list", pollItems(topic));
    }

    private JSONArray pollItems(Topic topic) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject item : objects(topic.pollItems)) {
            int count = 0;
            for (int vote : topic.votes.values()) {
                count += vote == item.getInt("id") ? 1 : 0;
            }
            items.put(new JSONObject().put("poll_item_id", item.getInt("id")).put("poll_name", item.getString("name"))
                    .put("total_num", count).put("ratio", topic.votes.isEmpty() ? 0 : count * 100 / topic.votes.size()));
        }
        return items;
    }

    private JSONObject poll(Request r) throws Exception {
        User user = r.login();
        Topic topic = topic(r.num("topicId"));
        int itemId = (int) r.num("itemId");
        boolean known = false;
        for (JSONObject item : objects(topic.pollItems)) {
            known |= item.getInt("id") == itemId;
        }
        if (!known) {
            throw new Failure("poll_posts");
        }
        if (topic.pollDeadline < System.currentTimeMillis()) {
            throw new Failure("poll_posts_deadtime");
        }
        if (topic.votes.putIfAbsent(user.id, itemId) != null) {
            throw new Failure("poll_voted");
        }
        return ok().put("list", pollItems(topic));
    }

    /** Page 1 carries the topic; replies newest first; total_num is the reply count. */
    private JSONObject postsList(Request r) throws Exception {
        Topic topic = topic(r.num("topicId"));
        mayRead(r.user, topic.boardId);
        List<JSONObject> items = new ArrayList<>();
        List<Reply> all = new ArrayList<>();
        for (Reply reply : replies.values()) {
            if (reply.topicId == topic.id) {
                all.add(reply);
            }
        }
        all.sort(Comparator.comparingLong((Reply x) -> x.date).reversed());
        for (Reply reply : all) {
            items.add(replyJson(reply, r.user, topic.boardId));
        }
        JSONObject answer = page(items, r).put("baseurl", baseUrl);
        if (r.num("page") == 1) {
            topic.hits++;
            answer.put("topic", topicJson(topic, r.user, true));
        }
        return answer;
    }

    private JSONObject replyJson(Reply reply, User viewer, long boardId) throws Exception {
        User author = users.get(reply.userId);
        JSONObject json = new JSONObject().put("reply_posts_id", reply.id).put("reply_user_id", author.id)
                .put("user_nick_name", author.nickname).put("icon", author.icon).put("level", author.level)
                .put("role_num", author.role).put("location", reply.location).put("posts_date", reply.date)
                .put("status", reply.status).put("content", reply.status == 0 ? new JSONArray() : reply.content)
                .put("is_follow", viewer != null && viewer.follows.containsKey(author.id) ? 1 : 0)
                .put("banned_user", sanctioned(4, author.id, boardId))
                .put("shielded_user", sanctioned(1, author.id, boardId)).put("is_quote", 0);
        Reply quoted = replies.get(reply.toReplyId);
        if (reply.quote && quoted != null) {
            json.put("is_quote", 1).put("quote_user_name", users.get(quoted.userId).nickname)
                    .put("quote_content", text(quoted.content));
        }
        return json;
    }

    private JSONObject reply(Request r) throws Exception {
        User user = r.login();
        Topic topic = topic(r.num("topicId"));
        if (topic.status == 2) {
            throw new Failure("topic_close");
        }
        if (sanctioned(4, user.id, topic.boardId)) {
            throw new Failure("user_banned");
        }
        Reply reply = new Reply();
        reply.id = ++nextId;
        reply.topicId = topic.id;
        reply.userId = user.id;
        reply.toReplyId = r.num("toReplyId");
        reply.quote = "1".equals(r.params.get("isQuote")) && replies.containsKey(reply.toReplyId);
        reply.date = System.currentTimeMillis();
        reply.content = content(r);
        if (r.params.containsKey("longitude")) {
            reply.location = r.params.getOrDefault("location", "");
            user.longitude = r.real("longitude");
            user.latitude = r.real("latitude");
        }
        replies.put(reply.id, reply);
        topic.lastReplyDate = reply.date;
        return ok();
    }

    /** The topics the user replied in, the latest reply first. */
    private JSONObject userReplyList(Request r) throws Exception {
        long userId = user(r.num("userId")).id;
        Map<Long, Long> latest = new HashMap<>();
        for (Reply reply : replies.values()) {
            if (reply.userId == userId && reply.status != 0) {
                latest.merge(reply.topicId, reply.date, Math::max);
            }
        }
        List<Topic> list = visibleTopics(t -> latest.containsKey(t.id));
        list.sort(Comparator.comparingLong((Topic t) -> latest.get(t.id)).reversed());
        return topicPage(list, r);
    }

    /** Authors may delete their own posts, moderators those of their boards, admins any. */
    private void mayDelete(User user, long authorId, long boardId) throws Exception {
        if (user.id != authorId && !manages(user, boardId)) {
            throw new Failure("no_permission");
        }
    }

    /** The topics of the filter whose title or text has the keyword (any case), newest first. */
    private List<Topic> search(Predicate<Topic> filter, String keyword) {
        String word = keyword.toLowerCase();
        List<Topic> found = visibleTopics(t -> filter.test(t)
                && (t.title.toLowerCase().contains(word) || text(t.content).toLowerCase().contains(word)));
        found.sort(Comparator.comparingLong((Topic t) -> t.createDate).reversed());
        return found;
    }

    private static String text(JSONArray content) {
        StringBuilder text = new StringBuilder();
        for (JSONObject block : objects(content)) {
            if (block.optInt("type") == 0) {
                text.append(block.optString("infor"));
            }
        }
        return text.toString();
    }

    // ---- management, heartbeat

    /**
     * Types 1 shield and 4 ban need an admin or a moderator of every board named; 2 delete account
     * and 3 close account need an admin. Admins act on lower roles only, moderators on members.
     */
    private JSONObject bannedShielded(Request r) throws Exception {
        User user = r.login();
        User target = user(r.num("bannedUserId"));
        int type = (int) r.num("type");
        List<Long> boardIds = new ArrayList<>();
        for (String id : r.str("boardIds").split(",")) {
            if (!id.isEmpty()) {
                boardIds.add(Long.parseLong(id));
            }
        }
        boolean admin = user.role >= 8;
        if (!admin && (type == 2 || type == 3 || boardIds.isEmpty() || boardIds.contains(0L)
                || !user.moderates.containsAll(boardIds))) {
            throw new Failure("no_permission");
        }
        if (target.role >= (admin ? user.role : 4)) {
            throw new Failure("permission_lower");
        }
        if (type == 2) {
            target.deleted = true;
        } else if (type == 3) {
            target.closed = true;
            if (target.ip != null) {
                closedIps.add(target.ip);
            }
        } else if (type == 1 || type == 4) {
            for (long boardId : boardIds) {
                Sanction s = new Sanction();
                s.type = type;
                s.userId = target.id;
                s.boardId = boardId;
                s.until = r.num("endTime");
                s.reason = r.params.getOrDefault("reason", "");
                sanctions.add(s);
            }
        } else {
            throw new Failure("request_parameter");
        }
        if (type == 2 || type == 3) {
            tokens.values().removeIf(id -> id == target.id);
        }
        return ok();
    }

    /**
     * The private messages not yet delivered (from users the receiver has not blacklisted), and
     * the counts of the reply and @ notices the user has not seen.
     */
    private JSONObject heartBeat(Request r) throws Exception {
        User user = r.login();
        JSONArray list = new JSONArray();
        for (JSONObject m : messages) {
            if (m.getLong("to") == user.id && !m.getBoolean("delivered") && !user.blacks.contains(m.getLong("from"))) {
                m.put("delivered", true);
                list.put(messageJson(m));
            }
        }
        int replyNotices = 0, relationalNotices = 0;
        for (Reply reply : replies.values()) {
            int kind = noticeKind(reply, user);
            replyNotices += kind == 2 && reply.id > user.replyRead ? 1 : 0;
            relationalNotices += kind == 1 && reply.id > user.atRead ? 1 : 0;
        }
        return ok().put("hb_time", hbTime).put("reply_notice_num", replyNotices)
                .put("relational_notice_num", relationalNotices).put("msg_total_num", list.length()).put("list", list);
    }

    // ---- info API

    private JSONObject infoTopicList(Request r) throws Exception {
        long boardId = board(r.num("boardId")).getLong("id");
        List<Topic> articles = visibleTopics(t -> t.boardId == boardId && t.article != null);
        articles.sort(Comparator.comparingLong((Topic t) -> t.createDate).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (Topic topic : articles) {
            JSONObject a = topic.article;
            items.add(new JSONObject().put("topic_id", topic.id).put("source_name", a.optString("source_name"))
                    .put("title", topic.title).put("image_url", a.optString("image_url"))
                    .put("create_time", topic.createDate).put("source_type", a.optInt("source_type", 1)));
        }
        return page(items, r).put("baseurl", baseUrl);
    }

    /** An article; any other visible topic reads as one too, with no link or source name. */
    private JSONObject infoPost(Request r) throws Exception {
        Topic topic = topic(r.num("topicId"));
        int favorNum = 0;
        for (Map<Long, Long> userFavorites : favorites.values()) {
            favorNum += userFavorites.containsKey(topic.id) ? 1 : 0;
        }
        JSONObject a = topic.article == null ? new JSONObject() : topic.article;
        return ok().put("errcode", "").put("baseurl", baseUrl).put("board_id", topic.boardId)
                .put("create_time", topic.createDate).put("favor_num", favorNum).put("topic_id", topic.id)
                .put("link", a.optString("link")).put("replies", repliesOf(topic.id).size())
                .put("share_num", topic.shareNum).put("source_name", a.optString("source_name"))
                .put("title", topic.title)
                .put("is_favors", r.user != null && favorites.getOrDefault(r.user.id, new LinkedHashMap<>())
                        .containsKey(topic.id) ? 1 : 0)
                .put("content", topic.content);
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static List<Long> longs(JSONArray array) {
        List<Long> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optLong(i));
        }
        return list;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- forgotten password

    /** The user whose account has the email (letter case aside). */
    private JSONObject forgetPassword(Request r) throws Exception {
        String email = r.str("email").trim();
        for (User user : users.values()) {
            if (email.equalsIgnoreCase(user.email)) {
                return user(user, null).put("rs", 1).put("baseurl", baseUrl);
            }
        }
        throw new Failure("email_not_exist");
    }

    /** Whether the session of the token is open, for a test to check a log out. */
    public synchronized boolean knowsSession(String token) {
        return tokens.containsKey(token);
    }

    // ---- for the plaza's search (PlazaApi)

    /** The forum's articles whose title or text has the keyword, newest first. */
    public synchronized List<JSONObject> searchArticles(String key, String keyword) throws Exception {
        List<JSONObject> articles = new ArrayList<>();
        for (Topic topic : search(t -> key.equals(forumKey) && t.article != null, keyword)) {
            articles.add(new JSONObject().put("board_id", topic.boardId).put("topic_id", topic.id)
                    .put("title", topic.title).put("source_type", topic.article.optInt("source_type", 1)));
        }
        return articles;
    }

    // ---- user home and relations

    /** A user with the counts of its topics, replies, follows and fans. */
    private JSONObject userInfo(Request r) throws Exception {
        User user = user(r.num("userId"));
        int replyNum = 0;
        for (Reply reply : replies.values()) {
            replyNum += reply.userId == user.id && reply.status != 0 ? 1 : 0;
        }
        return user(user, r.user).put("topic_num", visibleTopics(t -> t.userId == user.id).size())
                .put("reply_posts_num", replyNum).put("follow_num", user.follows.size())
                .put("fans_num", fansOf(user.id).size()).put("rs", 1).put("baseurl", baseUrl);
    }

    /** The topics the user wrote, the newest first. */
    private JSONObject userTopicList(Request r) throws Exception {
        long userId = user(r.num("userId")).id;
        List<Topic> list = visibleTopics(t -> t.userId == userId);
        list.sort(Comparator.comparingLong((Topic t) -> t.createDate).reversed());
        return topicPage(list, r);
    }

    private List<Long> fansOf(long userId) {
        List<Long> fans = new ArrayList<>();
        for (User other : users.values()) {
            if (other.follows.containsKey(userId)) {
                fans.add(other.id);
            }
        }
        return fans;
    }

    /** A page of the users with these ids, as the viewer sees them. */
    private JSONObject users(Iterable<Long> ids, Request r) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (long id : ids) {
            User user = users.get(id);
            if (!user.deleted) {
                items.add(user(user, r.user));
            }
        }
        return page(items, r).put("baseurl", baseUrl);
    }

    /** The users the viewer does not follow yet, the most followed first. */
    private JSONObject recommendList(Request r) throws Exception {
        User viewer = r.login();
        List<Long> ids = new ArrayList<>();
        for (User user : users.values()) {
            if (user != viewer && !viewer.follows.containsKey(user.id)) {
                ids.add(user.id);
            }
        }
        ids.sort(Comparator.comparingInt((Long id) -> fansOf(id).size()).reversed());
        return users(ids, r);
    }

    // ---- message centre

    /**
     * 1 when another user's reply @-mentions the user, 2 when it answers the user's topic or quotes
     * the user's reply, else 0.
     */
    private int noticeKind(Reply reply, User user) {
        Topic topic = topics.get(reply.topicId);
        if (reply.userId == user.id || reply.status == 0 || topic.status == 0) {
            return 0;
        }
        if (text(reply.content).contains("@" + user.nickname)) {
            return 1;
        }
        Reply quoted = replies.get(reply.toReplyId);
        return topic.userId == user.id || (reply.quote && quoted != null && quoted.userId == user.id) ? 2 : 0;
    }

    /** The user's reply or @ notices, newest first; listing page 1 marks them all seen. */
    private JSONObject notices(Request r, boolean at) throws Exception {
        User user = r.login();
        List<Reply> list = new ArrayList<>();
        for (Reply reply : replies.values()) {
            if (noticeKind(reply, user) == (at ? 1 : 2)) {
                list.add(reply);
            }
        }
        list.sort(Comparator.comparingLong((Reply x) -> x.id).reversed());
        long read = at ? user.atRead : user.replyRead;
        List<JSONObject> items = new ArrayList<>();
        for (Reply reply : list) {
            Topic topic = topics.get(reply.topicId);
            User author = users.get(reply.userId);
            Reply quoted = reply.quote ? replies.get(reply.toReplyId) : null;
            JSONObject board = boards.get(topic.boardId);
            items.add(new JSONObject().put("reply_posts_id", reply.id).put("topic_id", topic.id)
                    .put("board_id", topic.boardId).put("board_name", board == null ? "" : board.getString("name"))
                    .put("topic_subject", topic.title).put("user_id", author.id).put("user_nick_name", author.nickname)
                    .put("reply_date", reply.date).put("content", reply.content)
                    .put("quote_content", text(quoted != null ? quoted.content : topic.content))
                    .put("is_read", reply.id > read ? 0 : 1));
        }
        JSONObject answer = page(items, r).put("baseurl", baseUrl);
        if (r.num("page") == 1) {
            if (at) {
                user.atRead = nextId;
            } else {
                user.replyRead = nextId;
            }
        }
        return answer;
    }

    private static long partner(JSONObject message, long userId) throws Exception {
        return message.getLong("from") == userId ? message.getLong("to")
                : message.getLong("to") == userId ? message.getLong("from") : 0;
    }

    /** The users the user has messages with, the latest conversation first. */
    private JSONObject msgUserList(Request r) throws Exception {
        User user = r.login();
        Map<Long, Long> latest = new HashMap<>();
        for (JSONObject m : messages) {
            if (partner(m, user.id) != 0) {
                latest.merge(partner(m, user.id), m.getLong("id"), Math::max);
            }
        }
        List<Long> ids = new ArrayList<>(latest.keySet());
        ids.sort(Comparator.comparingLong((Long id) -> latest.get(id)).reversed());
        JSONArray list = new JSONArray();
        for (long id : ids) {
            list.put(user(users.get(id), user));
        }
        return ok().put("baseurl", baseUrl).put("list", list);
    }

    /**
     * count messages between the user and chatUserId, oldest first, leaving out the start newest;
     * the user has now got every message of the chat.
     */
    private JSONObject messageList(Request r) throws Exception {
        User user = r.login();
        long other = user(r.num("chatUserId")).id;
        int start = (int) r.num("start"), count = (int) r.num("count");
        List<JSONObject> chat = new ArrayList<>();
        for (JSONObject m : messages) {
            if (partner(m, user.id) == other) {
                chat.add(m);
                if (m.getLong("to") == user.id) {
                    m.put("delivered", true);
                }
            }
        }
        JSONArray list = new JSONArray();
        int end = Math.max(0, chat.size() - start);
        for (int i = Math.max(0, end - count); i < end; i++) {
            list.put(messageJson(chat.get(i)));
        }
        return ok().put("list", list);
    }

    /** A text or a sound (base64 "audio" of "audioTime" s), refused when the receiver has blacklisted the sender. */
    private JSONObject sendMessage(Request r) throws Exception {
        User user = r.login();
        User to = user(r.num("toUserId"));
        if (to.blacks.contains(user.id)) {
            throw new Failure("black_user_send_msg");
        }
        String content = r.params.getOrDefault("content", "");
        String audio = r.params.get("audio");
        if (to.id == user.id || (content.trim().isEmpty() && audio == null)) {
            throw new Failure("request_parameter");
        }
        JSONObject m = new JSONObject().put("id", ++nextId).put("from", user.id).put("to", to.id)
                .put("content", content).put("date", System.currentTimeMillis()).put("delivered", false);
        if (audio != null) {
            m.put("sound", "audio/" + nextId + ".amr").put("time", r.num("audioTime"));
            uploads.put(m.getString("sound"), Base64.getMimeDecoder().decode(audio));
        }
        messages.add(m);
        JSONObject json = messageJson(m);
        return ok().put("msg_id", m.getLong("id")).put("create_date", m.getLong("date"))
                .put("sound_path", json.getString("sound_path")).put("sound_time", json.getInt("sound_time"));
    }

    private JSONObject messageJson(JSONObject m) throws Exception {
        return new JSONObject().put("msg_id", m.getLong("id")).put("from_user_id", m.getLong("from"))
                .put("content", m.getString("content")).put("create_date", m.getLong("date"))
                .put("sound_path", m.has("sound") ? baseUrl + m.getString("sound") : "")
                .put("sound_time", m.optInt("time"));
    }

    /** Top, essence or close (value 1) and their undo (0): a moderator of the topic's board or an admin only. */
    private JSONObject manageTopic(Request r) throws Exception {
        User user = r.login();
        Topic topic = topic(r.num("topicId"));
        if (!manages(user, topic.boardId)) {
            throw new Failure("no_permission");
        }
        int value = (int) r.num("value");
        if (value != 0 && value != 1) {
            throw new Failure("request_parameter");
        }
        String action = r.str("action");
        if (action.equals("top")) {
            topic.top = value;
        } else if (action.equals("essence")) {
            topic.essence = value;
        } else if (action.equals("close")) {
            topic.status = value == 1 ? 2 : 1;
        } else {
            throw new Failure("request_parameter");
        }
        return ok();
    }

    // ---- feeds

    /**
     * A user's feed, newest first: ftype 1 a topic the user published, 2 a reply the user wrote,
     * 4 a user it follows, 9 its registration.
     */
    private JSONObject userFeeds(Request r) throws Exception {
        User user = user(r.num("userId"));
        long userId = user.id;
        List<JSONObject> feeds = new ArrayList<>();
        for (Map.Entry<Long, Long> followed : user.follows.entrySet()) {
            feeds.add(new JSONObject().put("ftype", 4).put("time", followed.getValue())
                    .put("to_user", user(users.get(followed.getKey()), r.user)));
        }
        feeds.add(new JSONObject().put("ftype", 9).put("time", user.registerTime));
        for (Topic topic : visibleTopics(t -> t.userId == userId)) {
            feeds.add(new JSONObject().put("ftype", 1).put("time", topic.createDate)
                    .put("topic", topicJson(topic, r.user, true)));
        }
        for (Reply reply : replies.values()) {
            Topic topic = topics.get(reply.topicId);
            if (reply.userId == userId && reply.status != 0 && topic.status != 0) {
                JSONObject feed = new JSONObject().put("ftype", 2).put("time", reply.date)
                        .put("topic", topicJson(topic, r.user, false)).put("reply", replyJson(reply, r.user, topic.boardId));
                Reply quoted = replies.get(reply.toReplyId);
                if (reply.quote && quoted != null) {
                    feed.put("reply_quote", replyJson(quoted, r.user, topic.boardId));
                }
                feeds.add(feed);
            }
        }
        feeds.sort(Comparator.comparingLong((JSONObject f) -> f.optLong("time")).reversed());
        return page(feeds, r).put("baseurl", baseUrl);
    }

    // ---- management: undo, lists, reports, moderators, and what a sanction stops

    /** Admins manage every board; a moderator the boards it moderates, none of them forum-wide. */
    private static boolean manages(User user, long boardId) {
        return user.role >= 8 || (boardId != 0 && user.moderates.contains(boardId));
    }

    /** A user shielded in a board may not read it. */
    private void mayRead(User user, long boardId) {
        if (user != null && sanctioned(1, user.id, boardId)) {
            throw new Failure("user_shielded");
        }
    }

    /**
     * Undoes type 2 (delete account) and 3 (close account and IP), admins only, or lifts the bans
     * (4) or shields (1) that hold the user in the board (0: all of them); a moderator cannot lift
     * a forum-wide one.
     */
    private JSONObject cancelBannedShielded(Request r) throws Exception {
        User user = r.login();
        User target = user(r.num("bannedUserId"));
        int type = (int) r.num("type");
        long boardId = r.num("boardId");
        if (type == 2 || type == 3) {
            if (user.role < 8) {
                throw new Failure("no_permission");
            }
            if (type == 2) {
                target.deleted = false;
            } else {
                target.closed = false;
                closedIps.remove(target.ip);
            }
            return ok();
        }
        if (type != 1 && type != 4) {
            throw new Failure("request_parameter");
        }
        if (!manages(user, boardId)) {
            throw new Failure("no_permission");
        }
        if (user.role < 8 && sanctioned(type, target.id, 0)) {
            throw new Failure(type == 4 ? "moderator_cancel_banned" : "moderator_cancel_shielded");
        }
        sanctions.removeIf(s -> s.type == type && s.userId == target.id
                && (boardId == 0 || s.boardId == boardId || s.boardId == 0));
        return ok();
    }

    /** The users banned (type 4) or shielded (1) now in the board (0: in any board). */
    private JSONObject bannedShieldedList(Request r) throws Exception {
        User user = r.login();
        int type = (int) r.num("type");
        long boardId = r.num("boardId");
        if (!manages(user, boardId)) {
            throw new Failure("no_permission");
        }
        List<JSONObject> items = new ArrayList<>();
        for (Sanction s : sanctions) {
            if (s.type == type && s.until > System.currentTimeMillis()
                    && (boardId == 0 || s.boardId == boardId || s.boardId == 0)) {
                User target = users.get(s.userId);
                items.add(new JSONObject().put("user_id", target.id).put("nickname", target.nickname)
                        .put("board_id", s.boardId).put("board_name", s.boardId == 0 ? "" : board(s.boardId).getString("name"))
                        .put("end_time", s.until).put("reason", s.reason));
            }
        }
        return page(items, r);
    }

    /**
     * The open reports the user may handle, one item per reported thing with its latest report:
     * type 1 lists topics and replies of the boards it manages, 3 users (admins only).
     */
    private JSONObject reportList(Request r) throws Exception {
        User user = r.login();
        boolean userReports = r.num("type") == 3;
        if (user.role < 8 && (userReports || user.moderates.isEmpty())) {
            throw new Failure("no_permission");
        }
        Map<String, JSONObject> items = new LinkedHashMap<>();
        for (JSONObject report : reports) {
            int type = report.getInt("type");
            long oid = report.getLong("oid");
            String key = type + "-" + oid;
            if ((type == 3) != userReports) {
                continue;
            }
            if (!items.containsKey(key)) {
                long boardId = 0;
                String title;
                if (type == 1) {
                    Topic topic = topics.get(oid);
                    title = topic == null || topic.status == 0 ? null : topic.title;
                    boardId = topic == null ? 0 : topic.boardId;
                } else if (type == 2) {
                    Reply reply = replies.get(oid);
                    title = reply == null || reply.status == 0 ? null : text(reply.content);
                    boardId = reply == null ? 0 : topics.get(reply.topicId).boardId;
                } else {
                    User reported = users.get(oid);
                    title = reported == null || reported.deleted ? null : reported.nickname;
                }
                if (title == null || (type != 3 && !manages(user, boardId))) {
                    continue;
                }
                items.put(key, new JSONObject().put("type", type).put("oid", oid).put("board_id", boardId)
                        .put("title", title));
            }
            items.get(key).put("reason", report.getString("reason")).put("create_date", report.getLong("date"));
        }
        return page(new ArrayList<>(items.values()), r);
    }

    /** Closes the reports on a thing without acting on it. */
    private JSONObject cancelReport(Request r) throws Exception {
        User user = r.login();
        int type = (int) r.num("type");
        long oid = r.num("oid");
        long boardId = 0;
        if (type == 1) {
            boardId = topic(oid).boardId;
        } else if (type == 2) {
            Reply reply = replies.get(oid);
            if (reply == null) {
                throw new Failure("reply_not_exist");
            }
            boardId = topics.get(reply.topicId).boardId;
        }
        if (!manages(user, boardId)) {
            throw new Failure("no_permission");
        }
        reports.removeIf(report -> report.optInt("type") == type && report.optLong("oid") == oid);
        return ok();
    }

    /** The boards the user moderates; admins only. */
    private JSONObject moderatorBoards(Request r) throws Exception {
        if (r.login().role < 8) {
            throw new Failure("no_permission");
        }
        JSONArray list = new JSONArray();
        for (long boardId : user(r.num("userId")).moderates) {
            list.put(new JSONObject().put("board_id", boardId).put("board_name", board(boardId).getString("name")));
        }
        return ok().put("list", list);
    }

    /** Makes a member moderator of a board (status 1) or no longer (0); admins only. */
    private JSONObject setModerator(Request r) throws Exception {
        if (r.login().role < 8) {
            throw new Failure("no_permission");
        }
        User target = user(r.num("userId"));
        long boardId = board(r.num("boardId")).getLong("id");
        if (target.role >= 8) {
            throw new Failure("permission_lower");
        }
        if (r.num("status") == 1) {
            target.moderates.add(boardId);
        } else {
            target.moderates.remove(boardId);
        }
        target.role = target.moderates.isEmpty() ? 1 : 4;
        return ok();
    }

    // ---- publishing

    /** The content blocks of a post: a JSON array that is not empty. */
    private static JSONArray content(Request r) {
        try {
            JSONArray content = new JSONArray(r.str("content"));
            if (content.length() > 0) {
                return content;
            }
        } catch (Exception e) {
        }
        throw new Failure("request_parameter");
    }

    private static String title(Request r) {
        String title = r.str("title").trim();
        if (title.isEmpty()) {
            throw new Failure("request_parameter");
        }
        return title;
    }

    /**
     * A new topic in the board, its picture its first image: a poll when it carries pollItems (two
     * names or more, open with no deadline), a forward when it carries repostTopicId.
     */
    private JSONObject publish(Request r) throws Exception {
        User user = r.login();
        long boardId = board(r.num("boardId")).getLong("id");
        if (sanctioned(4, user.id, boardId)) {
            throw new Failure("user_banned");
        }
        JSONObject t = new JSONObject().put("topic_id", ++nextId).put("board_id", boardId).put("user_id", user.id)
                .put("title", title(r)).put("content", content(r)).put("create_time", System.currentTimeMillis());
        if (r.params.containsKey("pollItems")) {
            JSONArray names = new JSONArray(r.str("pollItems"));
            if (names.length() < 2) {
                throw new Failure("request_parameter");
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < names.length(); i++) {
                items.put(new JSONObject().put("id", i + 1).put("name", names.getString(i)));
            }
            t.put("poll", new JSONObject().put("deadline", Long.MAX_VALUE).put("items", items));
        }
        if (r.params.containsKey("repostTopicId")) {
            t.put("repost_topic_id", topic(r.num("repostTopicId")).id);
        }
        Topic topic = addTopic(t);
        topic.location = r.params.containsKey("longitude") ? r.params.getOrDefault("location", "") : "";
        return ok();
    }

    /** An announcement of a board by an admin or its moderator; of the whole forum (board 0) by an admin or a moderator. */
    private JSONObject publishAnno(Request r) throws Exception {
        User user = r.login();
        long boardId = r.num("boardId") == 0 ? 0 : board(r.num("boardId")).getLong("id");
        if (user.role < 8 && (boardId == 0 ? user.moderates.isEmpty() : !user.moderates.contains(boardId))) {
            throw new Failure("no_permission");
        }
        JSONObject anno = new JSONObject().put("id", ++nextId).put("board_id", boardId).put("user_id", user.id)
                .put("title", title(r)).put("start_date", System.currentTimeMillis()).put("content", content(r));
        annos.put(anno.getLong("id"), anno);
        return ok();
    }

    /** A picture or a recorded audio of a post, kept under the path it answers (under baseurl). */
    private JSONObject upload(Request r) throws Exception {
        r.login();
        String type = r.str("type");
        if (!type.equals("image") && !type.equals("audio")) {
            throw new Failure("request_parameter");
        }
        String path = "upload/" + ++nextId + (type.equals("image") ? ".jpg" : ".amr");
        uploads.put(path, Base64.getMimeDecoder().decode(r.str("data")));
        return ok().put("path", path);
    }

    /** The bytes uploaded under the path (under baseUrl), or null. */
    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }
}
