/*
 * Screen for binding a phone number in two steps on the BaseBindActivity form. Tapping the
 * verifyText view validates the number and calls ensureToken, and onTokenReady then sends a
 * verification code to that number. submitBind sends the entered code to UserApi.bindPhone, stores
 * the phone and email that the response returns, and calls checkBindStatus. onBindSuccess then
 * returns RESULT_OK and closes the screen.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;

import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

/**
 * <p>绑定手机页面视图</p>
 */
public class BindPhoneActivity extends BaseBindActivity {

    /**
     * extras[0] must be an Integer request code when context is an Activity; otherwise the screen
     * starts in a new task and returns no result.
     */
    public static void launch(Context context, Object... extras) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, ((Integer) extras[0]).intValue());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onTokenReady() {
        super.onTokenReady();
        showProgress();
        // The number is read again from the field when the token arrives, so the value in the
        // field at that moment is the one the code is sent to.
        String account = accountEdit.getText().toString().trim();
        sendVerifyCode(account);
    }

    @Override
    protected void setupBindViews() {
        super.setupBindViews();
        if (accountEdit == null) {
            return;
        }
        findViewById(R.id.verifyText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                if (!session.validatePhone(accountEdit, getString(R.string.liba_login_toast_phone))) {
                    return;
                }

                ensureToken();
            }
        });
        // Caps the number at 11 characters; the filter truncates longer pasted input.
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    protected void submitBind() {
        if (validateInput()) {
            showProgress();
            String code = verifyEdit.getText().toString().trim();
            // Only the code is passed; the number in accountEdit is not sent with this request.
            UserApi.getInstance(appContext).bindPhone(BindPhoneActivity.this, code, new EmptyApiListener(BindPhoneActivity.this) {
                @Override
                public void handleSuccess(String result) {
                    super.handleSuccess(result);
                    // 保存返回的手机号码和邮箱
                    userStore.setTelphone(JsonParser.getJsonString(result, "phone"));
                    userStore.setEmail(JsonParser.getJsonString(result, "email"));
                    userStore.saveUserInfo();
                    ToastUtils.showToast(appContext, R.string.liba_login_text_noverify_success);
                    checkBindStatus();
                }

            });
        }

    }

    protected boolean validateInput() {
        boolean isOk = session.validateField(accountEdit, R.string.liba_login_toast_user)
                && session.validateField(verifyEdit, R.string.liba_login_toast_verify);
        return isOk;
    }

    @Override
    protected void onBindSuccess() {
        ViewUtils.hideKeyboard(BindPhoneActivity.this, accountEdit, verifyEdit);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public int getBindType() {
        return 5;
    }
}
