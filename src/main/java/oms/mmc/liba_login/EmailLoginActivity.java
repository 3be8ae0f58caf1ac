/*
 * Password login screen that takes either an email address or a phone number in one field. login
 * validates both fields and records the lowercased name in userStore, as email or as telephone
 * depending on an "@". It saves that name as the username and sends only the password to
 * loginByPassword. On success the response is stored, a login broadcast is sent, and
 * onLoginSuccess picks the next step from the action extra. Action 7 refreshes the profile and
 * closes when that request ends, 0 launches LoginAction 1, and any other value is passed on to
 * LoginAction.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Locale;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.util.AnalyticsUtil;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.LogUtil;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

/**
 * <p>邮箱或手机号加密码登录</p>
 */
public class EmailLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userEdit;
    private EditText passEdit;
    private ImageView passwordToggle;
    /**
     * Passed to togglePassword as the state before the toggle and flipped afterwards, so the two
     * calls must stay in this order.
     */
    private boolean passwordVisible = true;
    // 操作
    private int action = 0;

    public static void launch(Context context, String source, int requestCode) {
        launch(context, source, requestCode, 0);
    }

    /**
     * The local String variable makes the call resolve to the fixed-arity String overload rather
     * than back into this varargs one. extras[0] must be an Integer request code.
     */
    public static void launch(Context context, Object... extras) {
        String source = null;
        launch(context, source, ((Integer) extras[0]).intValue());
    }

    /**
     * A non-Activity context starts the screen in a new task, where requestCode is unused and no
     * result returns.
     */
    public static void launch(Context context, String source, int requestCode, int action) {
        Intent intent = new Intent(context, EmailLoginActivity.class);
        intent.putExtra("action", action);
        AnalyticsUtil.reportLoginFrom(context, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getIntExtra("action", 0);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ViewUtils.hideKeyboard(this, userEdit, passEdit);
            // Handle item selection
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.showImage) {
            togglePasswordVisibility();
        } else if (id == R.id.button) {
            AnalyticsUtil.reportLoginViewClick(this, "登录");
            login();
        } else if (id == R.id.findText) {
            jumpToFindPassword();
            AnalyticsUtil.reportLoginViewClick(this, "忘记密码");
        }
    }

    private void initViews() {
        setContentView(getLayoutId());
        // 设置标题
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.liba_login_toolbar_login_email);
        setSupportActionBar(toolbar);
        // 设置返回
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        userEdit = (EditText) findViewById(R.id.userEdit);
        passEdit = (EditText) findViewById(R.id.passEdit);
        passwordToggle = (ImageView) findViewById(R.id.showImage);
        findViewById(R.id.showImage).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.findText).setOnClickListener(this);
    }

    private void togglePasswordVisibility() {
        session.togglePassword(passEdit, passwordToggle, passwordVisible);
        passwordVisible = !passwordVisible;
    }

    private void login() {
        if (!session.validateField(userEdit, R.string.liba_login_toast_user)
                || !session.validateField(passEdit, R.string.liba_login_toast_pass)) {
            return;
        }

        showProgress();
        // 登录的用户名
        final String username = userEdit.getText().toString().trim().toLowerCase(Locale.getDefault());
        final String password = passEdit.getText().toString().trim();
        // 先根据account中是否存在@来判断他是用邮箱还是手机号码登录，如果是邮箱则去存邮箱，否则去存手机号，都存完之后再去存account
        if (userEdit.getText().toString().contains("@")) {
            AnalyticsUtil.reportLoginPath(this, "使用邮箱登录：" + userEdit.getText().toString());
            userStore.setEmail(username);
        } else {
            AnalyticsUtil.reportLoginPath(this, "使用手机号登录：" + userEdit.getText().toString());
            userStore.setTelphone(username);
        }

        // Saved before the request, because loginByPassword here receives only the password.
        userStore.saveUsername(username);
        UserApi.getInstance(appContext).loginByPassword(EmailLoginActivity.this, password, new EmptyApiListener(EmailLoginActivity.this) {
            @Override
            public void handleSuccess(String result) {
                super.handleSuccess(result);
                hideProgress(); // 关闭等待
                LogUtil.log("登录 onSuccess result=" + result);
                // The response is saved before the password and user info. The broadcast then says
                // "email" for both email and phone logins.
                JsonParser.saveLoginData(result, appContext, null); // 保存数据
                userStore.setPassword(password);
                userStore.saveUserInfo();
                // 更新登录状态
                userStore.sendLoginBroadcast(true, "email");
                // 登录成功
                onLoginSuccess();
            }
        });

    }

    private void jumpToFindPassword() {
        LoginAction.launch(3, this);
    }

    private void onLoginSuccess() {

        // A callback arriving after the screen has closed does nothing, not even the success
        // toast.
        if (isFinishing()) {
            return;
        }
        ToastUtils.showToast(appContext, R.string.liba_login_toast_login_succeed);
        // Resets the mission's fetched flag to false for the newly logged-in session.
        userStore.getMission().setFetchedFlag(false);
        // Action 7 skips setResult. The screen closes from the onFinish of verifyEmailAccount, so
        // the launcher does not receive RESULT_OK.
        if (action == 7) {
            verifyEmailAccount();
            return;
        }
        // For example, launching with action 4 runs LoginAction 4 here, while the default action 0
        // is mapped to LoginAction 1.
        if (action == 0) {
            LoginAction.launch(1, this);
        } else {
            // 登录成功后操作
            LoginAction.launch(action, this);
        }
        setResult(RESULT_OK);
        finish();
    }

    private void verifyEmailAccount() {
        UserApi.getInstance(appContext).fetchProfile(EmailLoginActivity.this, new EmptyApiListener(EmailLoginActivity.this) {
            @Override
            public void handleSuccess(String result) {
                super.handleSuccess(result);
                hideProgress();
                // Saves the fetched profile and sends a modify broadcast; progress is hidden only
                // on this success path.
                JsonParser.saveUserInfo(result, appContext);
                userStore.saveUserInfo();
                userStore.sendModifyBroadcast("认证邮箱");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The screen is closed in onFinish rather than in handleSuccess.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is reported to analytics before the normal key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsUtil.reportLoginViewClick(this, "返回");
        }
        return super.onKeyDown(keyCode, event);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.liba_login_activity_email_login;
    }
}
