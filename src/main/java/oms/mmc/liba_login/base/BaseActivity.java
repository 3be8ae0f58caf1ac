/*
 * Shared base for the login screens. onCreate sets up the user store, cached user info and a
 * session for subclasses to use. It also provides a reusable progress dialog, phone/email input
 * switching, the verification-code request with its 60-second resend countdown, and token
 * exchange. Network results arrive through EmptyApiListener callbacks and reach subclasses through
 * the onTokenReady and onCodeSent hooks. The countdown runs on a plain thread but posts every UI
 * change to a Handler created with the activity.
 */
package oms.mmc.liba_login.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import oms.mmc.liba_login.R;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.Session;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

public class BaseActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public Context appContext;
    public UserManager userStore;
    public UserInfo userInfo;
    public Session session;
    /**
     * Shared between the countdown thread, which decrements and resets it, and CountdownTask on
     * the UI thread, which reads it.
     */
    private int countdownSeconds = 60;
    private Handler handler = new Handler();
    public ProgressDialog progressDialog;

    /**
     * Toggled by switchInputMode before it branches, so its value after a call tells which layout
     * was applied.
     */
    public boolean emailMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext is the activity itself, so the progress dialog built from it attaches to this
        // window.
        appContext = this;
        userStore = UserManager.getInstance(appContext);
        userInfo = userStore.getUserInfo();
        session = new Session();
    }

    public void showProgress() {
        // One dialog is created lazily and reused; a call while it is already showing does
        // nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(appContext);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // 倒计时
    public void startCountdown() {
        new Thread() {
            @Override
            public void run() {
                // Starting at 60, this posts 61 updates one second apart, for 60 down to 0, then
                // leaves the field at -1 for one more sleep before resetting it.
                while (countdownSeconds >= 0) {
                    // Each task reads the field when it runs, not when it was posted; the
                    // re-enable branch runs only while the field is negative.
                    handler.post(new CountdownTask());
                    countdownSeconds--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                countdownSeconds = 60; // 重置
            }
        }.start();
    }

    // 切换登录方式
    public void switchInputMode(EditText accountEdit,
                                TextView accountText,
                                String textPhone,
                                String textEmail) {
        emailMode = !emailMode;
        // After the toggle, true selects the phone layout (numeric, at most 20 characters,
        // verification row shown) and false the email layout, so the first call from the default
        // state shows email.
        if (emailMode) {
            // 切换到手机
            accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountEdit.setHint(getString(R.string.liba_login_hint_phone));
            accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            ViewUtils.setDrawableLeft(accountEdit,
                    getResources().getDrawable(R.drawable.liba_login_icon_phone),
                    ViewUtils.dpToPx(appContext, 4.0f));
            View verifyContainer = findViewById(R.id.verifyLayout);
            verifyContainer.setVisibility(View.VISIBLE);
            accountText.setText(textPhone);
        } else {
            // 切换到邮箱
            showEmailInput(accountEdit, accountText, textEmail);
        }
    }

    /**
     * The layout must contain verifyLayout; email mode hides that row, and input is limited to 50
     * characters.
     */
    protected void showEmailInput(EditText accountEdit,
                                  TextView accountText,
                                  String textEmail) {
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        accountEdit.setHint(getString(R.string.liba_login_hint_email));
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        ViewUtils.setDrawableLeft(accountEdit,
                getResources().getDrawable(R.drawable.liba_login_icon_email),
                ViewUtils.dpToPx(appContext, 4.0f));
        View verifyContainer = findViewById(R.id.verifyLayout);
        verifyContainer.setVisibility(View.GONE);
        accountText.setText(textEmail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // region 验证码倒计时
    private class CountdownTask implements Runnable {

        private TextView verifyText;

        public CountdownTask() {
            verifyText = (TextView) BaseActivity.this.findViewById(R.id.verifyText);
        }

        @Override
        public void run() {
            if (countdownSeconds >= 0) {
                verifyText.setText(countdownSeconds + getString(R.string.liba_login_text_second));
                verifyText.setEnabled(false);
            } else {
                verifyText.setText(getString(R.string.liba_login_text_verify_get));
                verifyText.setEnabled(true);
            }
        }
    }
    // endregion

    public void ensureToken() {
        // A stored xToken skips the request and fires the hook at once.
        if (!TextUtils.isEmpty(userInfo.getxToken())) {
            onTokenReady();
            return;
        }
        showProgress();
        UserApi api = UserApi.getInstance(appContext);
        api.exchangeToken(this, new EmptyApiListener(this) {
            @Override
            public void handleSuccess(String text) {
                super.handleSuccess(text);
                String xtoken = JsonParser.getJsonString(text, "token");
                // onTokenReady is called only when the response carries a token; otherwise the
                // subclass is not notified.
                if (xtoken != null) {
                    userStore.setXToken(xtoken);
                    userStore.saveUserInfo();
                    onTokenReady();
                }
            }
        });
    }

    /**
     * Empty hook for subclasses; runs on the success path of ensureToken, either directly or after
     * the exchange.
     */
    public void onTokenReady() {
    }

    // 发送验证码
    public void sendVerifyCode(final String phone) {
        UserApi userApi = UserApi.getInstance(appContext);
        userApi.sendRegisterCode(appContext, phone, new EmptyApiListener(this) {
            @Override
            public void handleSuccess(String text) {
                super.handleSuccess(text);
                hideProgress();
                ToastUtils.showToast(appContext, R.string.liba_login_toast_code_send);
                // The countdown is started before the subclass hook runs.
                startCountdown();
                onCodeSent();
            }
        });
    }

    /**
     * Empty hook for subclasses, called only after the code request succeeds.
     */
    protected void onCodeSent() {
    }
}
