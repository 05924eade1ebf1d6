// Replacement for the app's backend, videoapps.example: an HTTP server on port 80 of this machine
// (reached through stubs/hosts) that serves the video pages, the account's apps and the images from
// stubs/backend/data.json, and keeps the rows that user.php is sent. A test may hold the images back
// (up to 2 s each) by closing imageGate.
package videoapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {

    public static final int PAGE_SIZE = 5;
    public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    public static volatile CountDownLatch imageGate = new CountDownLatch(0);
    private static HttpServer server;
    private static JSONObject data;

    interface Answer {
        String answer(Map<String, String> query) throws Exception;
    }

    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        serve("/android_app/video/list.php", Backend::videos);
        serve("/android_app/all/app.php", Backend::apps);
        serve("/android_app/ads/user.php", Backend::user);
        server.createContext("/images/", exchange -> {
            try {
                imageGate.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/backend/thumbnail.png")));
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static String videos(Map<String, String> query) throws Exception {
        JSONArray all = data.getJSONObject("videos").optJSONArray(query.get("id"));
        int page = Integer.parseInt(query.get("p"));
        JSONArray videos = new JSONArray();
        for (int i = page * PAGE_SIZE; all != null && i < all.length() && i < (page + 1) * PAGE_SIZE; i++)
            videos.put(all.get(i));
        return new JSONObject().put("next", videos.length() > 0 ? String.valueOf(page + 1) : "")
                .put("data", videos).toString();
    }

    private static String apps(Map<String, String> query) throws Exception {
        JSONArray all = data.getJSONObject("apps").optJSONArray(query.get("tag"));
        JSONArray apps = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (!all.getJSONObject(i).getString("package_name").equals(query.get("pid")))
                apps.put(all.get(i));
        }
        return new JSONObject().put("status", "200").put("data", apps.length() > 0 ? apps : "null").toString();
    }

    private static String user(Map<String, String> query) throws Exception {
        users.put(query.get("deviceID") + "/" + query.get("package"), query);
        return new JSONObject().put("status", "200").toString();
    }

    private static void serve(String path, Answer answer) {
        server.createContext(path, exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            try {
                send(exchange, 200, "application/json", answer.answer(query).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
