/*
 * Asks the user to confirm account cancellation and then sends it through the user API. The button
 * opens a confirmation dialog; confirming shows progress and sends the request. A response with
 * status "1" closes the screen with RESULT_OK, and any other status shows an error toast and keeps
 * the screen open. The toolbar and appContext fields are inherited from BaseActivity.
 */
package oms.mmc.liba_login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ToastUtils;

/**
 * Account cancellation. After the user confirms and the server accepts, the screen closes with
 * RESULT_OK so the caller can clear the local session.
 */
public class LoginOutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liba_login_activity_login_out);
        // Assigns the inherited toolbar field rather than a local variable.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.liba_login_toolbar_login_out);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so any back handling also applies here.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirm() {
        // The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.liba_login_dialog_title)
                .setMessage(R.string.liba_login_dialog_login_out)
                .setPositiveButton(R.string.liba_login_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAccount();
                    }
                })
                .setNegativeButton(R.string.liba_login_dialog_negative, null)
                .create().show();
    }

    private void cancelAccount() {
        // Progress is shown before the request and hidden in handleSuccess.
        showProgress();
        UserApi.getInstance(appContext).cancelAccount(this, new EmptyApiListener(this) {
            @Override
            public void handleSuccess(String result) {
                hideProgress();
                // Only the exact string "1" counts as success; any other value shows the error
                // toast.
                if ("1".equals(JsonParser.getJsonString(result, "status"))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(appContext, R.string.liba_login_toast_login_out_error);
                }
            }
        });
    }
}
