/*
 * Shows the signed-in user's profile and lets them edit the avatar, nickname, sex, birthday and
 * city, bind an email or phone, log out and, for one app id, enter an invite code. onCreate builds
 * the avatar picker and the views, then either loads the profile or sends the user to login and
 * closes. Each picker callback goes through an update method that writes the new value into
 * userStore and calls saveProfile. The server's reply then passes through onUserInfoLoaded, the
 * same path as the first fetch, which stores, broadcasts and redraws it. userInfo, userStore and
 * appContext are inherited from BaseActivity.
 */
package oms.mmc.liba_login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.photo.AvatarPicker;

import java.io.File;
import java.util.Calendar;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.HttpErrorUtil;
import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.ShopApi;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.util.AnalyticsUtil;
import oms.mmc.liba_login.util.CharUtil;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.TimeUtils;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;
import oms.mmc.liba_login.util.address.AddressLoadTask;
import oms.mmc.liba_login.util.address.picker.DateTimePicker;
import oms.mmc.liba_login.util.address.picker.OptionPicker;
import oms.mmc.liba_login.widget.NicknameInputView;
import oms.mmc.liba_login.widget.image.SmartImageView;

import org.json.JSONObject;

/**
 * 修改信息界面
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout avatarLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout sexLayout;
    private LinearLayout birthLayout;
    private LinearLayout cityLayout;
    private LinearLayout emailLayout;
    private LinearLayout phoneLayout;
    private LinearLayout accountLayout;
    private SmartImageView avatarImage;
    private LinearLayout codeLayout;
    /**
     * The user's own ucode from the shop user info, used to reject entering it as an invite code.
     * It stays "" until loadInviteCode succeeds; the empty-input check runs first, so "" never
     * matches.
     */
    private String myUcode = "";
    /**
     * Set to true once the shop reports a non-empty parent ucode, after which tapping the code row
     * does nothing. Nothing in this class sets it back to false.
     */
    private boolean hasInviteCode = false;
    /**
     * Created in onCreate and fed permission results and activity results from this activity,
     * which it needs to finish a pick.
     */
    private AvatarPicker avatarPicker;

    /**
     * Starts this screen with no extras; it reads the session from userStore itself.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener set here routes the picked file path to uploadAvatar, which uploads it and
        // updates the avatar row.
        avatarPicker = new AvatarPicker(this);
        avatarPicker.setOnAvatarPickedListener(new AvatarPicker.OnAvatarPickedListener() {
            @Override public void onAvatarPicked(String path) {
                uploadAvatar(path);
            }
        });
        initViews();
        // Views are already inflated by this point. Without a login, the login screen opens with
        // type 1 and this screen finishes without any request.
        if (userStore.isLoggedIn()) {
            loadUserInfo();
        } else {
            LoginActivity.startWithTip(this, null, 1);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is added only for a non-empty username that is not the literal 一键登录; such
        // accounts see no options menu.
        if (!TextUtils.isEmpty(userStore.getUsername()) && !"一键登录".equals(userStore.getUsername())) {
            getMenuInflater().inflate(R.menu.liba_login_menu_account, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back; there is no return here, so the event still reaches
        // super below.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.menu_modify_password) {
            LoginAction.launch(2, this);
            AnalyticsUtil.reportUserCenterClick(this, "修改密码");
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * 申请授权回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        avatarPicker.getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Each row reports its label to analytics after acting, except logoutBtn and codeLayout.
        // Email and phone start with request code 201, so a successful bind reloads the profile in
        // onActivityResult. logoutBtn starts LoginOutActivity with request code 100.
        int id = v.getId();
        if (id == R.id.nicknameLayout) {
            showNicknamePicker();
            AnalyticsUtil.reportUserCenterClick(this, "昵称");
        } else if (id == R.id.avatarLayout) {
            avatarPicker.pickAvatar();
            AnalyticsUtil.reportUserCenterClick(this, "头像");
        } else if (id == R.id.sexLayout) {
            showSexPicker();
            AnalyticsUtil.reportUserCenterClick(this, "性别");
        } else if (id == R.id.birthLayout) {
            showBirthPicker();
            AnalyticsUtil.reportUserCenterClick(this, "出生日期");
        } else if (id == R.id.cityLayout) {
            showCityPicker();
            AnalyticsUtil.reportUserCenterClick(this, "城市");
        } else if (id == R.id.emailLayout) {
            LoginAction.launch(6, this, 201);
            AnalyticsUtil.reportUserCenterClick(this, "邮箱");
        } else if (id == R.id.phoneLayout) {
            LoginAction.launch(5, this, 201);
            AnalyticsUtil.reportUserCenterClick(this, "手机");
        } else if (id == R.id.logoutText) {
            confirmLogout();
            AnalyticsUtil.reportUserCenterClick(this, "退出登录");
        } else if (id == R.id.logoutBtn) {
            startActivityForResult(new Intent(this, LoginOutActivity.class), 100);
        } else if (id == R.id.codeLayout) {
            // Once hasInviteCode is true the row stays inert, so a code can only be entered once
            // per screen.
            if (!hasInviteCode) {
                showInviteCodeDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three checks are independent rather than else-if, so every result, including 201 and
        // 100, is also passed to the avatar picker. A 100 with RESULT_OK clears the local session
        // and finishes without calling the logout request.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            loadUserInfo();
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            clearSessionAndExit();
        }
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.liba_login_activity_account);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.liba_login_toolbar_account);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        avatarImage = findViewById(R.id.avatarImage);
        avatarLayout = findViewById(R.id.avatarLayout);
        accountLayout = findViewById(R.id.accountLayout);
        nicknameLayout = findViewById(R.id.nicknameLayout);
        sexLayout = findViewById(R.id.sexLayout);
        birthLayout = findViewById(R.id.birthLayout);
        cityLayout = findViewById(R.id.cityLayout);
        emailLayout = findViewById(R.id.emailLayout);
        phoneLayout = findViewById(R.id.phoneLayout);
        codeLayout = findViewById(R.id.codeLayout);
        // The invite code row is visible only when LoginManager has app info and its app id equals
        // "2064". refreshUserInfo applies the same test before calling loadInviteCode.
        if (LoginManager.getInstance().getAppInfo() != null && "2064".equals(LoginManager.getInstance().getAppInfo().getAppId())) {
            codeLayout.setVisibility(View.VISIBLE);
        } else {
            codeLayout.setVisibility(View.GONE);
        }

        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
        findViewById(R.id.logoutText).setOnClickListener(this);
        findViewById(R.id.logoutBtn).setOnClickListener(this);
    }

    private void loadUserInfo() {
        // Any cached userInfo is drawn at once, then a fresh copy is fetched. Until the reply
        // arrives the screen shows the cached values. hideProgress is only called from onSuccess
        // in this listener.
        if (userInfo != null) {
            refreshUserInfo();
        }
        showProgress();
        UserApi.getInstance(appContext).fetchProfile(this, new EmptyApiListener(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideProgress();
                onUserInfoLoaded(response);
            }
        });
    }

    private void onUserInfoLoaded(String response) {
        // A response that handleTokenError rejects is treated as "not logged in": the login screen
        // opens and this activity closes. This path is shared by the initial fetch and by
        // saveProfile.
        if (JsonParser.handleTokenError(response, appContext)) {
            // The order matters: the response is parsed into stored user info and persisted, then
            // a modify broadcast with a null label goes out, then the rows are redrawn and
            // completeness is checked.
            JsonParser.saveUserInfo(response, appContext);
            userStore.saveUserInfo();
            userStore.sendModifyBroadcast(null);
            refreshUserInfo();
            checkInfoComplete();
        } else {
            LoginActivity.startWithTip(appContext, "没有登录不能查看用户信息", 1);
            finish();
        }
    }

    /**
     * 检查用户信息是否填写完整
     */
    private void checkInfoComplete() {
        // The profile counts as complete only if all six fields are non-empty and at least one of
        // email and phone is set. Only then is mission event "102" reported. This runs after every
        // successful fetch, save and avatar upload, so a complete profile reports it each time.
        // Debug mode toasts which check failed.
        if (ViewUtils.isAnyEmpty(
                userInfo.getAvatar(),
                userInfo.getNickname(),
                userInfo.getSex(),
                userInfo.getBirthday(),
                userInfo.getAddress(),
                userInfo.getArea())) {
            if (userStore.getConfig().isDebugMode()) {
                ToastUtils.showToast(appContext, "信息填写不完整");
            }
            return;
        }
        if (ViewUtils.isAnyEmpty(userInfo.getEmail()) && ViewUtils.isAnyEmpty(userInfo.getTelphone())) {
            if (userStore.getConfig().isDebugMode()) {
                ToastUtils.showToast(appContext, "没有绑定邮箱或者电话二者的其中之一");
            }
            return;
        }
        userStore.getMission().reportEvent("102");
    }

    private void refreshUserInfo() {
        // With no avatar URL the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            avatarImage.setImageUrl(userInfo.getAvatar());
        }

        // The account row shows the username, except that a username containing 一键登录 shows the
        // bound phone instead when one exists.
        String account = userStore.getUsername();
        if (userStore.getUsername().contains("一键登录") && !TextUtils.isEmpty(userInfo.getTelphone())) {
            account = userInfo.getTelphone();
        }
        ViewUtils.setKeyValue(accountLayout, getString(R.string.liba_login_text_account), ViewUtils.getTextOrNothing(appContext, account), false);

        // The nickname falls back to the username when empty, the same default showNicknamePicker
        // pre-fills.
        String nickname = TextUtils.isEmpty(userInfo.getNickname()) ? userStore.getUsername() : userInfo.getNickname();
        ViewUtils.setKeyValue(nicknameLayout, getString(R.string.liba_login_text_nickname), ViewUtils.getTextOrNothing(appContext, nickname));

        // A missing sex is shown as "-1", the same code the 保密 option writes in showSexPicker.
        String gender = TextUtils.isEmpty(userInfo.getSex()) ? "-1" : userInfo.getSex();
        ViewUtils.setKeyValue(sexLayout, getString(R.string.liba_login_text_sex), ViewUtils.getGenderText(appContext, gender));

        // A birthday that parses as a long is formatted as a timestamp. Otherwise its first 10
        // characters are shown, e.g. "1990-05-01 08:00" shows as 1990-05-01, with no space after
        // the label, unlike the numeric branch.
        String birthday = "";
        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            try {
                long time = Long.valueOf(userInfo.getBirthday());
                birthday = getString(R.string.liba_login_text_birth_type) + " " + TimeUtils.formatDateTime(time);
            } catch (Exception e) {
                birthday = getString(R.string.liba_login_text_birth_type) + userInfo.getBirthday().substring(0, 10);
            }
        }
        ViewUtils.setKeyValue(birthLayout, getString(R.string.liba_login_text_birth), ViewUtils.getTextOrNothing(appContext, birthday));

        // The city is shown only when both area and address start with a Chinese character. For
        // example, an area of "Beijing" leaves the row blank even if the address is set.
        if (TextUtils.isEmpty(userInfo.getArea()) || !CharUtil.isChinese(userInfo.getArea().charAt(0))  //获取城市的第一个字符判断是否合格
                || TextUtils.isEmpty(userInfo.getAddress()) || !CharUtil.isChinese(userInfo.getAddress().charAt(0))) {
            ViewUtils.setKeyValue(cityLayout, getString(R.string.liba_login_text_city), ViewUtils.getTextOrNothing(appContext, ""));

        } else {
            String city = userInfo.getArea() + " " + userInfo.getAddress();
            ViewUtils.setKeyValue(cityLayout, getString(R.string.liba_login_text_city), ViewUtils.getTextOrNothing(appContext, city));
        }

        // When no email is bound, a username containing "@" is shown in its place.
        String email = userInfo.getEmail();
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            if (userStore.getUsername() != null && userStore.getUsername().contains("@")) {
                email = userStore.getUsername();
            }
        }
        ViewUtils.setVerifyKeyValue(emailLayout, getString(R.string.liba_login_text_email), email);

        ViewUtils.setVerifyKeyValue(phoneLayout, getString(R.string.liba_login_text_phone), userInfo.getTelphone());
        // The invite code is fetched again on every redraw, so any profile reload also refreshes
        // the code row.
        if (LoginManager.getInstance().getAppInfo() != null && "2064".equals(LoginManager.getInstance().getAppInfo().getAppId())) {
            loadInviteCode();
        }
    }

    private void loadInviteCode() {
        // The invite code needs two chained requests. loginByUserId returns JSON with a "token",
        // which fetchUserInfo then uses to get parent_user_ucode and ucode. A JSON error in either
        // step is only printed and leaves the row as it was. Only a failure of the first request
        // writes 未填写.
        ShopApi.loginByUserId(this, userInfo.getId(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject loginjson = new JSONObject(response.body());
                    String token = loginjson.getString("token");
                    ShopApi.fetchUserInfo(AccountActivity.this, token, new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                // myUcode is stored before the parent code is checked. A non-empty
                                // parent code is shown and locks the row; an empty one shows 未填写.
                                String code = json.getString("parent_user_ucode");
                                myUcode = json.getString("ucode");
                                if (!TextUtils.isEmpty(code)) {
                                    ViewUtils.setKeyValue(codeLayout, getString(R.string.liba_login_text_code), code);
                                    hasInviteCode = true;
                                } else {
                                    ViewUtils.setKeyValue(codeLayout, getString(R.string.liba_login_text_code), "未填写");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ViewUtils.setKeyValue(codeLayout, getString(R.string.liba_login_text_code), "未填写");
            }
        });
    }

    private void showInviteCodeDialog() {
        // The click is reported to analytics as soon as the dialog opens, before anything is
        // entered.
        ChannelUtil.onEvent(this, "V131_mine_mydados_Invitationcode_click");

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final EditText inviteInput = new EditText(this);
        dialog.setTitle("");
        inviteInput.setHint("请填写邀请码");
        dialog.setView(inviteInput);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The input is not trimmed, and the checks run in order: empty input is refused,
                // then the user's own ucode, and anything else is submitted. The dialog closes
                // after any tap on the button, including a refused one.
                if (inviteInput.getText().toString().length() == 0) {
                    Toast.makeText(AccountActivity.this, "请填写邀请码", Toast.LENGTH_LONG).show();
                } else if (inviteInput.getText().toString().equals(myUcode)) {
                    Toast.makeText(AccountActivity.this, "不能填写自己的邀请码", Toast.LENGTH_LONG).show();
                } else {
                    submitInviteCode(inviteInput.getText().toString());
                }
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    private void submitInviteCode(String code) {
        // On success the code row is reloaded, which sets hasInviteCode through the second shop
        // request. On error the toast text comes from HttpErrorUtil.
        ShopApi.signUp(this, code, userInfo.getId(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Toast.makeText(AccountActivity.this, "已填写邀请码", Toast.LENGTH_LONG).show();
                loadInviteCode();
                ChannelUtil.onEvent(AccountActivity.this, "V131_mine_mydados_Invitationcode_success");
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(AccountActivity.this, HttpErrorUtil.getMessage(response), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 修改昵称
     */
    private void updateNickname(String nickname) {
        // Each update method follows one pattern: return if the value is unchanged or empty,
        // otherwise set it on userStore and call saveProfile with a field label. The label is only
        // broadcast after the save succeeds.
        String oldName = userInfo.getNickname();
        if (oldName.equals(nickname) || TextUtils.isEmpty(nickname)) {
            return;
        }
        userStore.setNickname(nickname);
        saveProfile("昵称");
    }

    /**
     * 修改性别
     */
    private void updateSex(String sex) {
        String oldSex = userInfo.getSex();
        if (oldSex.equals(sex) || TextUtils.isEmpty(sex)) {
            return;
        }
        userStore.setSex(sex);
        saveProfile("性别");
    }

    /**
     * 修改生日
     */
    private void updateBirthday(String birthday) {
        String oldBirthday = userInfo.getBirthday();
        if (oldBirthday.equals(birthday) || TextUtils.isEmpty(birthday)) {
            return;
        }
        userStore.setBirthday(birthday);
        saveProfile("出生时间");
    }

    /**
     * 修改所在城市
     */
    private void updateCity(String city, String address) {
        // Old and new values are compared as area plus address joined into one string. The update
        // is skipped only when both new parts are empty or the joined strings match.
        String oldCity = userInfo.getArea() + userInfo.getAddress();
        String newCity = city + address;
        if (TextUtils.isEmpty(newCity) || newCity.equals(oldCity)) {
            return;
        }
        userStore.setArea(city);
        userStore.setAddress(address);
        saveProfile("所在城市");
    }

    /**
     * Receives only the label of the changed field; the caller has already put the new values into
     * userStore. On success, onUserInfoLoaded sends a broadcast with a null label first, then this
     * one sends a second broadcast carrying txt.
     */
    private void saveProfile(final String txt) {
        showProgress();
        UserApi.getInstance(appContext).updateProfile(this, new EmptyApiListener(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideProgress();
                ToastUtils.showToast(appContext, R.string.liba_login_toast_account_modify);
                onUserInfoLoaded(response);
                userStore.sendModifyBroadcast(txt);
            }
        });
    }


    private void logout() {
        showProgress();
        // The logout toast appears only if the reply's "logout" field is "true". onFinish clears
        // the local session and closes whatever the reply said.
        UserApi.getInstance(appContext).logout(this, new EmptyApiListener(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideProgress();
                if ("true".equals(JsonParser.getJsonString(response, "logout"))) {
                    ToastUtils.showToast(appContext, R.string.liba_login_toast_logout);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                clearSessionAndExit();
            }
        });
    }

    /**
     * The user info is cleared before the logout broadcast, so receivers see an already cleared
     * session.
     */
    private void clearSessionAndExit() {
        userStore.clearUserInfo();
        userStore.sendLogoutBroadcast();
        finish();
    }

    private void showSexPicker() {
        // The option order is boy, girl, secret, and they are stored as codes "1", "0", "-1". The
        // preselection maps these back: "0" gives index 1, "1" gives index 0, and anything else,
        // including "-1", gives index 2.
        OptionPicker picker = new OptionPicker(this, new String[]{
                getString(R.string.liba_login_text_boy),
                getString(R.string.liba_login_text_girl),
                getString(R.string.liba_login_text_nothing)
        });
        picker.setOffset(1);
        int i = "0".equals(userInfo.getSex()) ? 1 : ("1".equals(userInfo.getSex()) ? 0 : 2);
        picker.setSelectedIndex(i);
        picker.setOnOptionPickListener(new OptionPicker.OptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                AnalyticsUtil.reportUserInfoModify(AccountActivity.this, "修改性别");
                if (position == 0) {//男
                    updateSex(String.valueOf(1));
                } else if (position == 1) {//女
                    updateSex(String.valueOf(0));
                } else if (position == 2) {//保密
                    updateSex(String.valueOf(-1));
                }
            }
        });
        picker.show();
    }

    private void showNicknamePicker() {
        // The input starts with the nickname, or the username when there is none.
        final NicknameInputView nickLayout = new NicknameInputView(appContext,
                TextUtils.isEmpty(userInfo.getNickname()) ? userStore.getUsername() : userInfo.getNickname());
        final String negative = getString(R.string.liba_login_dialog_negative);
        final String positive = getString(R.string.liba_login_dialog_positive);

        new AlertDialog.Builder(appContext)
                .setTitle(R.string.liba_login_dialog_newname)
                .setView(nickLayout)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nickLayout.hideKeyboard(appContext);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden and the dialog dismissed before the update, so
                        // the progress from saveProfile is not shown over the dialog.
                        nickLayout.hideKeyboard(appContext);
                        dialog.dismiss();
                        AnalyticsUtil.reportUserInfoModify(AccountActivity.this, "修改昵称");
                        updateNickname(nickLayout.getNickname());
                    }
                })
                .create().show();
    }

    private void showBirthPicker() {
        Calendar c = Calendar.getInstance();
        // Selectable years run from 1901 to 2039, and the picker starts on the current date and
        // time. Only year, month, day and hour are used; minutes are dropped. For example, 1990,
        // 05, 01, 08 are joined as "1990-05-01 08", converted to a timestamp and saved as its
        // string.
        DateTimePicker picker = new DateTimePicker(this, 3);
        picker.setRange(1901, 2039);
        picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        picker.setOnDateTimePickListener(new DateTimePicker.DateTimeListener() {
            @Override
            public void onDateTimePicked(String y, String m, String d, String h, String min) {
                long time = TimeUtils.parseHourToTimestamp(y + "-" + m + "-" + d + " " + h);
                AnalyticsUtil.reportUserInfoModify(AccountActivity.this, "修改出生日期");
                updateBirthday(String.valueOf(time));
            }
        });
        picker.setOffset(2);
        picker.show();
    }

    private void showCityPicker() {
        // A missing area or address is passed to AddressLoadTask as "". In the callback, province
        // and cyclic are ignored: city becomes the area and county becomes the address.
        String area = TextUtils.isEmpty(userInfo.getArea()) ? "" : userInfo.getArea();
        String address = TextUtils.isEmpty(userInfo.getAddress()) ? "" : userInfo.getAddress();
        new AddressLoadTask(this, true, new AddressLoadTask.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(String province, String city, String county, String cyclic) {
                AnalyticsUtil.reportUserInfoModify(AccountActivity.this, "修改城市");
                updateCity(city, county);
            }
        }).execute(area, address);
    }

    private void uploadAvatar(final String path) {
        showProgress();
        // Only a reply that contains "avatar" changes anything. The local file is decoded and
        // shown at once instead of loading the new URL. The server's avatar value is then stored,
        // persisted and broadcast with label 头像, and completeness is checked. No other rows are
        // redrawn.
        UserApi.getInstance(appContext).uploadAvatar(this, new File(path), new EmptyApiListener(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideProgress();
                String avatar = JsonParser.getJsonString(response, "avatar");
                if (avatar != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        avatarImage.setImageBitmap(bitmap);
                    }
                    userStore.setAvatar(JsonParser.getJsonString(response, "avatar"));
                    userStore.saveUserInfo();
                    userStore.sendModifyBroadcast("头像");
                    checkInfoComplete();
                }
            }
        });
    }

    private void confirmLogout() {
        // Only the positive button triggers logout; the negative button just closes the dialog.
        new AlertDialog.Builder(appContext)
                .setTitle(R.string.liba_login_dialog_title)
                .setMessage(R.string.liba_login_button_logout)
                .setPositiveButton(R.string.liba_login_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(R.string.liba_login_dialog_negative, null)
                .create()
                .show();
    }
}
