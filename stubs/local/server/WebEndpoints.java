// Stand-in for the treasury (宝库) store and the plugin version service: the app list (XML pages),
// each app's download address, the AR plugin's newest version, and the package files themselves,
// all from web.json and the files/ beside it. File addresses point at this server.
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class WebEndpoints {

    private final JSONObject content;
    private final String base;

    WebEndpoints(String base) throws Exception {
        this.base = base;
        InputStream in = WebEndpoints.class.getResourceAsStream("web.json");
        content = new JSONObject(new String(bytes(in), StandardCharsets.UTF_8));
    }

    boolean handles(String host, String path) {
        return path.startsWith("/files/") || "wap.pluginstore.example".equals(host)
                || ("api.example".equals(host) && path.equals("/app/version"));
    }

    /** The answer (text, or a file's bytes), or null when there is none. */
    Object answer(String host, String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/files/")) {
            InputStream in = WebEndpoints.class.getResourceAsStream("files/" + path.substring("/files/".length()));
            return in == null ? null : bytes(in);
        }
        if (path.equals("/app/version")) {
            return version(params.get("appid"), params.get("version"));
        }
        String data = new String(Base64.getMimeDecoder().decode(params.getOrDefault("data", "").replace(' ', '+')), StandardCharsets.UTF_8);
        switch (params.getOrDefault("softid", "")) {
            case "zhPluginList":
                return appPage(data);
            case "zhPluginDownload": {
                JSONObject app = app(data);
                return app == null ? null : base + "/files/" + app.getString("file");
            }
            default:
                return null;
        }
    }

    /** The data is the keyword followed by the page number (from 1); past the last page there is no list. */
    private String appPage(String data) throws Exception {
        int digits = data.length();
        while (digits > 0 && Character.isDigit(data.charAt(digits - 1))) {
            digits--;
        }
        String keyword = data.substring(0, digits);
        int page = digits == data.length() ? 1 : Integer.parseInt(data.substring(digits));
        int size = content.getInt("baoku_page_size");
        JSONArray apps = content.getJSONArray("baoku_apps");
        StringBuilder xml = new StringBuilder("<apps>");
        int found = 0;
        for (int i = 0, match = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (!app.getString("title").contains(keyword) || match++ < (page - 1) * size || found == size) {
                continue;
            }
            found++;
            xml.append("<app");
            for (String key : new String[]{"id", "title", "summary", "version", "message", "package"}) {
                xml.append(' ').append(key).append("=\"").append(app.get(key)).append('"');
            }
            xml.append(" icon=\"").append(base).append(app.getString("icon")).append("\"/>");
        }
        return found == 0 ? "" : xml.append("</apps>").toString();
    }

    private JSONObject app(String id) throws Exception {
        JSONArray apps = content.getJSONArray("baoku_apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("id").equals(id)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /** isUpdate is 1 when the held version is newer than the one the app has. */
    private JSONObject version(String appId, String have) throws Exception {
        JSONObject plugin = content.getJSONObject("plugins").optJSONObject(appId == null ? "" : appId);
        if (plugin == null) {
            return new JSONObject().put("isUpdate", 0);
        }
        boolean newer = number(plugin.getString("appVerion")) > number(have == null ? "0.0.0" : have);
        return new JSONObject().put("isUpdate", newer ? 1 : 0).put("appVerion", plugin.getString("appVerion"))
                .put("appTitle", plugin.getString("appTitle")).put("appContent", plugin.getString("appContent"))
                .put("appBundle", plugin.getString("appBundle")).put("appUrl", base + "/files/" + plugin.getString("file"));
    }

    private static long number(String version) {
        long value = 0;
        for (String part : version.split("\\.")) {
            value = value * 1000 + Long.parseLong(part.trim());
        }
        return value;
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
