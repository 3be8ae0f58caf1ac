/*
 * Login screen offering phone plus verification code, a carrier one-key login, and QQ, WeChat or
 * Weibo authorisation, with the first two gated by the agreement checkbox. Each route saves the
 * returned login data and user info, then goes through afterAuth. Third-party logins fetch the
 * profile with check on and send users without a phone number to BindThirdPhoneActivity, whose
 * result comes back under request code 300. The other routes go to finishLogin. finishLogin reads
 * existingUser, which queryUserState fills after a code is sent, to choose between a login toast
 * and a register toast plus register broadcast. It then either closes the screen or, when the
 * action differs from the default 7, launches a LoginAction.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.share.ShareConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.liba_login.share.ShareHelper;
import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.base.LoginProxy;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.http.model.Open;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.util.AnalyticsUtil;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.LogUtil;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.shanyan.OneKeyLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private View thirdLoginRoot;
    /**
     * Starts false and is set by queryUserState, by one-key success, or by a profile that already
     * has a phone; while false, finishLogin treats the login as a new registration.
     */
    private boolean existingUser;
    /**
     * Post-login action; 7 is the default and means just close this screen, any other value is
     * handed to LoginAction.launch, and 0 is mapped to 1.
     */
    private int action = 7;

    /**
     * 带登录成功 action,统计跳转
     *
     * @param channel 统计渠道
     */
    public static void launch(Context context, String channel, int loginSuccessAction) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("action", loginSuccessAction);
        // The channel is reported even when it is null, which happens for both the one-argument
        // launch and startWithTip.
        AnalyticsUtil.reportLoginFrom(context, channel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 不带登录成功 action
     */
    public static void launch(Context context) {
        // Chains to launch(context, null, 7), so the screen just closes after a successful login.
        launch(context, null);
    }

    /**
     * Shows tip (when not empty) as a toast, then opens the login screen with the given action.
     */
    public static void startWithTip(Context context, String tip, int loginSuccessAction) {
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.showToast(context, tip);
        }
        launch(context, null, loginSuccessAction);
    }

    public static void launch(Context context, String channel) {
        launch(context, channel, 7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, content is laid out behind the status bar and the bar is made
        // transparent.
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Falls back to 7 when the intent carries no action, matching the field's default.
        action = getIntent().getIntExtra("action", 7);
        authHelper = AuthnHelper.getInstance(getApplicationContext());
        initViews();
        // Number prefetch starts as soon as the screen opens, ahead of any one-key login tap.
        OneKeyLogin.getInstance().prefetchNumber();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 returns saved credentials; they are placed into the fields and login() runs
        // at once, so the agreement gate still applies.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data != null) {
                String username = data.getStringExtra("username");
                phoneEdit.setText(username);

                String password = data.getStringExtra("password");
                codeEdit.setText(password);

                login();
            }
        } else if (requestCode == 300) {
            if (!TextUtils.isEmpty(userStore.getUserInfo().getTelphone())) {
                userStore.sendModifyBroadcast(null);

                String bindWay = null;
                if (data != null) {
                    bindWay = data.getStringExtra("registerWay");
                }
                userStore.sendLoginBroadcast(true, bindWay);

                Open open = null;
                // For example, a registerWay equal to QQ.NAME keeps the QQ type, while any unknown
                // value becomes "phone"; a null registerWay leaves open null, and finishLogin then
                // reports the registration as "phone".
                if (bindWay != null) {
                    open = new Open();
                    if (bindWay.equals(QQ.NAME)) {
                        open.openType = QQ.NAME;
                    } else if (bindWay.equals(Wechat.NAME)) {
                        open.openType = Wechat.NAME;
                    } else if (bindWay.equals(SinaWeibo.NAME)) {
                        open.openType = SinaWeibo.NAME;
                    } else {
                        open.openType = "phone";
                    }
                }
                // fetchUser is true here, so with the default action the screen just finishes
                // instead of fetching the profile again.
                finishLogin(true, open);
            } else {
                // On a failed bind, any ext_data value is put back into the phone field before the
                // partial login is cleared.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("ext_data"))) {
                    phoneEdit.setText(data.getStringExtra("ext_data"));
                }
                ToastUtils.showToast(appContext, R.string.liba_login_toast_bind_error);
                userStore.clearUserInfo();
            }
        } else if (resultCode == RESULT_OK && requestCode == 200) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button) {
            // 登录
            AnalyticsUtil.reportLoginViewClick(this, "登录");
            login();
        } else if (id == R.id.btn_shanyan) {
            oneKeyLogin();

            AnalyticsUtil.reportLoginViewClick(this, "移动");
            AnalyticsUtil.reportLoginPath(this, "使用移动一键登录");

        } else if (id == R.id.qqLayout) {
            thirdPartyLogin(QQ.NAME);

            AnalyticsUtil.reportLoginViewClick(this, "QQ");
            AnalyticsUtil.reportLoginPath(this, "使用QQ登录");
        } else if (id == R.id.weixinLayout) {
            thirdPartyLogin(Wechat.NAME);

            AnalyticsUtil.reportLoginViewClick(this, "微信");
            AnalyticsUtil.reportLoginPath(this, "使用微信登录");
        } else if (id == R.id.weiboLayout) {
            thirdPartyLogin(SinaWeibo.NAME);

            AnalyticsUtil.reportLoginViewClick(this, "微博");
            AnalyticsUtil.reportLoginPath(this, "使用微信微博");

        } else if (id == R.id.verifyText) {
            // 获取验证码
            if (!agreed) {
                ToastUtils.showToast(this, R.string.liba_login_button_agree_tip);
                return;
            }
            String phone = phoneEdit.getText().toString().trim();
            // The code request needs both agreement and a valid phone; only then does ensureToken
            // lead on to onTokenReady, which sends the code.
            if (!session.checkPhone(phoneEdit, getString(R.string.liba_login_toast_phone))) {
                return;
            }
            ensureToken();
        } else if (id == R.id.checkbox) {
            // agreed is what the gates read; the box is set from it before it flips, so the two
            // stay in step.
            agreeCheckBox.setChecked(!agreed);
            agreed = !agreed;
        } else if (id == R.id.agreement) {
            AgreementActivity.launch(this);
        } else if (id == R.id.liba_login_button_email) {
            LoginAction.launch(10, this, 200);

        } else if (id == R.id.yidongLayout) {
            oneKeyLogin();

            AnalyticsUtil.reportLoginViewClick(this, "移动");
            AnalyticsUtil.reportLoginPath(this, "使用移动一键登录");

        } else if (id == R.id.third_login_control) {
            // Only VISIBLE and GONE are toggled; a panel that is INVISIBLE is left as it is.
            int thirdVisibility = thirdLoginRoot.getVisibility();
            if (thirdVisibility == View.VISIBLE) {
                thirdLoginRoot.setVisibility(View.GONE);
            } else if (thirdVisibility == View.GONE) {
                thirdLoginRoot.setVisibility(View.VISIBLE);
            }
        }
    }


    private void initViews() {
        // The layout comes from an overridable method, so any replacement layout must contain
        // every ID looked up below, or the setOnClickListener calls fail on null.
        setContentView(getLayoutResId());
        //第三方登录根布局和它的按钮
        thirdLoginRoot = findViewById(R.id.third_login_root);
        findViewById(R.id.third_login_control).setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.userEdit);
        codeEdit = (EditText) findViewById(R.id.verifyEdit);
        findViewById(R.id.verifyText).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);

        //一键登录
        findViewById(R.id.btn_shanyan).setOnClickListener(this);

        findViewById(R.id.qqLayout).setOnClickListener(this);
        findViewById(R.id.weixinLayout).setOnClickListener(this);
        findViewById(R.id.weiboLayout).setOnClickListener(this);
        findViewById(R.id.yidongLayout).setOnClickListener(this);

        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        agreeCheckBox.setOnClickListener(this);
        agreed = agreeCheckBox.isChecked();
        agreementText = (TextView) findViewById(R.id.agreement);
        agreementText.setOnClickListener(this);

        findViewById(R.id.liba_login_button_email).setOnClickListener(this);
    }

    private boolean agreed;
    private CheckBox agreeCheckBox;
    private TextView agreementText;

    private void login() {
        if (!agreed) {
            ToastUtils.showToast(this, R.string.liba_login_button_agree_tip);
            return;
        }
        ChannelUtil.onEvent(this, "V110_mine_signin_click");
        if (session.checkNotEmpty(phoneEdit, R.string.liba_login_toast_user) && session.checkNotEmpty(codeEdit, R.string.liba_login_toast_verify)) {
            showProgress();
            // The account is trimmed and lowercased with the default locale before it is saved and
            // sent, while the code is only trimmed.
            final String user = phoneEdit.getText().toString().trim().toLowerCase(Locale.getDefault());
            final String password = codeEdit.getText().toString().trim();
            AnalyticsUtil.reportLoginPath(this, "使用手机号登录：" + phoneEdit.getText().toString());

            userStore.saveUsername(user);
            UserApi.getInstance(appContext).loginByPhone(LoginActivity.this, user, password, new EmptyApiListener(this) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    hideProgress();
                    LogUtil.log("登录 onSuccess result=" + result);
                    JsonParser.saveLoginData(result, appContext, null);
                    userStore.saveUserInfo();
                    userStore.sendLoginBroadcast(true, null);
                    // afterAuth(false, null) skips the profile check and goes straight to
                    // finishLogin, where existingUser from queryUserState picks the toast.
                    afterAuth(false, null);

                    ChannelUtil.onEvent(LoginActivity.this, "V110_mine_signin_success");
                }
            });
        }
    }

    private String userId;

    /**
     * 第三方登录
     *
     * @param platform 第三方平台
     */
    private void thirdPartyLogin(String platform) {
        showProgress();
        ShareConfig.init(appContext);
        final ShareHelper shareHelper = new ShareHelper();
        // An unknown platform name gives a null Platform and the method returns here.
        Platform plat = ShareSDK.getPlatform(platform);
        if (plat == null) {
            return;
        }
        shareHelper.setPlatformName(plat.getName());
        shareHelper.setListener(new ShareHelper.ShareListener() {
            @Override
            public void onComplete(String platform, HashMap<String, Object> data) {
                LogUtil.log("第三方登录 onSucceed platform=" + platform);
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    LogUtil.log("第三方登录 onSucceed " + entry.getKey() + "=" + entry.getValue());
                }
                // The parsed Open gets its id, token, secret and type from the platform's stored
                // auth data, overriding whatever the callback map supplied.
                final Open open = Open.parseOpen(platform, data);
                Platform p = ShareSDK.getPlatform(platform);
                open.openId = p.getDb().getUserId();
                open.token = p.getDb().getToken();
                open.secret = p.getDb().getTokenSecret();
                open.openType = platform;

                userId = p.getDb().getUserId();
                userStore.saveUsername(userId);
                loginWithOpen(open); // 去云服务器获取登录信息
            }

            @Override
            public void onError(String platform) {
                LogUtil.log("第三方登录 onError ");
                hideProgress();
                ToastUtils.showToast(appContext, R.string.liba_login_toast_open_error);
            }

            @Override
            public void onCancel() {
                LogUtil.log("第三方登录 onCancel ");
                hideProgress();
                ToastUtils.showToast(appContext, R.string.liba_login_toast_open_cancel);
            }
        });
        // Authorisation runs on a new background thread; its result only comes back through the
        // listener set above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                shareHelper.authorize(appContext);
            }
        }).start();
    }

    /**
     * 第三方登录
     */
    protected void loginWithOpen(final Open open) {
        LogUtil.log("第三方登录 loginOpen open=" + open.toString());
        UserApi.getInstance(appContext).loginByOpen(LoginActivity.this, open, new EmptyApiListener(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // An empty server reply counts as a failed third-party login and shows the
                // open-error toast.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(appContext, R.string.liba_login_toast_open_error);
                } else {
                    JsonParser.saveLoginData(result, appContext, open.openType);
                    userStore.saveUserInfo();
                    hideProgress();
                    // login is true here, so afterAuth fetches the profile with check on and may
                    // send the user to bind a phone number.
                    afterAuth(true, open);
                }
            }
        });
    }

    // 移动一键登录
    private AuthnHelper authHelper;

    private void oneKeyLogin() {
        // A non-cancelable dialog covers the screen until the carrier auth page is clicked or the
        // login callback fires.
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ChannelUtil.onEvent(this, "V110_mine_signin_1keySignin_click");
        OneKeyLogin.getInstance().setAuthListener(new ShanYanCustomInterface() {
            //授权页面点击事件
            @Override
            public void onClick(Context context, View view) {
                //获取授权页面点击事件后销毁提示框
                progressDialog.dismiss();
                // Any click on the carrier authorisation page dismisses the dialog and closes that
                // page.
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });

        OneKeyLogin.getInstance().login(this, new OneKeyLogin.LoginCallback() {
            @Override
            public void onSuccess(String token, String data) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The login payload is nested as a string under the "data" key of the callback
                    // JSON; a parse failure is only printed, after the dialog has already been
                    // dismissed.
                    JsonParser.saveLoginData(jsonObject.getString("data"), appContext, null);
                    userStore.saveUsername("一键登录");
                    userStore.saveUserInfo();
                    userStore.sendLoginBroadcast(true, null);
                    // One-key users are always treated as existing, so no register toast or
                    // register broadcast is sent on this path.
                    existingUser = true;
                    afterAuth(false, null);

                    ChannelUtil.onEvent(LoginActivity.this, "V110_mine_signin_1keySignin_success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                ToastUtils.showToast(LoginActivity.this, error);
            }
        });
    }

    private void queryUserState() {
        UserApi.getInstance(appContext).checkAccountState(appContext,
                phoneEdit.getText().toString().trim(), new EmptyApiListener(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (isFinishing() || TextUtils.isEmpty(result)) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing "state" key defaults to true, so that user is treated as
                            // existing; replies that are empty, that arrive after the screen is
                            // finishing, or that fail to parse leave the flag unchanged.
                            existingUser = json.optBoolean("state", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Nothing happens once the screen is finishing; only third-party logins pass true and go
     * through the profile check.
     */
    private void afterAuth(final boolean login, final Open open) {
        if (isFinishing()) {
            return;
        }
        if (login) {
            fetchUserInfo(true, open);
        } else {
            finishLogin(false, open);
        }
    }

    private void finishLogin(boolean fetchUser, Open open) {
        // Non-existing users get the register toast and a register broadcast typed by
        // open.openType, or "phone" when open is null, and LoginProxy is released.
        if (existingUser) {
            ToastUtils.showToast(appContext, R.string.liba_login_toast_login_succeed);
        } else {
            ToastUtils.showToast(appContext, R.string.liba_login_button_register_success);

            if (open == null) {
                userStore.sendRegisterBroadcast("phone");
            } else {
                userStore.sendRegisterBroadcast(open.openType);
            }

            LoginProxy.release(appContext);
        }
        // Clears the mission fetched flag so mission data is loaded again for the newly logged-in
        // account.
        userStore.getMission().setFetchedFlag(false);
        if (action == 7) {
            // With the default action, a caller that already fetched the profile closes at once;
            // otherwise the profile is fetched with check off, and that request's onFinish closes
            // the screen.
            if (fetchUser) {
                finish();
            } else {
                fetchUserInfo(false, open);
            }
        } else {
            if (action == 0) {
                // Action 0 is sent to LoginAction as 1, and any other non-default value is passed
                // through unchanged.
                LoginAction.launch(1, this);
            } else {
                LoginAction.launch(action, this);
            }
            finish();
        }
    }

    private void fetchUserInfo(final boolean check, final Open open) {
        UserApi.getInstance(appContext).exchangeToken(this, new EmptyApiListener(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                JsonParser.saveUserInfo(result, appContext);
                userStore.saveUserInfo();
                // With check on, a profile with no phone number opens the bind screen with the
                // platform type, or "phone" when open is null; a profile with a phone marks the
                // user as existing and closes the screen through finishLogin(true, ...).
                if (check) {
                    if (TextUtils.isEmpty(userStore.getUserInfo().getTelphone())) {
                        if (open == null) {
                            BindThirdPhoneActivity.launch(LoginActivity.this, "phone");
                        } else {
                            BindThirdPhoneActivity.launch(LoginActivity.this, open.openType);
                        }
                    } else {
                        existingUser = true;
                        finishLogin(true, open);
                    }
                } else {
                    userStore.sendModifyBroadcast(null);
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                // Only a failed checked fetch clears the stored user, so a third-party login
                // without a readable profile does not stay half logged in.
                if (check) {
                    userStore.clearUserInfo();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Unchecked fetches close the screen from onFinish, whatever result the fetch
                // itself had.
                if (!check) {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsUtil.reportLoginViewClick(this, "返回");
        }
        // The back key is only reported to analytics; handling is left to super, so the screen
        // still closes normally.
        return super.onKeyDown(keyCode, event);
    }


    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.liba_login_activity_login;
    }

    @Override
    public void onTokenReady() {
        super.onTokenReady();
        showProgress();
        // 获取验证码
        sendVerifyCode(phoneEdit.getText().toString().trim());
    }

    @Override
    protected void onCodeSent() {
        // Once a code has been sent, the account state is queried so existingUser is set before
        // the user submits the login.
        queryUserState();
    }
}
