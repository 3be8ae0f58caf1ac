// Stand-in for the performance module's log server (log.calendar-platform.example), part of the
// local server: it takes the logs the app uploads, keeps those of the types named in
// analytics.json beside it and answers status 200, or status 400 naming a type it does not know.
// Tests read back what it received.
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

    private AnalyticsEndpoints() {
    }

    static boolean serves(String host, String path) {
        return "log.calendar-platform.example".equals(host) && "/api/v1/logs".equals(path);
    }

    static synchronized Object answer(String path, Map<String, String> params) throws Exception {
        if (content == null) {
            content = new JSONObject(new Scanner(AnalyticsEndpoints.class.getResourceAsStream("analytics.json"), "UTF-8")
                    .useDelimiter("\\A").next());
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
        }
        return new JSONObject().put("status", 200).put("received", data.length());
    }

    /** The logs received since the server started, oldest first. */
    public static synchronized List<JSONObject> receivedLogs() {
        return new ArrayList<>(logs);
    }
}
