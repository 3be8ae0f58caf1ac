/*
 * Single client for the user service: each public method picks a path, adds stored tokens and its
 * own fields, and passes the request to send. send turns OkGo's callback into LoginApiListener
 * calls, so token checks and error text are decided in one place. Tokens are never cached here,
 * because user() reads the current UserInfo from UserManager on every call. A login or refresh
 * that updates UserInfo therefore takes effect on the next request.
 */
package oms.mmc.liba_login.http;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

import java.io.File;

import oms.mmc.liba_login.http.model.Open;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.util.JsonParser;

/**
 * Every call takes the caller's Context as the OkGo tag. Tokens are read from UserManager and sent
 * as form or query parameters (access_token, refresh_token, x_token). A 2xx reply is passed to
 * onSuccess as the raw JSON text unless JsonParser.handleTokenError rejects it (not JSON, or the
 * expired-token reply, which also logs the user out); then, like a network failure or a non-2xx
 * status, it goes to onError, with the server's reason (msg) when the reply gives one. onFinish always
 * comes last.
 */
public class UserApi {
    public static final String BASE_URL = "https://api.user.example";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static UserApi instance;
    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * activity alive.
     */
    private final Context appContext;

    private UserApi(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        appContext = app != null ? app : context;
    }

    public static synchronized UserApi getInstance(Context context) {
        // Only the first caller's context is used, and later calls ignore their argument;
        // synchronized keeps two threads from building two instances.
        if (instance == null) {
            instance = new UserApi(context);
        }
        return instance;
    }

    // region tokens

    /** New access/refresh tokens: {access_token, refresh_token, expire_in, open_id, scope[]}. */
    public void refreshToken(Context context, LoginApiListener listener) {
        // The only call that sends the refresh token; every other token-bearing call sends
        // access_token or x_token.
        send(post(context, "/v1/user/token/refresh").params("refresh_token", user().getRefreshToken()), listener);
    }

    /** Client token needed before sending SMS codes: {token}. */
    public void exchangeToken(Context context, LoginApiListener listener) {
        // The reply is passed on unchanged; this class does not store the returned token anywhere.
        send(post(context, "/v1/user/token/exchange").params("access_token", user().getAccessToken()), listener);
    }

    /** Whether the login is still bound and valid: {status: "1"}. */
    public void checkToken(Context context, LoginApiListener listener) {
        send(get(context, "/v1/user/token/check").params("access_token", user().getAccessToken()), listener);
    }

    // endregion

    // region login

    /** Sends an SMS code to phone: {status}. */
    public void sendRegisterCode(Context context, String phone, LoginApiListener listener) {
        // x_token is whatever the stored UserInfo holds at call time; this class does not put
        // exchangeToken's reply there.
        send(post(context, "/v1/user/sms/send")
                .params("phone", phone)
                .params("x_token", user().getxToken()), listener);
    }

    /** Checks an SMS code without logging in: {validation: "true"|"false"}. */
    public void checkCode(Context context, String phone, String code, LoginApiListener listener) {
        send(post(context, "/v1/user/sms/check").params("phone", phone).params("code", code), listener);
    }

    /** Whether an account (phone or email) is registered: {state: true|false}. */
    public void checkAccountState(Context context, String account, LoginApiListener listener) {
        // Sent as a GET, so the account travels in the query string.
        send(get(context, "/v1/user/account/state").params("account", account), listener);
    }

    /** SMS login (registers unknown phones). Reply: login JSON as for refreshToken. */
    public void loginByPhone(Context context, String phone, String code, LoginApiListener listener) {
        send(post(context, "/v1/user/login/sms").params("phone", phone).params("code", code), listener);
    }

    /** Password login for the login name saved by UserManager.saveUsername. Reply: login JSON. */
    public void loginByPassword(Context context, String password, LoginApiListener listener) {
        // The password is the only argument; the account comes from UserManager's saved username,
        // so that username must be saved before this call.
        send(post(context, "/v1/user/login/password")
                .params("account", UserManager.getInstance(appContext).getUsername())
                .params("password", password), listener);
    }

    /** Third-party login with the platform profile. Reply: login JSON. */
    public void loginByOpen(Context context, Open open, LoginApiListener listener) {
        // Every Open field is sent as read, and the gender parameter takes open.sex.
        send(post(context, "/v1/user/login/open")
                .params("open_type", open.openType)
                .params("open_id", open.openId)
                .params("token", open.token)
                .params("secret", open.secret)
                .params("nickname", open.nickname)
                .params("avatar", open.avatar)
                .params("gender", open.sex), listener);
    }

    /** {logout: "true"} */
    public void logout(Context context, LoginApiListener listener) {
        send(post(context, "/v1/user/logout").params("access_token", user().getAccessToken()), listener);
    }

    /** Cancels (deletes) the logged-in account: {status}. */
    public void cancelAccount(Context context, LoginApiListener listener) {
        send(post(context, "/v1/user/account/cancel").params("access_token", user().getAccessToken()), listener);
    }

    // endregion

    // region profile

    /** Profile JSON, the keys JsonParser.saveUserInfo reads (user_id, nickname, gender, phone, ...). */
    public void fetchProfile(Context context, LoginApiListener listener) {
        send(get(context, "/v1/user/info").params("access_token", user().getAccessToken()), listener);
    }

    /** Sends the editable fields of the current UserInfo. Reply: profile JSON. */
    public void updateProfile(Context context, LoginApiListener listener) {
        // Read once so that all fields come from the same UserInfo; callers change that object
        // first, then call this. Local names differ from the server keys: area goes as region,
        // address as city, love as marriage and work as job.
        UserInfo user = user();
        send(post(context, "/v1/user/info/update")
                .params("access_token", user.getAccessToken())
                .params("nickname", user.getNickname())
                .params("gender", user.getSex())
                .params("birthday", user.getBirthday())
                .params("region", user.getArea())
                .params("city", user.getAddress())
                .params("marriage", user.getLove())
                .params("job", user.getWork()), listener);
    }

    /** Multipart upload of the avatar file: {avatar: url}. */
    public void uploadAvatar(Context context, File avatar, LoginApiListener listener) {
        // Passing a File as a parameter makes OkGo send the request as multipart form data instead
        // of a plain form.
        send(post(context, "/v1/user/avatar")
                .params("access_token", user().getAccessToken())
                .params("avatar", avatar), listener);
    }

    /** Binds the phone the last SMS code went to: {phone, email}. */
    public void bindPhone(Context context, String code, LoginApiListener listener) {
        send(post(context, "/v1/user/phone/bind")
                .params("access_token", user().getAccessToken())
                .params("code", code), listener);
    }

    /** Sends a verification mail for binding email: {status}. */
    public void sendBindEmail(Context context, String email, LoginApiListener listener) {
        send(post(context, "/v1/user/email/bind")
                .params("access_token", user().getAccessToken())
                .params("email", email), listener);
    }

    /** Binds a phone to the third-party account: {status}. */
    public void bindThirdParty(Context context, String openType, String openId, String phone, String code,
                               LoginApiListener listener) {
        send(post(context, "/v1/user/open/bind")
                .params("access_token", user().getAccessToken())
                .params("open_type", openType)
                .params("open_id", openId)
                .params("phone", phone)
                .params("code", code), listener);
    }

    // endregion

    // region password

    /** First password of a third-party account: {status}. */
    public void setPassword(Context context, String password, LoginApiListener listener) {
        send(post(context, "/v1/user/password/set")
                .params("access_token", user().getAccessToken())
                .params("password", password), listener);
    }

    /** Changes the password of the logged-in account: {status}. */
    public void modifyPassword(Context context, String oldPassword, String newPassword, LoginApiListener listener) {
        // Both passwords go as given; ModifyActivity trims them before calling.
        send(post(context, "/v1/user/password/modify")
                .params("access_token", user().getAccessToken())
                .params("old_password", oldPassword)
                .params("password", newPassword), listener);
    }

    /** Mails a reset link: {status}. */
    public void forgotPasswordByEmail(Context context, String email, LoginApiListener listener) {
        send(post(context, "/v1/user/password/forgot").params("email", email), listener);
    }

    /** New password for the phone a checked SMS code went to: {status}. */
    public void resetPassword(Context context, String password, String code, LoginApiListener listener) {
        // Sends no access token; the code and the password are the whole request.
        send(post(context, "/v1/user/password/reset").params("code", code).params("password", password), listener);
    }

    // endregion

    // region tasks

    /** {list: [{c_id, title, missions: [...]}]}, parsed by JsonParser.parseMissionList. */
    public void getMission(Context context, LoginApiListener listener) {
        send(get(context, "/v1/task/list").params("access_token", user().getAccessToken()), listener);
    }

    /** Reports one finished mission m_id of task category c_id. Reply body is not read. */
    public void updateMissionProgress(Context context, String taskId, String missionId, LoginApiListener listener) {
        // taskId goes as c_id and missionId as m_id, the same keys the task list reply uses.
        send(post(context, "/v1/task/progress")
                .params("access_token", user().getAccessToken())
                .params("c_id", taskId)
                .params("m_id", missionId), listener);
    }

    // endregion

    private UserInfo user() {
        // Looked up on every call instead of cached, so the newest stored tokens are sent.
        return UserManager.getInstance(appContext).getUserInfo();
    }

    /**
     * Static helpers: the base address and the tag are the only things every request shares.
     */
    private static PostRequest<String> post(Context tag, String path) {
        return OkGo.<String>post(BASE_URL + path).tag(tag);
    }

    private static GetRequest<String> get(Context tag, String path) {
        return OkGo.<String>get(BASE_URL + path).tag(tag);
    }

    private void send(Request<String, ?> request, final LoginApiListener listener) {
        // One StringCallback per request adapts OkGo's results to the listener; OkGo calls
        // onFinish after either onSuccess or onError.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // A true result passes the body on untouched. A false result turns a 2xx reply
                // into an error, so a success listener never sees an expired-token body.
                if (JsonParser.handleTokenError(body, appContext)) {
                    listener.onSuccess(body);
                } else {
                    // Keeps the 2xx status code, so an error whose code is in the 2xx range means
                    // the reply was rejected, not that the transport failed.
                    listener.onError(new HttpError(response.code(), messageOf(body)));
                }
            }

            @Override
            public void onError(Response<String> response) {
                Throwable e = response.getException();
                // Starts from the failure's own text, and stays null when OkGo gives no exception.
                String reason = e == null ? null : e.getMessage();
                try {
                    // Any failure here, such as no raw response, a non-JSON body or no msg key,
                    // leaves reason as set above. For example, a 400 reply {"msg":"code expired"}
                    // yields the reason "code expired".
                    reason = new JSONObject(response.getRawResponse().body().string()).getString("msg");
                } catch (Exception notRefusal) {
                    // no reason in the reply: the failure's own text
                }
                listener.onError(new HttpError(response.code(), reason));
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    private static String messageOf(String body) {
        try {
            // A JSON body without msg gives the default, and {"msg":"token invalid"} gives "token
            // invalid". A body like <html> fails to parse and also gives the default.
            return new JSONObject(body).optString("msg", "bad response");
        } catch (Exception e) {
            return "bad response";
        }
    }
}
