// Stand-in for the user API (api.user.example) of the login library, part of the local server:
// keeps the accounts of login.json and those registered while it runs, checks the SMS code or
// password it is sent and answers with the stored profile; edits change what the next read
// returns. Each SMS code is made fresh for its send and goes out as a text message: written to the
// server's log (standard output), like the mails it sends, and kept as the last message to that
// phone or address.
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class LoginEndpoints {

    private static LoginEndpoints instance;
    private static final Map<String, String> outbox = new HashMap<>();

    private final LocalServer server;
    private final JSONObject content;
    private final SecureRandom random = new SecureRandom();
    /** The code last texted to each phone, and the phone whose code passed sms/check. */
    private final Map<String, String> codes = new HashMap<>();
    private String checkedPhone;
    /** Issued tokens and the user each belongs to; client tokens (x_token) issued. */
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Boolean> clientTokens = new HashMap<>();
    private int issued;

    private LoginEndpoints(LocalServer server) throws Exception {
        this.server = server;
        content = new JSONObject(LocalServer.read(LoginEndpoints.class.getResourceAsStream("login.json")));
    }

    static boolean owns(String host) {
        return "api.user.example".equals(host);
    }

    static synchronized LoginEndpoints of(LocalServer server) throws Exception {
        if (instance == null) {
            instance = new LoginEndpoints(server);
        }
        return instance;
    }

    /** The last text message or mail sent to a phone or mail address, as its owner would read it. */
    public static synchronized String lastMessageTo(String address) {
        return outbox.get(address);
    }

    /** The code in the last text message sent to any phone. */
    public static synchronized String lastCode() {
        return outbox.get("last code");
    }

    private static synchronized void send(String address, String text, String code) {
        outbox.put(address, text);
        if (code != null) {
            outbox.put("last code", code);
        }
        System.out.println("[local server] message to " + address + ": " + text);
    }

    synchronized Object answer(String path, Map<String, String> params) throws Exception {
        JSONObject user = accessTokens.containsKey(params.get("access_token"))
                ? find("user_id", accessTokens.get(params.get("access_token"))) : null;
        String phone = params.get("phone");
        switch (path) {
            case "/v1/user/token/exchange": {
                String token = "xt-" + (++issued);
                clientTokens.put(token, true);
                return (user == null ? new JSONObject() : profile(user)).put("token", token);
            }
            case "/v1/user/token/refresh": {
                JSONObject owner = refreshTokens.containsKey(params.get("refresh_token"))
                        ? find("user_id", refreshTokens.get(params.get("refresh_token"))) : null;
                return owner == null ? new LocalServer.Refusal("登录已过期") : tokens(owner);
            }
            case "/v1/user/token/check":
                if (user == null) {
                    return new LocalServer.Refusal("登录已过期");
                }
                // An account is complete once it has a password (third-party and SMS accounts set one).
                return new JSONObject().put("status", user.optString("password").isEmpty() ? "0" : "1");
            case "/v1/user/sms/send": {
                if (!clientTokens.containsKey(params.get("x_token"))) {
                    return new LocalServer.Refusal("客户端令牌无效");
                }
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return new LocalServer.Refusal("手机号格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                send(phone, String.format(content.getJSONObject("texts").getString("sms"), code), code);
                return new JSONObject().put("status", "1");
            }
            case "/v1/user/sms/check": {
                boolean valid = codeMatches(phone, params.get("code"));
                if (valid) {
                    checkedPhone = phone;
                }
                return new JSONObject().put("validation", String.valueOf(valid));
            }
            case "/v1/user/account/state": {
                String account = params.get("account");
                return new JSONObject().put("state", find("phone", account) != null || find("email", account) != null);
            }
            case "/v1/user/login/sms": {
                if (!codeMatches(phone, params.get("code"))) {
                    return new LocalServer.Refusal("验证码错误");
                }
                codes.remove(phone);
                JSONObject account = find("phone", phone);
                if (account == null) {
                    account = new JSONObject().put("user_id", String.valueOf(10001 + users().length()))
                            .put("phone", phone).put("nickname", "").put("email", "");
                    users().put(account);
                }
                return tokens(account);
            }
            case "/v1/user/login/open": {
                // A platform account (open_type, open_id) logs in; the first time it is registered.
                String open = params.get("open_type") + ":" + params.get("open_id");
                JSONObject account = find("open", open);
                if (account == null) {
                    account = new JSONObject().put("user_id", String.valueOf(10001 + users().length())).put("open", open)
                            .put("phone", "").put("email", "").put("nickname", params.containsKey("nickname") ? params.get("nickname") : "");
                    users().put(account);
                }
                return tokens(account);
            }
            case "/v1/user/login/password": {
                String name = params.get("account");
                JSONObject account = find("phone", name) != null ? find("phone", name) : find("email", name);
                if (account == null || account.optString("password").isEmpty()
                        || !account.getString("password").equals(params.get("password"))) {
                    return new LocalServer.Refusal("账号或密码错误");
                }
                return tokens(account);
            }
            case "/v1/user/password/forgot": {
                JSONObject account = find("email", params.get("email"));
                if (account != null) {
                    send(params.get("email"), String.format(content.getJSONObject("texts").getString("reset_mail"), "r" + (++issued)), null);
                }
                return new JSONObject().put("status", account == null ? "0" : "1");
            }
            case "/v1/user/password/reset": {
                JSONObject account = checkedPhone == null ? null : find("phone", checkedPhone);
                if (account == null || !codeMatches(checkedPhone, params.get("code"))) {
                    return new LocalServer.Refusal("验证码已失效");
                }
                codes.remove(checkedPhone);
                account.put("password", params.get("password"));
                return new JSONObject().put("status", "1");
            }
            default:
                break;
        }
        if (user == null) {
            return path.startsWith("/v1/") ? new LocalServer.Refusal("请先登录") : null;
        }
        switch (path) {
            case "/v1/user/info":
                return profile(user);
            case "/v1/user/info/update": {
                String[][] fields = {{"nickname", "nickname"}, {"gender", "gender"}, {"birthday", "birthday"},
                        {"region", "region"}, {"city", "city"}, {"marriage", "marriage"}, {"job", "job"}};
                for (String[] field : fields) {
                    if (params.containsKey(field[0])) {
                        user.put(field[1], params.get(field[0]));
                    }
                }
                return profile(user);
            }
            case "/v1/user/avatar": {
                if (!params.containsKey("avatar")) {
                    return new LocalServer.Refusal("没有收到头像");
                }
                user.put("avatar", "/img/avatar" + user.getString("user_id") + "-" + (++issued) + ".png");
                return server.withImages(new JSONObject().put("avatar", user.getString("avatar")));
            }
            case "/v1/user/phone/bind":
            case "/v1/user/open/bind": {
                String to = phone != null ? phone : checkedPhoneFor(params.get("code"));
                if (to == null || !codeMatches(to, params.get("code"))) {
                    return new LocalServer.Refusal("验证码错误");
                }
                JSONObject other = find("phone", to);
                if (other != null && other != user) {
                    return new LocalServer.Refusal("该手机号已被其他账号绑定");
                }
                codes.remove(to);
                user.put("phone", to);
                return new JSONObject().put("status", "1").put("phone", to).put("email", user.optString("email"));
            }
            case "/v1/user/email/bind": {
                String email = params.get("email");
                JSONObject other = find("email", email);
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || (other != null && other != user)) {
                    return new JSONObject().put("status", "0");
                }
                user.put("email", email);
                send(email, String.format(content.getJSONObject("texts").getString("bind_mail"), "v" + (++issued)), null);
                return new JSONObject().put("status", "1");
            }
            case "/v1/user/password/set":
                user.put("password", params.get("password"));
                return new JSONObject().put("status", "1");
            case "/v1/user/password/modify": {
                boolean right = user.optString("password").equals(params.get("old_password"));
                if (right) {
                    user.put("password", params.get("password"));
                }
                return new JSONObject().put("status", right ? "1" : "0");
            }
            case "/v1/user/logout":
            case "/v1/user/account/cancel": {
                drop(accessTokens, user);
                drop(refreshTokens, user);
                if (path.endsWith("cancel")) {
                    JSONArray kept = new JSONArray();
                    for (int i = 0; i < users().length(); i++) {
                        if (users().getJSONObject(i) != user) {
                            kept.put(users().getJSONObject(i));
                        }
                    }
                    content.put("users", kept);
                    return new JSONObject().put("status", "1");
                }
                return new JSONObject().put("logout", "true");
            }
            default:
                return null;
        }
    }

    /** The account of a user id, or null (for the user centre's endpoints). */
    synchronized JSONObject account(String userId) throws Exception {
        return find("user_id", userId);
    }

    /** The account an access token was issued to, or null. */
    synchronized JSONObject accountOf(String accessToken) throws Exception {
        return find("user_id", accessTokens.get(accessToken));
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    /** The phone a code was texted to (binding sends only the code). */
    private String checkedPhoneFor(String code) {
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getValue().equals(code)) {
                return e.getKey();
            }
        }
        return null;
    }

    private JSONArray users() throws Exception {
        return content.getJSONArray("users");
    }

    private JSONObject find(String key, String value) throws Exception {
        for (int i = 0; value != null && i < users().length(); i++) {
            if (value.equals(users().getJSONObject(i).optString(key))) {
                return users().getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject tokens(JSONObject user) throws Exception {
        String id = user.getString("user_id");
        drop(accessTokens, user);
        drop(refreshTokens, user);
        int n = ++issued;
        accessTokens.put("at-" + n, id);
        refreshTokens.put("rt-" + n, id);
        return new JSONObject().put("access_token", "at-" + n).put("refresh_token", "rt-" + n)
                .put("expire_in", 604800).put("open_id", id).put("scope", new JSONArray().put("user"));
    }

    private static void drop(Map<String, String> tokens, JSONObject user) throws Exception {
        tokens.values().remove(user.getString("user_id"));
    }

    private JSONObject profile(JSONObject user) throws Exception {
        JSONObject profile = new JSONObject(content.getJSONObject("profile_defaults").toString());
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("password")) {
                profile.put(key, user.get(key));
            }
        }
        return server.withImages(profile.put("uuid", "u-" + user.getString("user_id")));
    }
}
