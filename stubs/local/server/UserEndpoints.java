// Stand-in for the user centre's servers, part of the local server, from user.json: the score task
// list and progress (api.user.example /v1/task/), the credits sign-in and the sign info of a device
// (uc.*.example), the prizes of a user (list, unseen tips, claim by ticket) and the charity
// missions' reports (tasks.calendar-platform.example). A user is the account that the login
// endpoints issued the access token to; a task finished or a sign-in raises that account's score,
// which the next profile read returns. A ticket's prize is claimed once.
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class UserEndpoints {

    private static UserEndpoints instance;
    private static int charityReports;

    private final LoginEndpoints login;
    private final JSONObject content;
    /** Tasks and charity missions done ("user/id" once, "user/id/day" daily), sign-ins by device and day. */
    private final Set<String> done = new HashSet<>();
    private final Map<String, Integer> deviceCredits = new HashMap<>();
    private final Set<String> claimedTickets = new HashSet<>();
    private int issued;

    private UserEndpoints(LoginEndpoints login) throws Exception {
        this.login = login;
        content = new JSONObject(LocalServer.read(UserEndpoints.class.getResourceAsStream("user.json")));
    }

    static boolean serves(String host, String path) {
        return "api.user.example".equals(host) && path.startsWith("/v1/task/")
                || host != null && host.startsWith("uc.") && (path.startsWith("/api/v3/") || path.equals("/credits/duiba/signin"))
                || "tasks.calendar-platform.example".equals(host);
    }

    static synchronized UserEndpoints of(LocalServer server) throws Exception {
        if (instance == null) {
            instance = new UserEndpoints(LoginEndpoints.of(server));
        }
        return instance;
    }

    /** How many charity mission reports reached the server since it started. */
    public static synchronized int charityReports() {
        return charityReports;
    }

    synchronized Object answer(String path, Map<String, String> params) throws Exception {
        String day = LocalDate.now().toString();
        if (path.equals("/api/v3/sign/info")) {
            return new JSONObject().put("score", deviceCredits.getOrDefault(params.get("dt"), 0)).put("url", "");
        }
        if (path.equals("/credits/duiba/signin")) {
            JSONObject user = login.account(params.get("token"));
            boolean first = done.add("sign/" + params.get("dt") + "/" + day);
            if (first) {
                int credits = content.getInt("sign_in_credits");
                deviceCredits.merge(params.get("dt"), credits, Integer::sum);
                if (user != null) {
                    user.put("score", String.valueOf(user.optInt("score") + credits));
                }
            }
            return new JSONObject().put("signed", first).put("score", user != null ? user.optInt("score") : deviceCredits.get(params.get("dt")));
        }
        JSONObject user = login.accountOf(params.containsKey("access_token") ? params.get("access_token") : params.get("token"));
        if (path.equals("/v1/task/list")) {
            return new JSONObject().put("list", openTasks(user == null ? null : user.getString("user_id"), day));
        }
        if (user == null) {
            return new LocalServer.Refusal("请先登录");
        }
        String id = user.getString("user_id");
        switch (path) {
            case "/v1/task/progress": {
                JSONObject mission = mission(params.get("c_id"), params.get("m_id"));
                if (mission == null || !done.add(doneKey(id, mission.getString("event"), params.get("m_id"), day))) {
                    return new LocalServer.Refusal(mission == null ? "没有这个任务" : "任务已完成");
                }
                int score = user.optInt("score");
                JSONArray bonus = mission.getJSONArray("bonus");
                for (int i = 0; i < bonus.length(); i++) {
                    score += bonus.getJSONObject(i).getInt("award");
                }
                user.put("score", String.valueOf(score));
                return new JSONObject().put("status", 1).put("score", score);
            }
            case "/api/v1/task/done": {
                charityReports++;
                String title = content.getJSONObject("charity").optString(params.get(""), null);
                if (title == null) {
                    return new JSONObject().put("code", 404).put("msg", "没有这个任务");
                }
                if (!done.add("charity/" + id + "/" + params.get("") + "/" + day)) {
                    return new JSONObject().put("code", 1).put("msg", "今天已完成");
                }
                return new JSONObject().put("msg", "完成阳光公益任务「" + title + "」，爱心值+" + content.getInt("charity_love"));
            }
            case "/api/v3/prize/tips": {
                boolean unseen = false;
                for (int i = 0; i < prizes(id).length(); i++) {
                    unseen |= !prizes(id).getJSONObject(i).optBoolean("seen");
                    if ("1".equals(params.get("read"))) {
                        prizes(id).getJSONObject(i).put("seen", true);
                    }
                }
                return new JSONObject().put("status", unseen && !"1".equals(params.get("read")) ? 1 : 0);
            }
            case "/api/v3/prize/list": {
                int size = content.getInt("prize_page_size");
                int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
                JSONArray all = prizes(id);
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
                    list.put(all.get(i));
                }
                return new JSONObject().put("total", (all.length() + size - 1) / size).put("list", list);
            }
            case "/api/v3/prize/obtain": {
                String ticket = params.get("ticket");
                JSONObject prize = content.getJSONObject("tickets").optJSONObject(ticket);
                if (prize == null || !claimedTickets.add(ticket)) {
                    return new JSONObject().put("code", prize == null ? 404 : 400).put("msg", prize == null ? "无效的兑换码" : "奖品已被领取");
                }
                long end = System.currentTimeMillis() / 1000 + content.getInt("prize_valid_days") * 86400L;
                prizes(id).put(new JSONObject(prize.toString()).put("id", "p-t" + (++issued)).put("status", 1).put("endTime", end));
                return new JSONObject().put("code", 200).put("msg", "ok");
            }
            default:
                return null;
        }
    }

    /** The task categories with the missions this user (null: logged out) has not done (once-only ones ever, others today). */
    private JSONArray openTasks(String id, String day) throws Exception {
        JSONArray tasks = new JSONArray(content.getJSONArray("tasks").toString());
        for (int i = 0; i < tasks.length(); i++) {
            JSONArray missions = tasks.getJSONObject(i).getJSONArray("missions");
            JSONArray open = new JSONArray();
            for (int j = 0; j < missions.length(); j++) {
                JSONObject m = missions.getJSONObject(j);
                if (!done.contains(doneKey(id, m.getString("event"), m.getString("m_id"), day))) {
                    open.put(m);
                }
            }
            tasks.getJSONObject(i).put("missions", open);
        }
        return tasks;
    }

    private String doneKey(String id, String event, String missionId, String day) throws Exception {
        boolean once = false;
        JSONArray onceEvents = content.getJSONArray("once_events");
        for (int i = 0; i < onceEvents.length(); i++) {
            once |= event.startsWith(onceEvents.getString(i));
        }
        return id + "/" + missionId + (once ? "" : "/" + day);
    }

    private JSONObject mission(String categoryId, String missionId) throws Exception {
        JSONArray tasks = content.getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONArray missions = tasks.getJSONObject(i).getJSONArray("missions");
            for (int j = 0; j < missions.length() && tasks.getJSONObject(i).getString("c_id").equals(categoryId); j++) {
                if (missions.getJSONObject(j).getString("m_id").equals(missionId)) {
                    return missions.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private JSONArray prizes(String id) throws Exception {
        JSONObject all = content.getJSONObject("prizes");
        if (!all.has(id)) {
            all.put(id, new JSONArray());
        }
        return all.getJSONArray(id);
    }
}
