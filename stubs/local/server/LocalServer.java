// Stand-in for the app's web APIs (all *.example hosts, which can't be reached here): one small
// HTTP server on loopback that answers the endpoints the app calls from the content in
// content.json and the request's input. start() points the app at it through the system
// property almanac.server (read by the OkGo stand-in, which every request of the app goes through).
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LocalServer {

    private static LocalServer instance;

    private final HttpServer server;
    private final JSONObject content;

    private LocalServer() throws Exception {
        content = new JSONObject(read(LocalServer.class.getResourceAsStream("content.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once and sends the app's requests to it. */
    public static synchronized LocalServer start() {
        if (instance == null) {
            try {
                instance = new LocalServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("almanac.server", "http://127.0.0.1:" + instance.server.getAddress().getPort());
        }
        return instance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(read(exchange.getRequestBody())));
        }
        Object answer;
        try {
            answer = answer(host, path, params);
        } catch (Exception e) {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer for one request, or null when this server has no such endpoint. */
    private synchronized Object answer(String host, String path, Map<String, String> params) throws Exception {
        if ("api.almanac.example".equals(host) && path.equals("/api/v3/festivals/holiday.json")) {
            JSONObject holidays = content.getJSONObject("holidays");
            String lang = params.containsKey("lang") ? params.get("lang") : "zh_cn";
            if (!holidays.has(lang)) {
                return null;
            }
            JSONArray list = new JSONArray();
            JSONObject byYear = holidays.getJSONObject(lang);
            for (java.util.Iterator<String> years = byYear.keys(); years.hasNext(); ) {
                JSONArray days = byYear.getJSONArray(years.next());
                for (int i = 0; i < days.length(); i++) {
                    list.put(days.getString(i));
                }
            }
            return new JSONObject().put("last_time", content.getLong("holidays_updated")).put("list", list);
        }
        return null;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
