// Stand-in for the ad server (a plain one: no targeting, no accounting). It hands out the ads of its
// store by app key (ak) and position (po), records the reports it gets (haveAd, getAd, link, show,
// down, active), redirects an ad's goto link to its target, and serves ad images (a solid PNG of
// the size named in the file name) and the ads' APK files (bytes of the seeded size).
// Seed: "ads": {"list": [{ak, aid, po, dt, gt, tx, tel, du, pu}], "apks": {"<file>.apk": size}};
// du and pu may be relative to the server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdApi implements StubServer.Api {

    private final List<JSONObject> ads = new ArrayList<>();
    private JSONObject apks = new JSONObject();
    private final List<Map<String, String>> reports = new ArrayList<>();

    @Override
    public synchronized void reset(JSONObject seed) throws Exception {
        JSONObject store = seed.optJSONObject("ads");
        ads.clear();
        reports.clear();
        apks = new JSONObject();
        if (store == null) {
            return;
        }
        JSONArray list = store.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            ads.add(list.getJSONObject(i));
        }
        apks = store.getJSONObject("apks");
    }

    /** The reports of one kind (haveAd, getAd, link, show, down, active), each with its parameters. */
    public synchronized List<Map<String, String>> reports(String kind) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> report : reports) {
            if (kind.equals(report.get("kind"))) {
                found.add(report);
            }
        }
        return found;
    }

    @Override
    public void register(HttpServer http) {
        http.createContext("/clientapi/m/haveAd.do", handle(this::adList, "haveAd"));
        http.createContext("/clientapi/m/getAd.do", handle(this::adList, "getAd"));
        http.createContext("/clientapi/m/linkAd.do", handle(this::link, "link"));
        http.createContext("/clientapi/m/showAd.do", handle(this::report, "show"));
        http.createContext("/clientapi/m/downAd.do", handle(this::report, "down"));
        http.createContext("/clientapi/m/activeAd.do", handle(this::report, "active"));
        http.createContext("/img/ads/", ex -> StubServer.sendImage(ex, 320, 50));
        http.createContext("/adchannel.html", handle(this::adChannel, null));
        http.createContext("/ads/apk/", handle(this::apk, null));
    }

    /** The endpoint's handler; with a kind, each request is recorded as a report of that kind. */
    private HttpHandler handle(StubServer.Endpoint endpoint, String kind) {
        return StubServer.handler(this, (ex, params) -> {
            if (kind != null) {
                params.put("kind", kind);
                reports.add(params);
            }
            endpoint.answer(ex, params);
        });
    }

    private static String absolute(HttpExchange ex, String url) {
        return url.isEmpty() || url.startsWith("http") ? url : StubServer.base(ex) + url;
    }

    private JSONObject find(Map<String, String> params) throws Exception {
        for (JSONObject ad : ads) {
            if (String.valueOf(ad.getInt("aid")).equals(params.get("aid")) && ad.getString("ak").equals(params.get("ak"))) {
                return ad;
            }
        }
        return null;
    }

    /** haveAd and getAd: the app key's ads, of the given positions when "po" is sent. */
    private void adList(HttpExchange ex, Map<String, String> params) throws Exception {
        List<String> positions = params.containsKey("po") ? Arrays.asList(params.get("po").split(",")) : null;
        JSONArray list = new JSONArray();
        for (JSONObject ad : ads) {
            if (!ad.getString("ak").equals(params.get("ak"))
                    || positions != null && !positions.contains(String.valueOf(ad.getInt("po")))) {
                continue;
            }
            String show = StubServer.base(ex) + "clientapi/m/showAd.do?ak=" + ad.getString("ak") + "&aid=" + ad.getInt("aid") + "&po=" + ad.getInt("po");
            list.put(new JSONObject()
                    .put("aid", ad.getInt("aid")).put("po", ad.getInt("po")).put("dt", ad.getInt("dt"))
                    .put("gt", ad.getInt("gt")).put("tx", ad.optString("tx")).put("tel", ad.optString("tel"))
                    .put("du", absolute(ex, ad.optString("du"))).put("pu", absolute(ex, ad.optString("pu")))
                    .put("tracks", new JSONArray().put(new JSONObject().put("url", show).put("type", 1).put("delay", 0))));
        }
        StubServer.sendJson(ex, new JSONObject().put("rs", 1).put("list", list));
    }

    /** The ad channel page: every ad of the store with a text and a target, as links. */
    private void adChannel(HttpExchange ex, Map<String, String> params) throws Exception {
        StringBuilder page = new StringBuilder("<html><body><h3>Ads</h3><ul>");
        for (JSONObject ad : ads) {
            if (!ad.optString("tx").isEmpty() && !ad.optString("du").isEmpty()) {
                page.append("<li><a href=\"").append(absolute(ex, ad.getString("du"))).append("\">")
                        .append(ad.getString("tx")).append("</a></li>");
            }
        }
        StubServer.send(ex, 200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The goto link of a click: redirects to the ad's target. */
    private void link(HttpExchange ex, Map<String, String> params) throws Exception {
        JSONObject ad = find(params);
        if (ad == null) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Location", absolute(ex, ad.optString("du")));
        StubServer.send(ex, 302, "text/plain", new byte[0]);
    }

    /** show, down and active reports: taken (rs 1) for an ad of the app key. */
    private void report(HttpExchange ex, Map<String, String> params) throws Exception {
        StubServer.sendJson(ex, new JSONObject().put("rs", find(params) != null ? 1 : 0));
    }

    private void apk(HttpExchange ex, Map<String, String> params) throws Exception {
        String file = ex.getRequestURI().getPath().substring("/ads/apk/".length());
        if (!apks.has(file)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = new byte[apks.getInt(file)];
        Arrays.fill(body, (byte) file.length());
        StubServer.send(ex, 200, "application/vnd.android.package-archive", body);
    }
}
