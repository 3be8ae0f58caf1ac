// Stand-in for the analytics servers, part of the local server. The performance module's log
// server (log.calendar-platform.example) takes the logs the app uploads, keeps those of the types
// named in analytics.json beside it and answers status 200, or status 400 naming a type it does
// not know. The collect server (analytics.calendar-platform.example/api/v2/collect) keeps each
// record of a device (the base data form or a data-pick JSON record) and answers status 1, or 0
// for a record that names no device. The tags server (app-api.example/api/v3/app/tags) answers
// the tag rules of analytics.json for the asked user type. Tests read back what it received.
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class AnalyticsEndpoints {

    private static JSONObject content;
    private static final List<JSONObject> logs = new ArrayList<>();
    private static final List<JSONObject> collected = new ArrayList<>();

    private AnalyticsEndpoints() {
    }

    static boolean serves(String host, String path) {
        return "log.calendar-platform.example".equals(host) && "/api/v1/logs".equals(path)
                || "analytics.calendar-platform.example".equals(host) && "/api/v2/collect".equals(path)
                || "app-api.example".equals(host) && "/api/v3/app/tags".equals(path);
    }

    static synchronized Object answer(String path, Map<String, String> params) throws Exception {
        if (content == null) {
            content = new JSONObject(new Scanner(AnalyticsEndpoints.class.getResourceAsStream("analytics.json"), "UTF-8")
                    .useDelimiter("\\A").next());
        }
        if (path.endsWith("/tags")) {
            JSONArray rules = content.getJSONArray("tag_rules");
            JSONArray list = new JSONArray();
            for (int i = 0; i < rules.length(); i++) {
                if (rules.getJSONObject(i).getString("user_type").equals(params.get("user_type"))) {
                    list.put(rules.getJSONObject(i));
                }
            }
            return new JSONObject().put("code", 0).put("msg", "").put("last_time", System.currentTimeMillis() / 1000).put("list", list);
        }
        if (path.endsWith("/collect")) {
            JSONObject record = params.containsKey("json") ? new JSONObject(params.get("json")) : new JSONObject(params);
            String device = record.optString(params.containsKey("json") ? "device_id" : "deviceid");
            if (device.isEmpty()) {
                return new JSONObject().put("status", 0).put("msg", "no device id");
            }
            collected.add(record);
            System.out.println("[local server] collected " + record.optString("event", "base data") + " of device " + device);
            return new JSONObject().put("status", 1);
        }
        JSONArray data = new JSONObject(params.get("json")).getJSONArray("data");
        String types = content.getJSONArray("log_types").toString();
        for (int i = 0; i < data.length(); i++) {
            String type = data.getJSONObject(i).optString("log_type");
            if (!types.contains("\"" + type + "\"")) {
                return new JSONObject().put("status", 400).put("msg", "unknown log_type " + type);
            }
        }
        for (int i = 0; i < data.length(); i++) {
            logs.add(data.getJSONObject(i));
            System.out.println("[local server] received " + data.getJSONObject(i).optString("log_type") + " log");
        }
        return new JSONObject().put("status", 200).put("received", data.length());
    }

    /** The records the collect server kept since it started, oldest first. */
    public static synchronized List<JSONObject> collected() {
        return new ArrayList<>(collected);
    }

    /** The logs received since the server started, oldest first. */
    public static synchronized List<JSONObject> receivedLogs() {
        return new ArrayList<>(logs);
    }
}
