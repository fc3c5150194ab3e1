// Stand-in for the plaza server, which cannot be had here: the app square of each app key
// (getSquare.do, the apps of its store), an app's page (linkModule.do), plain icons, and the plaza
// search, which finds the forum's info articles (ForumApi's store) by keyword.
// Seed: "plaza": {"apps": [{ak, mid, name, text}]}.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PlazaApi implements StubServer.Api {

    private final ForumApi forum;
    private final List<JSONObject> apps = new ArrayList<>();

    PlazaApi(ForumApi forum) {
        this.forum = forum;
    }

    @Override
    public synchronized void reset(JSONObject seed) throws Exception {
        apps.clear();
        JSONArray list = seed.has("plaza") ? seed.getJSONObject("plaza").getJSONArray("apps") : new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            apps.add(list.getJSONObject(i));
        }
    }

    @Override
    public void register(HttpServer http) {
        http.createContext("/clientapi/m/getSquare.do", StubServer.handler(this, this::square));
        http.createContext("/clientapi/m/linkModule.do", StubServer.handler(this, this::page));
        http.createContext("/img/plaza/", ex -> StubServer.sendImage(ex, 72, 72));
        http.createContext("/plaza/search.do", StubServer.handler(this, this::search));
    }

    /** The apps of the app key (ak). */
    private void square(HttpExchange ex, Map<String, String> params) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject app : apps) {
            if (app.getString("ak").equals(params.get("ak"))) {
                list.put(new JSONObject().put("mid", app.getLong("mid")).put("name", app.getString("name"))
                        .put("icon", StubServer.base(ex) + "img/plaza/" + app.getLong("mid") + ".png"));
            }
        }
        StubServer.sendJson(ex, new JSONObject().put("rs", 1).put("list", list));
    }

    /** The page of the app (mid) of the app key (ak). */
    private void page(HttpExchange ex, Map<String, String> params) throws Exception {
        for (JSONObject app : apps) {
            if (app.getString("ak").equals(params.get("ak")) && String.valueOf(app.getLong("mid")).equals(params.get("mid"))) {
                String page = "<html><body><h3>" + app.getString("name") + "</h3><p>" + app.optString("text") + "</p></body></html>";
                StubServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        StubServer.send(ex, 404, "text/plain", new byte[0]);
    }

    /** One page of the articles (search type 3) of the forum (forumKey) that have the keyword. */
    private void search(HttpExchange ex, Map<String, String> params) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        if (Arrays.asList(params.getOrDefault("searchType", "").split(",")).contains("3")) {
            found = forum.searchArticles(params.getOrDefault("forumKey", ""), params.getOrDefault("keyword", ""));
        }
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int size = Integer.parseInt(params.getOrDefault("pageSize", "20"));
        int from = Math.min((page - 1) * size, found.size());
        StubServer.sendJson(ex, new JSONObject().put("rs", 1)
                .put("list", new JSONArray(found.subList(from, Math.min(from + size, found.size())))));
    }
}
