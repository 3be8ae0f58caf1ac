/*
 * Changes the password of the logged-in account by reusing the inherited screen with the account
 * field locked. The old and new passwords are checked locally, then sent through
 * UserApi.modifyPassword. A reply with status "1" stores the new password in userStore and shows
 * the success dialog, whose button closes the screen. Any other status toasts an error, and
 * network or server errors are toasted by EmptyApiListener.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ToastUtils;

/**
 * Change password of the logged-in account: old password plus new password.
 */
public class ModifyActivity extends ModifyBaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ModifyActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The account cannot be edited; it only shows the saved username that the base class
        // filled in.
        userEdit.setEnabled(false);
    }

    @Override
    public void submitModify() {
        if (!session.checkNotEmpty(passEdit, R.string.liba_login_toast_pass) || checkNewPassword()) {
            return;
        }
        showProgress();
        // Kept in a final local so the callback stores exactly the text that was sent.
        final String password = newPasswordEdit.getText().toString().trim();
        UserApi.getInstance(appContext).modifyPassword(this, passEdit.getText().toString().trim(), password,
                new EmptyApiListener(this) {
                    @Override
                    public void handleSuccess(String result) {
                        hideProgress();
                        if ("1".equals(JsonParser.getJsonString(result, "status"))) {
                            userStore.setPassword(password);
                            userStore.saveUserInfo();
                            showSuccessDialog();
                        } else {
                            ToastUtils.showToast(appContext, R.string.liba_login_toast_pass_modify_error);
                        }
                    }
                });
    }
}
