// Stand-in for the almanac area's web APIs: AlmanacApi (api.fortune-service.example/api/v3, with the message module's news) and
// ApiHelper's channel ads and festival details (almanac.calendar-platform.example). Answers come from almanac.json
// beside it and the request's input (language, area, user token).
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class AlmanacEndpoints {

    private static AlmanacEndpoints instance;

    private final JSONObject content;
    /** Card lists synced by each user (keyed by the token the app sends). */
    private final Map<String, String> syncedMenus = new HashMap<>();
    /** Praises and plays of the daily voices since the start, by voice id. */
    private final Map<String, Integer> praises = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();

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
                || ("almanac.calendar-platform.example".equals(host)
                && (path.equals("/api/v3/channels/ads") || path.startsWith("/api/v1/festivals/")));
    }

    /** The answer for one request, or null when there is none. */
    synchronized Object answer(String host, String path, Map<String, String> params) throws Exception {
        if (path.equals("/api/v3/channels/ads")) {
            JSONObject ads = content.getJSONObject("ads");
            String area = params.get("area");
            return ads.has(area) ? ads.getJSONObject(area) : ads.getJSONObject("default");
        }
        if (path.startsWith("/api/v1/festivals/")) {
            return festivals(path.substring("/api/v1/festivals/".length()).replace(".json", "").split(","));
        }
        String lang = params.containsKey("lang") ? params.get("lang") : "0";
        if (path.equals("/api/v3/master/assistants.json")) {
            return content.getJSONObject("assistants").optJSONObject(lang);
        }
        String token = params.containsKey("token") ? params.get("token") : "0";
        switch (path) {
            case "/api/v3/menus":
                return syncedMenus.containsKey(token) ? new JSONObject(syncedMenus.get(token)) : defaultMenus(token);
            case "/api/v3/menus/sync": {
                JSONObject menus = jsonBody(params);
                syncedMenus.put(token, menus.toString());
                return menus;
            }
            case "/api/v3/choice/entrance.json":
                return content.getJSONObject("entrance").optJSONObject(params.get("type"));
            case "/api/v3/voices/day.json":
                return dayVoice(params.get("date"));
            case "/api/v3/voices/list": {
                int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
                JSONArray all = content.getJSONArray("voices");
                JSONArray list = new JSONArray();
                // the voices of the past days, newest first, each with the day it was shown
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.add(java.util.Calendar.DAY_OF_YEAR, -(page - 1) * 10);
                for (int i = (page - 1) * 10; i < Math.min(all.length(), page * 10); i++) {
                    list.put(dayVoice(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime())).getJSONObject("voice"));
                    day.add(java.util.Calendar.DAY_OF_YEAR, -1);
                }
                return new JSONObject().put("total", (all.length() + 9) / 10).put("page", page).put("list", list);
            }
            case "/api/v3/voices/praise":
            case "/api/v3/voices/play": {
                JSONObject voice = findVoice(params.get("v_id"));
                if (voice == null) {
                    return new JSONObject().put("msg", "no such voice");
                }
                Map<String, Integer> counts = path.endsWith("praise") ? praises : plays;
                counts.put(params.get("v_id"), counts.containsKey(params.get("v_id")) ? counts.get(params.get("v_id")) + 1 : 1);
                return voice(voice);
            }
            case "/api/v3/messages.json": {
                JSONObject messages = content.getJSONObject("messages");
                return messages.getJSONArray(messages.has(params.get("lang")) ? params.get("lang") : "default");
            }
            case "/api/v3/yunshi.json":
                return yunshi(params.get("name"), params.get("gender"), params.get("birthday"));
            default:
                return null;
        }
    }

    /** The JSON body of a POST (OkGo's upJson), which LocalServer hands on as the parameter "json". */
    private static JSONObject jsonBody(Map<String, String> params) throws Exception {
        return params.containsKey("json") ? new JSONObject(params.get("json")) : null;
    }

    /** Details of the festivals asked for by id, in that order; unknown ids are left out. */
    private JSONObject festivals(String[] ids) throws Exception {
        JSONObject known = content.getJSONObject("festivals");
        JSONArray lists = new JSONArray();
        for (String id : ids) {
            if (known.has(id)) {
                lists.put(new JSONObject(known.getJSONObject(id).toString()).put("device_map_id", Integer.parseInt(id)));
            }
        }
        return new JSONObject().put("status", 200).put("message", "ok").put("body", new JSONObject().put("lists", lists));
    }

    /** The default card list, for the user the token names ("0": nobody logged in). */
    private JSONObject defaultMenus(String user) throws Exception {
        JSONObject menus = content.getJSONObject("menus");
        JSONObject sub = new JSONObject().put("selected_list", cards(menus.getJSONArray("selected"), user))
                .put("unselected_list", cards(menus.getJSONArray("unselected"), user));
        return card(menus.getInt("menus_id"), menus.getString("menus_code"), menus.getString("menus_title"), user).put("menus_sub", sub);
    }

    private static JSONArray cards(JSONArray rows, String user) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            JSONObject card = card(row.getInt(0), row.getString(1), row.getString(2), user);
            if (row.length() > 3 && row.get(3) instanceof JSONArray) {
                // a tool card: its tools are its own selected sub-cards
                card.put("menus_sub", new JSONObject().put("selected_list", cards(row.getJSONArray(3), user)).put("unselected_list", new JSONArray()));
            } else if (row.length() > 3) {
                card.put("menus_extras", new JSONArray().put(row.getJSONObject(3)));
            }
            list.put(card);
        }
        return list;
    }

    private static JSONObject card(int id, String code, String title, String user) throws Exception {
        return new JSONObject().put("user_id", user).put("menus_id", id).put("menus_code", code).put("menus_title", title)
                .put("menus_extras", new JSONArray()).put("menus_deleted_at", "");
    }

    private JSONObject findVoice(String id) throws Exception {
        JSONArray all = content.getJSONArray("voices");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("v_id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** A voice with the praises and plays counted so far. */
    private JSONObject voice(JSONObject stored) throws Exception {
        String id = stored.getString("v_id");
        int praised = praises.containsKey(id) ? praises.get(id) : 0;
        int played = plays.containsKey(id) ? plays.get(id) : 0;
        JSONObject voice = new JSONObject(stored.toString());
        voice.remove("teacher");
        return voice.put("praise_count", stored.getInt("praise_count") + praised).put("praise_status", praised > 0 ? 1 : 0)
                .put("play_count", stored.getInt("play_count") + played);
    }

    /** The voice of that date (yyyy-MM-dd): the voices take turns by day of the year. */
    private JSONObject dayVoice(String date) throws Exception {
        JSONArray all = content.getJSONArray("voices");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(date));
        JSONObject found = all.getJSONObject(day.get(java.util.Calendar.DAY_OF_YEAR) % all.length());
        return new JSONObject().put("voice", voice(found).put("show_at", date)).put("teacher", found.getJSONObject("teacher"));
    }

    /** Today's fortune for a profile: scores and directions follow from the name, birthday and date. */
    private JSONObject yunshi(String name, String gender, String birthday) throws Exception {
        if (name == null || birthday == null) {
            return null;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int seed = Math.abs((name + birthday + now.get(java.util.Calendar.DAY_OF_YEAR)).hashCode());
        JSONObject yunshi = content.getJSONObject("yunshi");
        JSONArray fangwei = yunshi.getJSONArray("fangwei");
        JSONArray zhenYan = yunshi.getJSONArray("zhen_yan");
        JSONObject today = new JSONObject().put("date", String.format("%tF", now)).put("score_today", String.valueOf(60 + seed % 40))
                .put("score_career", String.valueOf(60 + seed / 7 % 40)).put("score_wealth", String.valueOf(60 + seed / 11 % 40))
                .put("score_emotion", String.valueOf(60 + seed / 13 % 40)).put("zhen_yan", zhenYan.getString(seed % zhenYan.length()));
        return new JSONObject().put("today", today)
                .put("self", new JSONObject().put("name", name).put("gender", gender))
                .put("cai_shen", new JSONObject().put("today", new JSONObject().put("fang_wei", fangwei.getString(seed % 8))))
                .put("tao_hua", new JSONObject().put("today", new JSONObject().put("fang_wei", fangwei.getString(seed / 8 % 8))));
    }
}
