/*
 * Shared password screen that builds the toolbar and the three fields from one layout, fills in
 * the saved username and routes the button to the subclass's submitModify. Subclasses override
 * initViews, call super first so the fields exist, and then adjust them. A submit uses
 * checkNewPassword before the request and showSuccessDialog after a successful reply.
 */
package oms.mmc.liba_login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

/**
 * Password screen: account, old password (row passEditRoot) and new password. Subclasses hide the
 * rows they do not need and send the change in submitModify.
 */
public abstract class ModifyBaseActivity extends BaseActivity {
    protected EditText userEdit;
    protected EditText passEdit;
    protected EditText newPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override initViews, and the override runs here in its place, so it must call
        // super.initViews to get the layout and the fields.
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.liba_login_activity_modify);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.liba_login_toolbar_modify);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        userEdit = findViewById(R.id.userEdit);
        passEdit = findViewById(R.id.passEdit);
        newPasswordEdit = findViewById(R.id.newPassEdit);
        // With no saved username the field stays empty.
        if (userStore.getUsername() != null) {
            userEdit.setText(userStore.getUsername());
        }
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden before leaving so it does not stay open over the previous
            // screen.
            ViewUtils.hideKeyboard(this, userEdit, passEdit, newPasswordEdit);
            onBackPressed();
        }
        // Returned for every item, so the up button is also passed on to the superclass after
        // onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    public abstract void submitModify();

    /**
     * True when the new password is rejected (empty or shorter than 6 characters); the reason has
     * been toasted.
     */
    protected boolean checkNewPassword() {
        // Length is taken after trimming: "  abc12 " becomes "abc12", which has 5 characters and
        // is rejected; an empty field fails the same way.
        String password = newPasswordEdit.getText().toString().trim();
        if (password.length() < 6) {
            ToastUtils.showToast(this, R.string.liba_login_toast_pass_length);
            newPasswordEdit.requestFocus();
            return true;
        }
        return false;
    }

    protected void showSuccessDialog() {
        ViewUtils.hideKeyboard(this, userEdit, passEdit, newPasswordEdit);
        // Not cancelable, so the only way out is the button, which finishes the screen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.liba_login_dialog_title)
                .setMessage(R.string.liba_login_toast_pass_modify_succeed)
                .setCancelable(false)
                .setPositiveButton(R.string.liba_login_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }
}
