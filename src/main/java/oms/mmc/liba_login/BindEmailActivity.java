/*
 * Screen for binding an email address to the account, built on the BaseBindActivity form.
 * setupBindViews turns the shared account field into an email input and hides the
 * verification-code row. submitBind sends the address to UserApi.sendBindEmail, and a response
 * whose status is "1" leads on to checkBindStatus. onBindSuccess hides the keyboard and shows a
 * dialog whose confirm button returns RESULT_OK to the launcher. getBindType reports 6 for this
 * kind of binding.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

/**
 * <p>绑定邮箱页面视图</p>
 */
public class BindEmailActivity extends BaseBindActivity {

    /**
     * When context is an Activity, the screen is started for a result, and extras[0] must be an
     * Integer request code; a missing or non-Integer first extra throws. Any other context gets
     * FLAG_ACTIVITY_NEW_TASK, and no result comes back.
     */
    public static void launch(Context context, Object... extras) {
        Intent intent = new Intent(context, BindEmailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, ((Integer) extras[0]).intValue());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setupBindViews() {
        super.setupBindViews();
        // A null accountEdit means the base layout gave no account field, so none of the
        // email-specific setup below can run.
        if (accountEdit == null) {
            return;
        }
        toolbar.setTitle(R.string.liba_login_toolbar_bind_email);

        ((Button) findViewById(R.id.button)).setText(R.string.liba_login_toolbar_bind_email);
        accountEdit.setHint(R.string.liba_login_hint_email);
        // 设置不可见
        findViewById(R.id.verifyLayout).setVisibility(View.GONE);

        // setCompoundDrawables does not size the drawable, so the icon's bounds are set to its
        // minimum size first or it would not be drawn.
        Drawable drawable = getResources().getDrawable(R.drawable.liba_login_icon_email);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
        accountEdit.setCompoundDrawables(drawable, null, null, null); // 画在左边
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected void submitBind() {
        // Nothing is sent unless validateField accepts the account field.
        if (session.validateField(accountEdit, R.string.liba_login_toast_user)) {
            showProgress();
            final String account = accountEdit.getText().toString();
            UserApi.getInstance(appContext).sendBindEmail(BindEmailActivity.this, account, new EmptyApiListener(BindEmailActivity.this) {
                @Override
                public void handleSuccess(String result) {
                    super.handleSuccess(result);
                    hideProgress();
                    // Only a status of exactly "1" counts as sent; any other value, including a
                    // missing status, shows the error toast and leaves the screen open.
                    if ("1".equals(JsonParser.getJsonString(result, "status"))) {
                        checkBindStatus();
                    } else {
                        ToastUtils.showToast(appContext, R.string.liba_login_http_error_30024);
                    }
                }

            });
        }
    }

    private void showVerifyDialog() {
        new AlertDialog.Builder(appContext)
                .setTitle(R.string.liba_login_dialog_title)
                .setMessage(R.string.liba_login_toast_email_verify)
                .setPositiveButton(R.string.liba_login_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent resultIntent = new Intent();
                        // The empty intent carries no data, so the caller learns of the binding
                        // only through RESULT_OK.
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                }).create().show();
    }

    @Override
    protected void onBindSuccess() {
        ViewUtils.hideKeyboard(appContext, accountEdit, verifyEdit);
        showVerifyDialog();
    }

    @Override
    public int getBindType() {
        return 6;
    }

}
