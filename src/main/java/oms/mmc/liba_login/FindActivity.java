/*
 * Drives the account recovery screen in one of two modes chosen by the inherited emailMode flag.
 * It starts with emailMode false, where the main button takes the entered account to
 * forgotPasswordByEmail and then shows a success dialog. With emailMode true, the verify link
 * requests a code for an 11-character phone number, and the main button checks that code before
 * opening FPChangeActivity. In both modes, the steps that need a token pass through ensureToken,
 * and onTokenReady carries them on using the same emailMode test.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

public class FindActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText verifyEdit;
    private TextView typeText;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android refuses to
     * start an activity from a non-activity context without it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FindActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Starts in the mode where emailMode is false, so the main button first runs the account
        // lookup and the verify link does nothing until the mode is switched.
        emailMode = false;
        showEmailInput(phoneEdit, typeText, getString(R.string.liba_login_button_find_phone));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard for both input fields before leaving; the event still goes on to
            // super afterwards, because the method returns its result.
            ViewUtils.hideKeyboard(this, phoneEdit, verifyEdit);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The code request only runs in phone mode; in the other mode a tap on the verify text is
        // ignored.
        if (id == R.id.verifyText) {
            if (emailMode) {
                // 获取验证码
                verifyPhone();
            }
        } else if (id == R.id.button) {
            // Phone mode checks the code directly, while the other mode needs a token first and
            // goes on in onTokenReady.
            if (emailMode) {
                submitVerify();
            } else {
                ensureToken();
            }
        } else if (id == R.id.typeText) {
            // Toggles emailMode and the labels through the base class, using the email label and
            // the phone label as the two states.
            switchInputMode(phoneEdit, typeText, getString(R.string.liba_login_button_find_email), getString(R.string.liba_login_button_find_phone));
        }
    }

    /**
     * 提交验证码并验证
     */
    private void submitVerify() {
        // The code field is checked before the phone field, so when both are empty only the code
        // toast appears.
        if (session.checkNotEmpty(verifyEdit, R.string.liba_login_toast_verify) && session.checkNotEmpty(phoneEdit, R.string.liba_login_toast_phone)) {
            final String verifyCode = verifyEdit.getText().toString().trim();
            // The trimmed phone is stored as the username before the request, so it stays saved
            // even if the check fails.
            userStore.saveUsername(phoneEdit.getText().toString().trim());
            showProgress();
            UserApi.getInstance(appContext).checkCode(this, phoneEdit.getText().toString(), verifyCode, new EmptyApiListener(this) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    hideProgress();
                    // Only the literal string "true" in the validation field counts as success,
                    // and the verified code is passed on so the next screen can use it to change
                    // the password.
                    if ("true".equals(JsonParser.getJsonString(result, "validation"))) {
                        FPChangeActivity.launch(FindActivity.this, verifyCode);
                        finish();
                    } else {
                        ToastUtils.showToast(appContext, R.string.liba_login_http_error_20008);
                    }
                }
            });
        }
    }

    private void initViews() {
        setContentView(R.layout.liba_login_activity_find);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.liba_login_toolbar_find);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        phoneEdit = (EditText) findViewById(R.id.userEdit);
        verifyEdit = (EditText) findViewById(R.id.verifyEdit);
        findViewById(R.id.verifyText).setOnClickListener(this);
        typeText = (TextView) findViewById(R.id.typeText);
        typeText.setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
    }

    /**
     * 检查手机号是否合法,并获取验证码
     */
    private void verifyPhone() {
        String phone = phoneEdit.getText().toString();
        // Only the length is checked: a 10-character entry shows the phone toast, and any 11
        // characters go on to the token step.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            Toast.makeText(appContext, getString(R.string.liba_login_toast_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        ensureToken();
    }

    @Override
    public void onTokenReady() {
        super.onTokenReady();
        showProgress();
        // Runs after the token step and shows progress first, so each branch below must hide it
        // again on every exit.
        if (emailMode) {
            sendVerifyCode(phoneEdit.getText().toString());
        } else {
            findByAccount();
        }
    }

    private void findByAccount() {
        // Progress is already showing from onTokenReady, so a failed input check has to hide it
        // here.
        if (!checkInput()) {
            hideProgress();
            return;
        }
        showProgress();
        UserApi.getInstance(appContext).forgotPasswordByEmail(this, phoneEdit.getText().toString(), new EmptyApiListener(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                hideProgress();
                // A status of "1" means the recovery request was accepted; any other value shows
                // the 30013 error toast.
                if ("1".equals(JsonParser.getJsonString(result, "status"))) {
                    ViewUtils.hideKeyboard(appContext, phoneEdit);
                    showFindSuccessDialog();
                } else {
                    ToastUtils.showToast(appContext, R.string.liba_login_http_error_30013);
                }
            }
        });
    }

    private boolean checkInput() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            Toast.makeText(appContext, getString(R.string.liba_login_toast_user), Toast.LENGTH_SHORT).show();
            return false;
        }
        String verify = verifyEdit.getText().toString();
        // The code is only required when emailMode is true; in the mode that calls this method,
        // only a non-empty account is needed.
        if (emailMode && TextUtils.isEmpty(verify)) {
            Toast.makeText(appContext, getString(R.string.liba_login_toast_verify), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 显示成功提示弹窗
     */
    private void showFindSuccessDialog() {
        new AlertDialog.Builder(appContext).setTitle(R.string.liba_login_dialog_title)
                .setMessage(R.string.liba_login_toast_pass_find_succeed_email)
                .setPositiveButton(R.string.liba_login_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the dialog leaves the screen through onBackPressed, which
                        // ends recovery in the email mode.
                        onBackPressed();
                    }
                }).create().show();
    }
}
