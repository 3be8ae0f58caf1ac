/*
 * Screen shown after a first third-party login that makes the user set a password before going on.
 * start passes the follow-up action code as an extra, and initViews reuses the ModifyBaseActivity
 * form with only the new-password part shown and reads that code back. submitModify sends the
 * password through UserApi, and every outcome eventually runs LoginAction.launch with the stored
 * code. The screen finishes only on server success, and the back key is held off so the step
 * cannot be skipped.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velviria.base.http.error.HttpError;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ToastUtils;

/**
 * Description: 第三方第一次登录需要设置密码<br/>
 */
public class ThirdPWActivity extends ModifyBaseActivity {

    private int action;     // 获取登录后的操作
    private int retryCount;

    /**
     * The first vararg must be an Integer action code or the cast fails; any further arguments are
     * ignored.
     */
    public static void start(Context context, Object... objects) {
        Intent i = new Intent(context, ThirdPWActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an Activity.
        if (!(context instanceof Activity)) { // 不是Activity的context
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int action = (int) objects[0];
        i.putExtra("ACTION", action);
        context.startActivity(i);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.passEditRoot).setVisibility(View.GONE);
        Button button = (Button) findViewById(R.id.button);

        toolbar.setTitle(R.string.liba_login_text_pass_new);
        button.setText(R.string.liba_login_text_pass_new);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false); // 不显示回退按钮
        }

        // Falls back to action 7 when the screen was opened without the ACTION extra.
        action = getIntent().getIntExtra("ACTION", 7);
    }

    /**
     * 点击提交用户信息
     */
    @Override
    public void submitModify() {
        // checkNewPassword returns true when the input is rejected, so nothing is sent.
        if (checkNewPassword()) {
            return;
        }
        showProgress();
        final String password = newPasswordEdit.getText().toString().trim();
        UserApi.getInstance(appContext).setPassword(this, password, new EmptyApiListener(this) {
            @Override
            public void handleSuccess(String text) {
                super.handleSuccess(text);
                hideProgress();

                String status = JsonParser.getJsonString(text, "status");
                // Only status "1" counts as success; the password is cached and persisted locally
                // before the follow-up action runs and the screen closes.
                if ("1".equals(status)) {
                    userStore.setPassword(password);
                    userStore.saveUserInfo();
                    ToastUtils.showToast(appContext, R.string.liba_login_toast_login_succeed);
                    LoginAction.launch(action, ThirdPWActivity.this);
                    finish();
                } else       // 失败

                {
                    // On rejection the follow-up action still runs, but this screen is not
                    // finished and stays in the back stack.
                    ToastUtils.showToast(appContext, R.string.liba_login_set_pw_fail);
                    LoginAction.launch(action, ThirdPWActivity.this);
                }
            }


            @Override
            public void handleError(HttpError error) {
                hideProgress();
                // retryCount counts network errors on this screen: the first three show the server
                // message and increment it, then the fourth and any later error give up with the
                // failure toast and run the follow-up action.
                if (retryCount == 3) {
                    ToastUtils.showToast(appContext, R.string.liba_login_set_pw_fail);
                    LoginAction.launch(action, ThirdPWActivity.this);
                } else {
                    retryCount++;
                    ToastUtils.showToast(appContext, error.message);
                }
            }
        });

    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down event is swallowed; repeats from a held key fall through to
            // the default handling.
            if (event.getRepeatCount() == 0) {
                ToastUtils.showToast(this, R.string.liba_login_toast_pass_new);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
