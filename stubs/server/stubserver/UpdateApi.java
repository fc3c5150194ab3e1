// Stand-in: replacement for the update server (string mc_update_domain_url), which cannot be had
// here. It answers UpdateNoticeOSService's check from the "update" key of stubs/seed.json: the
// newest release of the app (newer than the asking version or not) and the notice to pop up.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.util.Map;

public class UpdateApi implements StubServer.Api {

    private JSONObject release;
    private JSONObject notice;

    @Override
    public synchronized void reset(JSONObject seed) throws Exception {
        JSONObject update = seed.optJSONObject("update");
        release = update == null ? null : update.optJSONObject("release");
        notice = update == null ? null : update.optJSONObject("notice");
    }

    @Override
    public void register(HttpServer http) {
        http.createContext("/update/check.do", ex -> {
            Map<String, String> params = StubServer.params(ex);
            JSONObject answer;
            try {
                answer = check(params);
            } catch (Exception e) {
                e.printStackTrace();
                answer = new JSONObject();
            }
            StubServer.sendJson(ex, answer);
        });
    }

    /** has_new 1 when the release is newer than the asking versionCode. */
    private synchronized JSONObject check(Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject().put("rs", 1).put("has_new", 0);
        if (release != null && release.getInt("version_code") > Integer.parseInt(params.get("versionCode"))) {
            answer.put("has_new", 1).put("version_name", release.getString("version_name"))
                    .put("desc", release.getString("desc"))
                    .put("url", release.getString("url"));
        }
        if (notice != null) {
            answer.put("notice", notice);
        }
        return answer;
    }

    /** Makes versionCode the newest release, for a test. */
    public synchronized void release(int versionCode) throws Exception {
        release.put("version_code", versionCode);
    }
}
