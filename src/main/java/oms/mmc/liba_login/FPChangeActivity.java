/*
 * Password-reset screen, opened with a reset code, that sets a new password without asking for the
 * old one. submitModify checks the new password and calls ensureToken. onTokenReady saves the
 * username, reads the CODE extra and calls resetPassword with the new password and that code. A
 * status of "1" stores the new password and shows the success dialog; progress is hidden for any
 * successful response.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.LogUtil;

/**
 * <p>找回密码，密码修改的视图</p>
 */
public class FPChangeActivity extends ModifyBaseActivity {
    private String code;

    /**
     * Always uses startActivity, so no result reaches the caller; a non-Activity context also gets
     * a new task.
     */
    public static void launch(Context context, String code) {
        Intent intent = new Intent(context, FPChangeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("CODE", code);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        LogUtil.log("目前保存的用户信息" + userInfo.toJson());
        findViewById(R.id.passEditRoot).setVisibility(View.GONE);
    }

    @Override
    public void submitModify() {
        // checkNewPassword returning true stops the submit before progress is shown or a token is
        // requested.
        if (checkNewPassword()) {
            return;
        }

        showProgress();
        ensureToken();
    }

    @Override
    public void onTokenReady() {
        super.onTokenReady();
        showProgress();
        userStore.saveUsername(userEdit.getText().toString().trim());
        code = getIntent().getStringExtra("CODE");
        UserApi.getInstance(appContext).resetPassword(FPChangeActivity.this, newPasswordEdit.getText().toString().trim(), code, new EmptyApiListener(FPChangeActivity.this) {

            @Override
            public void handleSuccess(String result) {
                super.handleSuccess(result);
                if ("1".equals(JsonParser.getJsonString(result, "status"))) {
                    userStore.setPassword(newPasswordEdit.getText().toString().trim());
                    showSuccessDialog();
                }
                hideProgress();
            }
        });
    }
}
