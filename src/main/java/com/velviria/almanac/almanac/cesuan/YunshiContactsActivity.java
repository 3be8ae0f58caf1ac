/*
 * Edits and stores the one contact used for the daily fortune: name, sex, birth date (solar or
 * lunar) and city. onCreate fills the form and a shared Calendar from the contact that
 * UserInfoHelper returns, or starts blank. The date and address pickers then update the fields,
 * and saveContact checks them, writes the contact back as JSON and moves on. A single ExitDialog
 * serves several prompts, told apart by the int given to showDialog and passed back to onExit (0,
 * 1, 2 and 3). Back and home ask before leaving while the name field has text.
 */
package com.velviria.almanac.almanac.cesuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.almanac.cesuan.view.dialog.ExitDialog;
import oms.mmc.liba_login.util.address.AddressLoadTask;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.cache.BaseCache;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.base.view.dailog.datepicker.DatePickerUtil;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.almanac.util.alc.AlcUtils;
import com.velviria.almanac.util.alc.NameUtils;
import com.velviria.almanac.util.alc.UserInfoHelper;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.system.SoftInputUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import oms.mmc.util.ViewFinder;
import oms.mmc.liba_login.util.AnalyticsUtil;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path alone.
 */
@Route(path = "/almanac/activity/yunshi")
public class YunshiContactsActivity extends AlcBaseAdActivity implements View.OnClickListener,
        ExitDialog.OnExitListener, DatePickerUtil.OnDateSelectedListener {

    private EditText nameEdit = null;
    private RadioGroup sexGroup = null;
    private TextView birthText = null;
    private TextView addressText = null;

    /**
     * True when the date picker last reported type 2, or when the loaded contact was lunar; saved
     * with the contact as islunar.
     */
    private boolean isLunar;

    /**
     * Shared by every prompt; the type passed to showDialog comes back in onExit and picks the
     * action.
     */
    private ExitDialog exitDialog = null;

    /**
     * Either the loaded contact or a new empty one; saveContact fills in its fields and persists
     * it.
     */
    private YunshiContacts contacts = null;
    /**
     * Holds the birth date being edited; onSelected replaces this reference with the picker's
     * calendar.
     */
    private Calendar calendar = null;

    private BaseCache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_yunshi_contact);
        setActionBarTitleRes(R.string.alc_card_title_yunshi);
        nameEdit = ViewFinder.findView(this, R.id.alc_yunshi_contact_name_edit);
        sexGroup = ViewFinder.findView(this, R.id.alc_yunshi_contact_sex_rg);
        birthText = ViewFinder.findView(this, R.id.alc_yunshi_contact_bir_text, this);
        addressText = ViewFinder.findView(this, R.id.alc_yunshi_contact_address, this);
        TextView user = ViewFinder.findView(this, R.id.alc_yunshi_contact_user, this);
        // Shown only when the user service is enabled; otherwise it keeps the visibility set in
        // the layout.
        if (UserInfoProvider.isUserServiceEnabled()) {
            user.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.alc_yunshi_contact_text).setOnClickListener(this);
        exitDialog = new ExitDialog(this, this);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sexGroup.check(checkedId);
            }
        });
        calendar = Calendar.getInstance();
        // init contacts
        contacts = UserInfoHelper.getYunshiContacts(this);
        // show contacts info
        if (contacts != null) {
            nameEdit.setText(contacts.name);
            addressText.setText(contacts.city);
            sexGroup.check(contacts.sex ? R.id.alc_yunshi_contact_man_rb :
                    R.id.alc_yunshi_contact_woman_rb);
            calendar.clear();
            // contacts.birth is stored in seconds, so it is scaled to milliseconds, e.g. 946684800
            // becomes 946684800000; the long literal keeps the product in long arithmetic. With no
            // saved contact the calendar stays at the current time.
            calendar.setTimeInMillis(contacts.birth * 1000L);
            isLunar = contacts.islunar;
        } else {
            contacts = new YunshiContacts();
            addressText.setText("");
        }
        // Divided back to seconds for DateUtils.formatTime, the same unit contacts.birth uses.
        birthText.setText(DateUtils.formatTime(calendar.getTimeInMillis() / 1000L, ""));

        cache = new BaseCache(getActivity()) {
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alc_yunshi_contact_bir_text) {
            // The picker opens on the current calendar and reports the chosen date and type
            // through onSelected.
            DatePickerUtil.showDatePicker(this, birthText, this, calendar, 1048560L);
        } else if (v.getId() == R.id.alc_yunshi_contact_text) {
            // The mission is completed on each tap, before saveContact checks the input, so it
            // counts even if the save is then rejected.
            MissionManager.getInstance(getActivity()).completeMission(16);
            saveContact();
        } else if (v.getId() == R.id.alc_yunshi_contact_user) {
            if (exitDialog == null) {
                exitDialog = new ExitDialog(this, this);
            }

            // A logged-in user with a non-empty id gets the profile summary; anyone else gets the
            // login prompt as type 3.
            if (UserInfoProvider.isLoggedIn(this) && !TextUtils.isEmpty(UserInfoProvider.getUserId(this))) {
                showUserInfoDialog();
            }else {
                exitDialog.setTexts(ResourceUtils.getString(R.string.almanac_yunshi_login),
                        ResourceUtils.getString(R.string.almanac_yunshi_sure),
                        ResourceUtils.getString(R.string.almanac_yunshi_cancel));
                exitDialog.showDialog(3);
            }

        } else if (v.getId() == R.id.alc_yunshi_contact_address) {
            new AddressLoadTask(this, false, new AddressLoadTask.OnAddressSelectListener() {
                @Override
                public void onAddressSelected(String p, String c, String d, String r) {
                    AnalyticsUtil.reportUserInfoModify(getActivity(),"");
                    // The selected parts c, d and r are joined with hyphens, e.g. "A", "B", "C"
                    // shows "A-B-C"; p is not displayed.
                    addressText.setText(c + "-" + d + "-" + r);
                }
            }).execute("", "");
        }
    }

    /**
     * 校验参数是否齐全
     */
    private void showUserInfoDialog(){
        String userNick = UserInfoProvider.getUserNickname(this);
        String userSex = UserInfoProvider.getUserSex(this);
        String userBir = UserInfoProvider.getUserTimestamp(this);
        String date;
        int type = 0;
        // Checks run in order: nickname, then sex must be "0" or "1", then birth; the first
        // missing value sets its message and leaves type 0, and only when all are present does
        // type become 1 with the summary.
        if (!isNotEmpty(userNick)) {
            date = ResourceUtils.getString(R.string.almanac_yunshi_no_nick);
        }else if (!("0".equals(userSex) || "1".equals(userSex))) {
            date = ResourceUtils.getString(R.string.almanac_yunshi_no_sex);
        }else if (isNotEmpty(userBir)) {
            // "0" maps to the woman label and "1" to the man label for display.
            if ("0".equals(userSex)) {
                userSex = ResourceUtils.getString(R.string.alc_health_add_contact_woman);
            }else if ("1".equals(userSex)) {
                userSex = ResourceUtils.getString(R.string.alc_health_add_contact_man);
            }
            // If the timestamp cannot be parsed as a number and formatted, the raw string is used,
            // cut to its first ten characters when longer.
            try {
                userBir = DateUtils.formatTime(DateUtils.parseLong(userBir), "");
            } catch (Exception e) {
                if (isNotEmpty(userBir) && userBir.length() > 10){
                    userBir = userBir.substring(0,10);
                }
            }
            date = ResourceUtils.getFormattedString(R.string.almanac_yunshi_get_user, userBir, userNick, userSex);
            type = 1;
        }else {
            date = ResourceUtils.getString(R.string.almanac_yunshi_no_bir);
        }

        exitDialog.setTexts(date,
                ResourceUtils.getString(R.string.almanac_yunshi_sure),
                ResourceUtils.getString(R.string.almanac_yunshi_cancel));
        exitDialog.showDialog(type);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the activity comes back to the foreground while a user is logged in, the
        // profile dialog is offered again.
        if (UserInfoProvider.isLoggedIn(this) && isNotEmpty(UserInfoProvider.getUserId(this))) {
            showUserInfoDialog();
        }
    }

    /**
     * 判断字符串是不是非空的
     *
     * @param date 要判断的字符串
     * @return 返回true表示有内容，false表示没内容
     */
    private boolean isNotEmpty(String date) {
        // Returns true for any string of length one or more, so whitespace alone counts as
        // content; null and "" return false.
        if (!TextUtils.isEmpty(date)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home) {
            // With a name entered, the discard prompt (type 2) is shown and the event is consumed;
            // with an empty name the default handling runs.
            if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                if (exitDialog != null) {
                    exitDialog.setTexts(ResourceUtils.getString(R.string.alc_yueli_exit_alter),
                            ResourceUtils.getString(R.string.alc_yueli_exit_waive),
                            ResourceUtils.getString(R.string.alc_yueli_exit_not_waive));
                    exitDialog.showDialog(2);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the home button; only with an empty name does the screen report RESULT_OK
        // and close.
        if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            if (exitDialog != null) {
                exitDialog.setTexts(ResourceUtils.getString(R.string.alc_yueli_exit_alter),
                        ResourceUtils.getString(R.string.alc_yueli_exit_waive),
                        ResourceUtils.getString(R.string.alc_yueli_exit_not_waive));
                exitDialog.showDialog(2);
            }
            return;
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void saveContact() {
        // Checks run in order: empty name, NameUtils validity, then birth date; the first failure
        // shows its toast and nothing is saved.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.alc_health_add_contact_name_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NameUtils.isValidName(nameEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.alc_health_add_contact_name_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isBirthValid(calendar.getTimeInMillis())) {
            Toast.makeText(this, R.string.alc_health_add_contact_bir_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        contacts.name = nameEdit.getText().toString().trim();
        contacts.city = addressText.getText().toString().trim();
        // True only when the man button is checked; if neither button is checked the contact is
        // stored as woman.
        contacts.sex = R.id.alc_yunshi_contact_man_rb == sexGroup.getCheckedRadioButtonId();
        contacts.birth = calendar.getTimeInMillis() / 1000L;
        contacts.islunar = isLunar;

        recordEvent((Object) "每日运势分析", calendar.get(Calendar.YEAR) + "-" + (contacts.sex ? "" : ""));

        // Stored as JSON through UserInfoHelper, which onCreate reads back the next time the
        // screen opens.
        UserInfoHelper.saveYunshiContacts(this, contacts.toJson());

        // 保存缓存
        String cacheKey = cache.buildKey("");
        // An existing cache record is overwritten; none is created when the query finds nothing.
        if (cache.queryRecord(cacheKey) != null) {
            cache.saveRecord(cacheKey, "");
        }

        HabitCollectManager.getInstance().addOperate(getActivity(), "");
        com.velviria.almanac.almanac.web.EventTracker.trackEvent(getActivity(), "每日运势_添加");

        SoftInputUtils.hideSoftInput(this, nameEdit);
        Intent intent = getIntent();
        // Without an alc_card_type extra (default -1) and with home already open, the caller just
        // gets RESULT_OK; otherwise the home tab is opened for a result with request code 1.
        if (-1 == intent.getIntExtra("alc_card_type", -1) && AlcUtils.isHomeOpened()) {
            setResult(RESULT_OK);
        } else {
            HomeNavigator.openHomeTabForResult(getActivity(), "", 1);
        }
        // When this boolean extra is set, the event page is also opened for the current time.
        if (intent.getBooleanExtra("", false)) {
            EventTracker.onYunshiClick(getActivity(), 4);

            HabitCollectManager.getInstance().addOperate(getActivity(), "");
            AlmanacNavigator.openEventPage(getActivity(),
                    System.currentTimeMillis(), getActivity().getString(R.string.alc_card_title_yunshi));
        }
        // Reached on every successful save, so the screen always closes after storing the contact.
        finish();
    }

    private boolean isBirthValid(long birth) {
        // The bound is DateUtils.getEndOfDay for the current time in seconds; the birth, converted
        // from milliseconds to seconds, must be strictly earlier to pass.
        long today = DateUtils.getEndOfDay(System.currentTimeMillis() / 1000L);
        if ((birth / 1000L) < today) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSelected(int type, TextView tv, Calendar cal) {
        // Picker type 2 is treated as lunar and any other type as solar; the choice is also stored
        // in preferences.
        isLunar = type == 2;
        PreferenceUtils.setLuckyItemType(this, isLunar);
        // Taking the picker's Calendar means saveContact and isBirthValid read the newly chosen
        // date.
        this.calendar = cal;
        birthText.setText(DateUtils.formatTime(this.calendar.getTimeInMillis() / 1000L, ""));
    }

    @Override
    public void onExit(ExitDialog.ClickType type, int exitDialogType) {
        // Cancel is ignored for all dialog types; the dialog handles its own closing.
        if (type == ExitDialog.ClickType.CANCLE) {
            return;
        }
        // Quit on the discard prompt closes without saving; any other non-cancel click is handled
        // by dialog type below.
        if (type == ExitDialog.ClickType.QUIT && exitDialogType == 2) {
            finish();
        } else {
            if (exitDialogType == 0) {
                UserInfoProvider.refreshUser(this);
                exitDialog.dismissDialog();
            }else if (exitDialogType == 1) {
                exitDialog.dismissDialog();
                nameEdit.setText(UserInfoProvider.getUserNickname(this));
                // Any sex value other than "0", null included, selects the man button.
                sexGroup.check(!"0".equals(UserInfoProvider.getUserSex(this)) ?
                        R.id.alc_yunshi_contact_man_rb : R.id.alc_yunshi_contact_woman_rb);
                String userBir = UserInfoProvider.getUserTimestamp(this); //时间戳
                try {
                    // The profile birth is first read as seconds. If that fails and the string is
                    // longer than ten characters, its first ten are parsed as a year-month-day
                    // date in the default locale; a parse failure leaves the calendar unchanged.
                    calendar.setTimeInMillis(Long.valueOf(userBir) * 1000L);
                }catch (Exception e) {
                    if (isNotEmpty(userBir) && userBir.length() > 10){
                        userBir = userBir.substring(0,10);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd", Locale.getDefault());
                        Date mDate = null;
                        try {
                            mDate = sdf.parse(userBir);
                            calendar.setTimeInMillis(mDate.getTime());//时间戳
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                try {
                    // Display text is the formatted timestamp, or the raw string cut to ten
                    // characters when formatting fails.
                    userBir = DateUtils.formatTime(DateUtils.parseLong(userBir), "");
                }catch (Exception e) {
                    if (isNotEmpty(userBir) && userBir.length() > 10){
                        userBir = userBir.substring(0,10);
                    }
                }
                birthText.setText(userBir);
            }else if (exitDialogType == 3) {
                exitDialog.dismissDialog();
                // Type 3 is the login prompt; confirming it clears the stored user info.
                UserInfoProvider.clearUserInfo(this);
            }
        }
    }

}
