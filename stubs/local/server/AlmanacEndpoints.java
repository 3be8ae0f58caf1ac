// Stand-in for the almanac area's web APIs: AlmanacApi (api.fortune-service.example/api/v3) and
// ApiHelper's channel ads (almanac.calendar-platform.example). Answers come from almanac.json
// beside it and the request's input (language, area, user token).
package local.server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AlmanacEndpoints {

    private static AlmanacEndpoints instance;

    private final JSONObject content;

    private AlmanacEndpoints() throws Exception {
        try (InputStream in = AlmanacEndpoints.class.getResourceAsStream("almanac.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            content = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    static synchronized AlmanacEndpoints get() throws Exception {
        if (instance == null) {
            instance = new AlmanacEndpoints();
        }
        return instance;
    }

    /** True for the requests this class answers. */
    static boolean serves(String host, String path) {
        return "api.fortune-service.example".equals(host)
                || ("almanac.calendar-platform.example".equals(host) && path.equals("/api/v3/channels/ads"));
    }

    /** The answer for one request, or null when there is none. */
    synchronized Object answer(String host, String path, Map<String, String> params) throws Exception {
        if (path.equals("/api/v3/channels/ads")) {
            JSONObject ads = content.getJSONObject("ads");
            String area = params.get("area");
            return ads.has(area) ? ads.getJSONObject(area) : ads.getJSONObject("default");
        }
        String lang = params.containsKey("lang") ? params.get("lang") : "0";
        if (path.equals("/api/v3/master/assistants.json")) {
            return content.getJSONObject("assistants").optJSONObject(lang);
        }
        return null;
    }
}
