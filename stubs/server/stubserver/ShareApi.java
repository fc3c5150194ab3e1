// Stand-in for the share-sync server, which cannot be had here. It knows each device (app key and
// IMEI) as a user, lists the sites of its store with the user's bound state, binds a site when its
// bind page is opened (a stand-in for signing in to the site), stores the shares it gets (to bound
// sites only) and their uploaded pictures, and unbinds.
// Seed: "share": {"sites": [{id, name}], "users": [{id, ak, imei, bound: [site ids]}]}.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareApi implements StubServer.Api {

    private final Map<Integer, String> sites = new LinkedHashMap<>();
    /** Device (app key and IMEI) to user id, and each user's bound sites. */
    private final Map<String, Long> devices = new HashMap<>();
    private final Map<Long, Set<Integer>> bound = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long nextId;

    @Override
    public synchronized void reset(JSONObject seed) throws Exception {
        sites.clear();
        devices.clear();
        bound.clear();
        shares.clear();
        images.clear();
        nextId = 1000;
        JSONObject store = seed.optJSONObject("share");
        if (store == null) {
            return;
        }
        JSONArray list = store.getJSONArray("sites");
        for (int i = 0; i < list.length(); i++) {
            sites.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i).getString("name"));
        }
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            devices.put(user.getString("ak") + "/" + user.getString("imei"), user.getLong("id"));
            Set<Integer> ids = new TreeSet<>();
            for (int j = 0; j < user.getJSONArray("bound").length(); j++) {
                ids.add(user.getJSONArray("bound").getInt(j));
            }
            bound.put(user.getLong("id"), ids);
        }
    }

    /** The shares taken, each with userId, content, picPath, ids, shareUrl and appKey. */
    public synchronized List<JSONObject> shares() {
        return new ArrayList<>(shares);
    }

    @Override
    public void register(HttpServer http) {
        http.createContext("/share/sites.do", handle(this::sites));
        http.createContext("/share/bind.do", handle(this::bind));
        http.createContext("/share/shareInfo.do", handle(this::share));
        http.createContext("/share/uploadImage.do", this::upload);
        http.createContext("/share/img/", ex -> {
            byte[] image;
            synchronized (this) {
                image = images.get(ex.getRequestURI().getPath());
            }
            StubServer.send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
        });
        http.createContext("/share/unbind.do", handle(this::unbind));
    }

    private interface Endpoint {
        JSONObject answer(HttpExchange ex, Map<String, String> params) throws Exception;
    }

    /** JSON answers; a handler's IllegalArgumentException answers rs 0 with its message as the reason. */
    private HttpHandler handle(Endpoint endpoint) {
        return ex -> {
            JSONObject answer;
            try {
                Map<String, String> params = StubServer.params(ex);
                synchronized (this) {
                    answer = endpoint.answer(ex, params);
                }
            } catch (IllegalArgumentException e) {
                answer = failure(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                answer = failure(String.valueOf(e));
            }
            if (answer != null) {
                StubServer.sendJson(ex, answer);
            }
        };
    }

    private static JSONObject failure(String reason) {
        try {
            return new JSONObject().put("rs", 0).put("reason", reason);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private long user(Map<String, String> params) {
        Long id = null;
        try {
            id = Long.parseLong(params.get("userId"));
        } catch (NumberFormatException e) {
            // no user id
        }
        if (id == null || !bound.containsKey(id)) {
            throw new IllegalArgumentException("Unknown user.");
        }
        return id;
    }

    private int site(Map<String, String> params) {
        try {
            int id = Integer.parseInt(params.get("id"));
            if (sites.containsKey(id)) {
                return id;
            }
        } catch (NumberFormatException e) {
            // no site id
        }
        throw new IllegalArgumentException("Unknown site.");
    }

    /** The sites with the bound state of the device's user, who is new when the device is. */
    private JSONObject sites(HttpExchange ex, Map<String, String> params) throws Exception {
        String device = params.getOrDefault("appKey", "") + "/" + params.getOrDefault("imei", "");
        long userId = devices.computeIfAbsent(device, k -> nextId++);
        Set<Integer> ids = bound.computeIfAbsent(userId, k -> new TreeSet<>());
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> site : sites.entrySet()) {
            list.put(new JSONObject().put("id", site.getKey()).put("name", site.getValue())
                    .put("bind", ids.contains(site.getKey()))
                    .put("bindUrl", StubServer.base(ex) + "share/bind.do?userId=" + userId
                            + "&id=" + site.getKey()));
        }
        return new JSONObject().put("rs", 1).put("userId", userId).put("list", list);
    }

    /** The bind page: the site is bound to the user once the page is opened. */
    private JSONObject bind(HttpExchange ex, Map<String, String> params) throws Exception {
        long userId = user(params);
        int id = site(params);
        bound.get(userId).add(id);
        String page = "<html><body><h3>" + sites.get(id) + " is bound.</h3><p>Go back to share.</p></body></html>";
        StubServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private JSONObject share(HttpExchange ex, Map<String, String> params) throws Exception {
        long userId = user(params);
        String ids = params.getOrDefault("ids", "");
        for (String id : ids.split(",")) {
            if (!bound.get(userId).contains(Integer.valueOf(id.isEmpty() ? "0" : id))) {
                throw new IllegalArgumentException("Bind the site first.");
            }
        }
        shares.add(new JSONObject().put("userId", userId).put("content", params.getOrDefault("content", ""))
                .put("picPath", params.getOrDefault("picPath", "")).put("ids", ids)
                .put("shareUrl", params.getOrDefault("shareUrl", "")).put("appKey", params.get("appKey")));
        return new JSONObject().put("rs", 1);
    }

    /** The picture is the request body, the user is in the query; the answer gives where it is kept. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] body = StubServer.readAll(ex.getRequestBody());
        Matcher userId = Pattern.compile("userId=(\\d+)").matcher(String.valueOf(ex.getRequestURI().getRawQuery()));
        JSONObject answer;
        try {
            synchronized (this) {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId.find() ? userId.group(1) : "");
                user(params);
                String path = "/share/img/" + (nextId++) + ".jpg";
                images.put(path, body);
                answer = new JSONObject().put("rs", 1).put("photoPath", StubServer.base(ex) + path.substring(1));
            }
        } catch (IllegalArgumentException e) {
            answer = failure(e.getMessage());
        } catch (Exception e) {
            answer = failure(String.valueOf(e));
        }
        StubServer.sendJson(ex, answer);
    }

    private JSONObject unbind(HttpExchange ex, Map<String, String> params) throws Exception {
        if (!bound.get(user(params)).remove(site(params))) {
            throw new IllegalArgumentException("The site is not bound.");
        }
        return new JSONObject().put("rs", 1);
    }
}
