/*
 * Runs a one-tap phone-number login through the shanyan SDK's OneKeyLoginManager, then exchanges
 * the SDK token for a backend access token. The singleton is configured with chained setters, and
 * login installs a UI theme built from those fields, with defaults filled in. login then opens the
 * SDK auth page, and the token from a successful SDK login is POSTed to the backend with appId.
 * The backend's data.access_token goes to LoginCallback.onSuccess. Each stage reports an analytics
 * event through ChannelUtil, and most failures end in onFailure with a short user-facing message.
 */
package oms.mmc.shanyan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.talvavan.pay.http.CouponApi;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.liba_login.R;
import oms.mmc.util.AppUtil;
import oms.mmc.util.HttpErrorUtil;
import oms.mmc.util.IdManager;
import oms.mmc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLogin {

    /**
     * Holder idiom: INSTANCE is created on first getInstance call, when the JVM initializes this
     * nested class.
     */
    private static class InstanceHolder {
        private static final OneKeyLogin INSTANCE = new OneKeyLogin();
    }

    public static OneKeyLogin getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OneKeyLogin() {
    }

    private ShanYanUIConfig authConfig;
    private Drawable checkImage;
    private Drawable closeImage;//关闭图标
    private Drawable loginButtonBackground;// 登录按钮背景设置
    private Drawable logo;//logo
    private String appId;
    /**
     * Zero means unset: setDefaultResource turns 0 into black, so a caller passing 0 (fully
     * transparent) still gets black text.
     */
    private int numberColor = 0;
    /**
     * Set to white by setDefaultResource when still 0.
     */
    private int loginBtnTextColor = 0;
    private int otherLoginColor = 0;
    private ShanYanCustomInterface authListener;

    /**
     * Event tags for ChannelUtil.onEvent: requestTag once per login call, successTag at
     * phone-token and access-token stages, failTag at every failure branch.
     */
    private final String requestTag = "shanyan_request";
    private final String successTag = "shanyan_request_success";
    private final String failTag = "shanyan_request_fail";

    /**
     * Setters return this for chaining; fields are read when buildConfig runs during login, so
     * they affect the next login call.
     */
    public OneKeyLogin setLogo(Drawable logo) {
        this.logo = logo;
        return this;
    }

    public OneKeyLogin setCheckImage(Drawable checkImage) {
        this.checkImage = checkImage;
        return this;
    }

    public OneKeyLogin setLoginButtonBackground(Drawable loginButtonBackground) {
        this.loginButtonBackground = loginButtonBackground;
        return this;
    }

    public OneKeyLogin setCloseImage(Drawable closeImage) {
        this.closeImage = closeImage;
        return this;
    }

    public OneKeyLogin setNumberColor(int color) {
        this.numberColor = color;
        return this;
    }

    public OneKeyLogin setOtherLoginColor(int color) {
        this.otherLoginColor = color;
        return this;
    }

    /**
     * Required by requestLoginToken; when empty the backend exchange is skipped.
     */
    public OneKeyLogin setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Passed to the SDK together with the bottom "other way to log in" text view in buildConfig.
     */
    public OneKeyLogin setAuthListener(ShanYanCustomInterface authListener) {
        this.authListener = authListener;
        return this;
    }

    /**
     * When authConfig is null, a theme is rebuilt from the current fields on every call. The
     * request event is logged right after the auth page is requested, without waiting for its
     * result.
     */
    public void login(Activity activity, LoginCallback callback) {
        if (authConfig == null) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(buildConfig(activity));
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(authConfig);
        }
        requestPhoneNumber(activity, callback);
        ChannelUtil.onEvent(activity, requestTag);
    }

    /**
     * Asks the SDK for phone info ahead of login; the result code and text are only logged, never
     * reported to a caller.
     */
    public void prefetchNumber() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                LogUtil.log("闪验预选号：" + result + "--" + code);
            }
        });
    }

    /**
     * The first listener reports whether the auth page opened; the second reports the user's login
     * action. Only code 1000 counts as success in either.
     */
    private void requestPhoneNumber(Activity activity, LoginCallback callback) {
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int i, String s) {
                LogUtil.log(i + "---" + s);
                // Any code other than 1000 gives the callback a generic failure, while the raw SDK
                // message s goes to analytics.
                if (i != 1000) {
                    callback.onFailure("手机号获取失败");
                    ChannelUtil.onEvent(activity, failTag, s);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (code == 1000) {
                    try {
                        ChannelUtil.onEvent(activity, successTag, "成功拿到手机号");
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns "" when "token" is missing, and that empty token is
                        // still sent to the backend. Malformed JSON lands in the catch below.
                        String token = jsonObject.optString("token");
                        requestLoginToken(activity, token, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure("手机号获取失败");
                        ChannelUtil.onEvent(activity, failTag, result);
                    }
                } else {
                    ChannelUtil.onEvent(activity, failTag, result);
                    // Debug builds pass the raw SDK result to the caller; release builds show only
                    // the generic message.
                    if (LogUtil.DEBUG) {
                        callback.onFailure(result);
                    } else {
                        callback.onFailure("手机号获取失败");
                    }
                }
            }
        });
    }

    private void requestLoginToken(Activity activity, String originToken, LoginCallback callback) {
        // Without an appId this returns silently, so the callback receives neither onSuccess nor
        // onFailure.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.warn("---请配置appid");
            return;
        }
        // The same path string feeds both the URL and the signed headers, so the two must change
        // together.
        PostRequest<String> postRequest = OkGo.post(CouponApi.getUrl("/auth/user/one/sy"));
        postRequest.headers(CouponApi.getHeaders(CouponApi.getHost(), postRequest.getMethod().toString(), "/auth/user/one/sy"));
        postRequest
                .params("appId", appId)
                .params("accessToken", originToken)
                .params("flag", "v2");
        // visitor_id and product_id are added only when non-empty.
        if (!TextUtils.isEmpty(IdManager.getInstance().getVisitorId(activity))) {
            postRequest.params("visitor_id", IdManager.getInstance().getVisitorId(activity));
        }
        if (!TextUtils.isEmpty(IdManager.getInstance().getProductId(activity))) {
            postRequest.params("product_id", IdManager.getInstance().getProductId(activity));
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Expects {"data": {...}}; optString("data") turns a nested object into text
                    // that is parsed again. If data is missing, optString gives "" and new
                    // JSONObject("") throws JSONException, which ends in onFailure.
                    JSONObject jsonObject = new JSONObject(response.body());
                    JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                    String accessToken = dataJson.optString("access_token");
                    if (TextUtils.isEmpty(accessToken)) {
                        callback.onFailure("获取手机信息出错");
                        ChannelUtil.onEvent(activity, failTag, "获取token出错");
                    } else {
                        // onSuccess receives the backend access_token plus the full raw response
                        // body.
                        callback.onSuccess(accessToken, response.body());
                        ChannelUtil.onEvent(activity, successTag, "成功拿到token，登录成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("获取手机信息出错");
                    ChannelUtil.onEvent(activity, failTag, "获取token出错");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The same HttpErrorUtil message goes to analytics and to the caller.
                ChannelUtil.onEvent(activity, failTag, HttpErrorUtil.getMessage(response));
                callback.onFailure(HttpErrorUtil.getMessage(response));
            }
        });
    }

    /**
     * Defaults must be filled first, because the builder reads closeImage, logo, colours and the
     * button background directly from the fields.
     */
    private ShanYanUIConfig buildConfig(Activity mActivity) {
        setDefaultResource(mActivity);
        String privacyMsg = AppUtil.getAppName(mActivity);
        // TextUtils.isEmpty also catches null, which would otherwise print as "null" inside the
        // privacy text.
        if (TextUtils.isEmpty(privacyMsg)) {
            privacyMsg = "";
        }
        // Vertical offsets place the logo at 70, number at 200, hidden slogan at 245 and button at
        // 330. The custom bottom view sits lower, 400 dp from the top.
        ShanYanUIConfig configBuilder = new ShanYanUIConfig.Builder()
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(Color.parseColor("#000000"))
                .setNavReturnImgPath(closeImage)
                .setNavReturnImgHidden(false)
                .setCheckedImgPath(checkImage)
                .setPrivacyTextSize(10)
                .setLogoImgPath(logo)
                .setLogoWidth(90)
                .setLogoHeight(90)
                .setLogoOffsetY(70)
                .setLogoHidden(false)
                .setNumberColor(numberColor)
                .setNumFieldOffsetY(200)
                .setNumberSize(20)
                .setLogBtnText("    本机号码一键登录    ")
                .setLogBtnTextColor(loginBtnTextColor)
                .setLogBtnImgPath(loginButtonBackground)
                .setLogBtnOffsetY(330)
                .setLogBtnTextSize(18)
                .setLogBtnHeight(45)
                .addCustomView(getBottomView(mActivity), false, false, authListener)
                .setAppPrivacyColor(Color.parseColor("#000000"), Color.parseColor("#4876FF"))
                .setPrivacyOffsetBottomY(30)
                .setPrivacyState(false)
                .setPrivacyText("同意", "和", "、", "、", "并授权 " + privacyMsg + " 获取本机号码")
                .setSloganTextColor(Color.parseColor("#000000"))
                .setSloganOffsetY(245)
                .setSloganHidden(true)
                .build();
        return configBuilder;
    }

    /**
     * Defaults are written back into the fields, so they persist across later logins; a setter
     * called afterwards still replaces them.
     */
    private void setDefaultResource(Activity activity) {
        if (closeImage == null) {
            closeImage = activity.getResources().getDrawable(R.drawable.shanyan_close);
        }
        if (loginButtonBackground == null) {
            loginButtonBackground = activity.getResources().getDrawable(R.drawable.shanyan_login_btn_bg);
        }
        if (logo == null) {
            logo = AppUtil.getAppIcon(activity);
        }
        if (numberColor == 0) {
            numberColor = Color.parseColor("#000000");
        }
        if (loginBtnTextColor == 0) {
            loginBtnTextColor = Color.parseColor("#FFFFFF");
        }
        if (otherLoginColor == 0) {
            otherLoginColor = Color.parseColor("#000000");
        }
    }

    private View getBottomView(Activity activity) {
        TextView textView = new TextView(activity);

        textView.setText("其他方式登录");

        textView.setTextColor(otherLoginColor);

        // setPadding takes pixels, so the 30 px vertical padding looks smaller on denser screens,
        // unlike the 14 sp text size.
        textView.setPadding(0, 30, 0, 30);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is converted from dp so the view keeps its place across densities, e.g.
        // 400 dp at density 2.0 gives 800 px.
        relativeLayoutParams.setMargins(0, dpToPx(activity, 400), 0, 0);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        textView.setLayoutParams(relativeLayoutParams);
        return textView;
    }

    private int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px instead of 4.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Exchanges results with login callers: onSuccess gets the backend access token and raw body;
     * onFailure gets a message fit to show the user, or the raw SDK text in debug builds.
     */
    public interface LoginCallback {
        void onSuccess(String originToken, String response);

        void onFailure(String msg);
    }
}
