/*
 * Serves the content file from a local HttpServer and counts every request in requests, so tests
 * can assert that none were made.
 */
package wpstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the site's WordPress REST API (v2), which can't be had here. It serves, on localhost,
 * the three routes the app calls: categories?per_page=N, posts?categories=ID[&amp;per_page=N] and
 * media/ID (404 for an unknown id). Its content is a file in the API's own JSON shape,
 * {"categories": [...], "posts": [...], "media": [...]}, read again on each request.
 */
public class WordPressStub {
    public static final String BASE_PATH = "/wp-json/wp/v2/";
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;
    private final Path content;

    public WordPressStub(Path content, int port) throws IOException {
        this.content = content;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String route = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        int status = 200;
        String body;
        try {
            JSONObject site = new JSONObject(new String(Files.readAllBytes(content), StandardCharsets.UTF_8));
            // per_page has no upper limit here, unlike WordPress, which answers values over 100
            // with a 400.
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            if (route.equals("categories")) {
                body = filter(site.getJSONArray("categories"), null, perPage).toString();
            } else if (route.equals("posts")) {
                // categories is parsed as a single number, so a comma-separated list, which
                // WordPress accepts, fails with a 400 here. Results also keep the file's order,
                // not WordPress's newest-first default.
                body = filter(site.getJSONArray("posts"), query.get("categories"), perPage).toString();
            } else {
                JSONObject media = route.startsWith("media/")
                        ? find(site.getJSONArray("media"), Long.parseLong(route.substring(6))) : null;
                if (media != null) {
                    body = media.toString();
                } else {
                    status = 404;
                    body = "{\"code\":\"rest_post_invalid_id\",\"message\":\"Invalid post ID.\",\"data\":{\"status\":404}}";
                }
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            body = "{\"code\":\"rest_invalid_param\",\"message\":" + JSONObject.quote(e.getMessage()) + ",\"data\":{\"status\":400}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The items whose categories hold category (all items when it is null), at most perPage. */
    private static JSONArray filter(JSONArray items, String category, int perPage) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.length() && result.length() < perPage; i++) {
            JSONObject item = items.getJSONObject(i);
            if (category == null || holds(item.getJSONArray("categories"), Long.parseLong(category))) {
                result.put(item);
            }
        }
        return result;
    }

    private static boolean holds(JSONArray ids, long id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(JSONArray items, long id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getLong("id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }
}
