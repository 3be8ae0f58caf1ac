/*
 * Base class for screens that bind a phone number or email to the logged-in account. onCreate
 * calls setupBindViews, which either inflates the shared bind layout and wires its button to the
 * subclass's submitBind, or sends the user to login. checkBindStatus asks the server about the
 * token: status "1" calls the subclass's onBindSuccess, and anything else opens LoginAction type 8
 * with request code 7 and closes.
 */
package oms.mmc.liba_login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ViewUtils;

/**
 * 绑定基类
 */
public abstract class BaseBindActivity extends BaseActivity {
    /**
     * Set in setupBindViews from the layout. Both stay null when the user is not logged in.
     */
    protected EditText accountEdit;
    protected EditText verifyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The keyboard is hidden from both fields before leaving, so it does not stay open
            // over the previous screen.
            ViewUtils.hideKeyboard(this, accountEdit, verifyEdit);
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 检查绑定状态
     */
    protected void checkBindStatus() {
        // This method shows no progress itself but hides it on success, so callers show it first.
        UserApi.getInstance(appContext).checkToken(this, new EmptyApiListener(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideProgress();
                // Only the exact string "1" counts as bound; a missing status or any other value
                // takes the relogin path.
                String jsonString = JsonParser.getJsonString(response, "status");
                if ("1".equals(jsonString)) {
                    onBindSuccess();
                } else {
                    LoginAction.launch(8, appContext, 7);
                    finish();
                }
            }
        });
    }

    protected void setupBindViews() {
        UserManager userManager = UserManager.getInstance(appContext);
        // The layout is inflated only for logged-in users. Otherwise the login screen opens with
        // getBindType() as its type, this screen closes and this method returns early, leaving
        // accountEdit, verifyEdit and the button unset (subclasses check accountEdit).
        if (!userManager.isLoggedIn()) {
            LoginActivity.startWithTip(appContext, "没有登录不能绑定电话或邮箱", getBindType());
            finish();
            return;
        }

        setContentView(R.layout.liba_login_activity_bind_phone);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.liba_login_toolbar_bind_phone);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        accountEdit = findViewById(R.id.userEdit);
        verifyEdit = findViewById(R.id.verifyEdit);
        // Every tap goes straight to the subclass's submitBind, which checks the input itself.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });
    }

    /**
     * 提交绑定请求
     */
    protected abstract void submitBind();

    /**
     * 绑定成功后调用
     */
    protected abstract void onBindSuccess();

    /**
     * 获取绑定类型
     *
     * @return 类型
     */
    public abstract int getBindType();
}
