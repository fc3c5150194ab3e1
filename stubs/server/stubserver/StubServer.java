// Stand-in: a small replacement for the servers the app talks to (forum and info API, ad server, plaza,
// share-sync, update), which cannot be had here. It listens on the loopback port that the app's base-URL string
// resources name, keeps an in-memory store per API seeded from stubs/seed.json, and computes each answer
// from that store. Tests and the start command run it in-process.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    /** The port of every base URL in src/main/res/values (http://127.0.0.1:18089/). */
    public static final int PORT = 18089;
    public static final String SEED = "stubs/seed.json";

    /** One part of the server: its endpoints and its own store. */
    public interface Api {
        void register(HttpServer http);

        /** Drops everything stored and loads this API's part of the seed. */
        void reset(JSONObject seed) throws Exception;
    }

    private static StubServer instance;
    private final HttpServer http;
    private final List<Api> apis = new ArrayList<Api>();

    /** Starts the server once per process and, on every call, resets its store to the seed. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            instance = new StubServer();
        }
        instance.reset();
        return instance;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // Each API adds itself here, one line each.
        apis.add(new ForumApi());
        apis.add(new AdApi());
        apis.add(new PlazaApi(api(ForumApi.class)));
        apis.add(new ShareApi());
        apis.add(new UpdateApi());
        for (Api api : apis) {
            api.register(http);
        }
        http.start();
    }

    public synchronized void reset() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        for (Api api : apis) {
            api.reset(seed);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Api> T api(Class<T> type) {
        for (Api api : apis) {
            if (type.isInstance(api)) {
                return (T) api;
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    /** An endpoint that answers a request with its parameters. */
    public interface Endpoint {
        void answer(HttpExchange ex, Map<String, String> params) throws Exception;
    }

    /** The endpoint's handler: it answers holding the lock, and a failure answers 500 with its text. */
    public static HttpHandler handler(Object lock, Endpoint endpoint) {
        return ex -> {
            try {
                Map<String, String> params = params(ex);
                synchronized (lock) {
                    endpoint.answer(ex, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    /** The server's address as the request names it, e.g. http://127.0.0.1:18089/. */
    public static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    /** The query parameters and the url-encoded form body of a request. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * A picture: a PNG of one colour (from its name) of the size the name gives as WxH, else of the
     * default size.
     */
    public static void sendImage(HttpExchange ex, int width, int height) throws IOException {
        String name = ex.getRequestURI().getPath();
        Matcher size = Pattern.compile("(\\d+)x(\\d+)").matcher(name);
        if (size.find()) {
            width = Integer.parseInt(size.group(1));
            height = Integer.parseInt(size.group(2));
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    public static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
