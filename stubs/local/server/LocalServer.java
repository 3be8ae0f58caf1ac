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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LocalServer {

    private static LocalServer instance;

    private final HttpServer server;
    private final JSONObject content;
    /** Comments posted since the start, by word image id. */
    private final Map<String, List<JSONObject>> posted = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final WebEndpoints web;
    private final PayEndpoints pay = new PayEndpoints();

    private LocalServer() throws Exception {
        content = new JSONObject(read(LocalServer.class.getResourceAsStream("content.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        web = new WebEndpoints("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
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
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", png(path));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            params.put("json", read(exchange.getRequestBody()));
        } else if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(type != null && type.startsWith("multipart/form-data")
                    ? multipart(exchange.getRequestBody(), type) : parse(read(exchange.getRequestBody())));
        }
        Object answer;
        try {
            answer = answer(host, path, params);
        } catch (Exception e) {
            answer = null;
        }
        if (answer instanceof byte[]) {
            send(exchange, 200, "application/octet-stream", (byte[]) answer);
            return;
        }
        int status = answer == null ? 404 : answer instanceof Refusal ? 400 : 200;
        String text = answer == null ? "{\"error\":\"not found\"}" : answer.toString();
        send(exchange, status, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request the server turns down (HTTP 400) with a message. */
    static final class Refusal {
        private final String message;

        Refusal(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "{\"error_code\":400,\"msg\":" + JSONObject.quote(message) + "}";
        }
    }

    /** The answer for one request, or null when this server has no such endpoint. */
    private synchronized Object answer(String host, String path, Map<String, String> params) throws Exception {
        if (NoteEndpoints.handles(host, path)) return NoteEndpoints.answer(path, params);
        if (AnalyticsEndpoints.serves(host, path)) {
            return AnalyticsEndpoints.answer(path, params);
        }
        if (ZeriEndpoints.handles(host, path)) return ZeriEndpoints.answer(path, params);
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
        if ("appapi.example".equals(host) && path.equals("/v3/str/sensitive")) {
            String text = params.containsKey("str") ? params.get("str") : "";
            JSONArray words = content.getJSONArray("sensitive_words");
            for (int i = 0; i < words.length(); i++) {
                if (text.contains(words.getString(i))) {
                    return new Refusal("内容包含敏感词：" + words.getString(i));
                }
            }
            return ok();
        }
        if (web.handles(host, path)) {
            return web.answer(host, path, params);
        }
        if (pay.handles(host, path)) {
            return pay.answer(path, params);
        }
        if (AlmanacEndpoints.serves(host, path)) return AlmanacEndpoints.get().answer(host, path, params);
        if (TabsEndpoints.owns(host, path)) return TabsEndpoints.of(this).answer(path, params);
        if ("weather-api.example".equals(host) || "api.calendar-platform.example".equals(host) && path.equals("/v3/position.json")) {
            return WeatherEndpoints.answer(path, params);
        }
        if (UserEndpoints.serves(host, path)) return UserEndpoints.of(this).answer(path, params);
        if (LoginEndpoints.owns(host)) return LoginEndpoints.of(this).answer(path, params);
        if (("api.shop.example".equals(host) || "sandbox-api.shop.example".equals(host)) && path.startsWith("/v2/ecapi.")) {
            return shop(path.substring("/v2/ecapi.".length()), params);
        }
        return null;
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("error_code", 0);
    }

    private Object shop(String api, Map<String, String> params) throws Exception {
        String id = params.containsKey("id") ? params.get("id") : "";
        switch (api) {
            case "word.day": {
                JSONArray words = content.getJSONArray("words");
                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                return ok().put("word", withImages(words.getJSONObject(day % words.length())));
            }
            case "word.terms": {
                JSONArray terms = content.getJSONArray("terms");
                Calendar now = Calendar.getInstance();
                String today = String.format("%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
                JSONObject current = terms.getJSONObject(terms.length() - 1);
                for (int i = 0; i < terms.length(); i++) {
                    if (terms.getJSONObject(i).getString("start").compareTo(today) <= 0) {
                        current = terms.getJSONObject(i);
                    }
                }
                return ok().put("terms", withImages(current));
            }
            case "word.share":
                return ok().put("share_count", count("share:" + id));
            case "word.comments.list": {
                JSONArray list = new JSONArray();
                List<JSONObject> mine = posted.get(id);
                for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
                    list.put(mine.get(i));
                }
                JSONArray stored = content.getJSONObject("comments").optJSONArray(id);
                for (int i = 0; stored != null && i < stored.length(); i++) {
                    list.put(stored.get(i));
                }
                return ok().put("comments", list);
            }
            case "word.comments.add": {
                String userId = params.get("user_id");
                if (userId == null || userId.isEmpty() || params.get("comment") == null || params.get("comment").isEmpty()) {
                    return new Refusal("缺少评论内容或用户");
                }
                String imageId = params.get("word_image_id");
                JSONObject comment = new JSONObject().put("user_name", "用户" + userId).put("user_avatar", "")
                        .put("comment", params.get("comment")).put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                if (!posted.containsKey(imageId)) {
                    posted.put(imageId, new ArrayList<JSONObject>());
                }
                posted.get(imageId).add(comment);
                return ok();
            }
            case "word.images.list": {
                JSONObject author = content.getJSONObject("authors").optJSONObject(id);
                if (author == null) {
                    return new Refusal("没有这位作者");
                }
                author = withImages(author);
                return ok().put("author", author.getJSONObject("author")).put("images", author.getJSONArray("images"));
            }
            case "coupon.create":
                return ok().put("product_url", content.getJSONObject("coupon").getString("product_url"));
            default:
                return null;
        }
    }

    private int count(String key) {
        int n = counters.containsKey(key) ? counters.get(key) + 1 : 1;
        counters.put(key, n);
        return n;
    }

    static JSONArray page(JSONArray all, Map<String, String> params, int defaultSize) throws Exception {
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        int size = params.containsKey("pre_page") ? Integer.parseInt(params.get("pre_page")) : defaultSize;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
            list.put(all.get(i));
        }
        return list;
    }

    /** The content with each image path "/img/..." turned into a URL on this server. */
    @SuppressWarnings("unchecked")
    <T> T withImages(T value) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = value.toString().replace("\"\\/img\\/", "\"" + base + "\\/img\\/").replace("\"/img/", "\"" + base + "/img/");
        return (T) (value instanceof JSONArray ? new JSONArray(text) : new JSONObject(text));
    }

    /** A plain one-colour PNG; the colour comes from the image's name. */
    private static byte[] png(String path) throws IOException {
        int w = 120;
        int h = 80;
        int rgb = (path.hashCode() & 0x7F7F7F) | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            data.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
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

    /** The fields of a multipart form; a file field gives its file name. */
    private static Map<String, String> multipart(InputStream in, String type) throws IOException {
        Map<String, String> map = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String text = body.toString("ISO-8859-1");
        for (String part : text.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (end < 0 || !name.find()) {
                continue;
            }
            String value = name.group(3) != null ? name.group(3) : part.substring(end + 4, part.length() - 2);
            map.put(name.group(1), new String(value.getBytes("ISO-8859-1"), StandardCharsets.UTF_8));
        }
        return map;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
