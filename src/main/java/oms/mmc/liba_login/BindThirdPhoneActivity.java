/*
 * Screen that attaches a phone number to an account signed in through a third-party platform. Both
 * actions first require the agreement checkbox. Requesting a code validates the number and calls
 * ensureToken. onTokenReady then asks the server, in checkPhoneBound, whether the number is
 * already registered, and sends a code only if it is not. For a registered number, a dialog lets
 * the user hand the number and registerWay back to the launcher. Submitting sends the platform
 * name and open id from userStore, with the number and code, to bindThirdParty, then stores the
 * phone, broadcasts the change and closes.
 */
package oms.mmc.liba_login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.base.LoginProxy;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.util.AnalyticsUtil;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>绑定手机页面视图</p>
 */
public class BindThirdPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText verifyEdit;

    private TextView agreementText;
    private CheckBox agreeCheckBox;
    /**
     * Mirrors agreeCheckBox; it is read from the box once in initViews and afterwards flipped only
     * by the checkbox click handler.
     */
    private boolean agreed;
    /**
     * Passed in by launch and returned unchanged in the result intent when the number turns out to
     * be registered already.
     */
    private String registerWay;

    /**
     * From an Activity the screen starts with request code 300; from any other context it starts
     * in a new task, and no result can come back.
     */
    public static void launch(Context context, String registerWay) {
        Intent intent = new Intent(context, BindThirdPhoneActivity.class);
        intent.putExtra("registerWay", registerWay);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, 300);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerWay = getIntent().getStringExtra("registerWay");
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ViewUtils.hideKeyboard(this, phoneEdit, verifyEdit);
            // Handle item selection
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button) {
            submitBinding();
        } else if (id == R.id.verifyText) {
            // Sending a code needs agreement first, the same check that submitBinding makes.
            if (!agreed) {
                ToastUtils.showToast(this, R.string.liba_login_button_agree_tip);
                return;
            }
            String account = phoneEdit.getText().toString().trim();
            if (!session.validatePhone(phoneEdit, getString(R.string.liba_login_toast_phone))) {
                return;
            }
            ensureToken();
        } else if (id == R.id.checkbox) {
            // The box is set from the flag rather than read back, so the two stay aligned on every
            // click.
            agreeCheckBox.setChecked(!agreed);
            agreed = !agreed;
        } else if (id == R.id.agreement) {
            AgreementActivity.launch(this);
        }
    }

    private void initViews() {
        setContentView(getLayoutId());
        // 设置标题
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.liba_login_toolbar_bind_phone);
        setSupportActionBar(toolbar);
        // 设置返回
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        phoneEdit = (EditText) findViewById(R.id.userEdit);
        verifyEdit = (EditText) findViewById(R.id.verifyEdit);

        findViewById(R.id.verifyText).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        agreeCheckBox.setOnClickListener(this);
        agreed = agreeCheckBox.isChecked();
        agreementText = (TextView) findViewById(R.id.agreement);
        agreementText.setOnClickListener(this);

        String content = agreementText.getText().toString();
        SpannableString ss = new SpannableString(content);
        // Colours the text from its first space to the end. The agreement string must contain a
        // space, since indexOf returning -1 would make setSpan throw.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#8EB6F0")), content.indexOf(" "), content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(ss);
    }

    private void submitBinding() {
        if (!agreed) {
            ToastUtils.showToast(this, R.string.liba_login_button_agree_tip);
            return;
        }
        // Both fields must pass validateField, and the first failure stops the submit before any
        // progress is shown.
        if (!session.validateField(phoneEdit, R.string.liba_login_toast_user)
                || !session.validateField(verifyEdit, R.string.liba_login_toast_verify)) {
            return;
        }
        showProgress();
        final String phone = phoneEdit.getText().toString().trim();
        String code = verifyEdit.getText().toString().trim();
        AnalyticsUtil.reportLoginPath(this, "第三方登录绑定手机号：" + phoneEdit.getText().toString());
        // The platform name and open id are read from userStore's user info; only the phone and
        // code come from this screen.
        UserApi.getInstance(appContext).bindThirdParty(this, userStore.getUserInfo().getThirdPlatformName(), userStore.getUserInfo().getOpenId(), phone, code, new EmptyApiListener(BindThirdPhoneActivity.this) {
            @Override
            public void handleSuccess(String result) {
                super.handleSuccess(result);
                hideProgress();
                // The phone saved is the one captured before the request, so edits made to the
                // field while the request was pending do not change it.
                userStore.setTelphone(phone);
                userStore.saveUserInfo();
                userStore.sendModifyBroadcast(null);
                userStore.sendRegisterBroadcast("phone");
                LoginProxy.release(appContext);
                // Closes without calling setResult, so a launcher waiting on request code 300
                // receives RESULT_CANCELED with no data. The already-registered path also uses
                // RESULT_CANCELED but adds data.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsUtil.reportLoginViewClick(this, "返回");
        }
        return super.onKeyDown(keyCode, event);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.liba_login_activity_bind_third;
    }

    /**
     * Called once ensureToken has a token; the registration check runs here, before any code is
     * sent.
     */
    @Override
    public void onTokenReady() {
        super.onTokenReady();
        showProgress();
        checkPhoneBound();
    }

    private void checkPhoneBound() {
        String account = phoneEdit.getText().toString().trim();
        UserApi.getInstance(appContext).checkAccountState(appContext, account, new EmptyApiListener(this) {
            @Override
            public void handleSuccess(String result) {
                super.handleSuccess(result);
                // The response can arrive after the screen has started closing; returning early
                // avoids hiding progress or showing a dialog on a finishing activity.
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                // An empty body is treated as a network failure and shows a toast without sending
                // a code.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(appContext, "网络异常");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing state counts as false, meaning the number is free, so a code is
                    // sent.
                    boolean state = jsonObject.optBoolean("state", false);
                    if (state) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        builder.setMessage(R.string.liba_login_toast_bind_phone_error);
                        builder.setNeutralButton(R.string.liba_login_dialog_positive, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                // The caller receives the trimmed number under ext_data and the
                                // original registerWay, with RESULT_CANCELED marking that no
                                // binding happened here.
                                intent.putExtra("ext_data", phoneEdit.getText().toString().trim());
                                intent.putExtra("registerWay", registerWay);
                                setResult(RESULT_CANCELED, intent);
                                finish();
                            }
                        });
                        builder.setNegativeButton(R.string.liba_login_dialog_negative,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    } else {
                        // Progress was hidden above, so it is shown again while the code request
                        // runs.
                        showProgress();
                        sendVerifyCode(phoneEdit.getText().toString().trim());
                    }
                } catch (JSONException e) {
                    // A malformed body only prints the trace; progress is already hidden and no
                    // code is sent.
                    e.printStackTrace();
                }
            }
        });
    }
}
