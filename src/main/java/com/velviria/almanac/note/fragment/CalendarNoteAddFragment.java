/*
 * Screen for creating a schedule note. It pre-fills a start time one hour after the time passed in
 * the arguments (or now), and lets the user pick the date, repeat rule, reminder offset and
 * labels. On onDone it saves a JishiMap record through JishiDBUtils and NoteSyncDao. selectedDate
 * is the shared state: refreshViews seeds it from initialCalendar, onSelected replaces it, and
 * updateOffsetText, the label editor and onDone read it. Repeat and remind choices are kept as
 * indexes into option lists loaded in refreshViews, and the popups update them through
 * onOptionSelected.
 */
package com.velviria.almanac.note.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.base.view.dailog.datepicker.DatePickerUtil;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.BaseSelectionItem;
import com.velviria.almanac.modelnterface.module.comment.SelectionTag;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.callback.Callback;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.popup.SettingPopup;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteRemindHelper;
import com.velviria.almanac.note.util.NoteTagTracker;
import com.velviria.almanac.note.util.YijiCardView;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.alc.AlcUtils;
import com.velviria.almanac.util.analytics.StatusTracker;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.view.SpanUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarNoteAddFragment extends BaseLogFragment implements View.OnClickListener, DatePickerUtil.OnDateSelectedListener,
                                                                         SettingPopup.OnOptionSelectedListener, Callback {

    private EditText contentEdit;
    private TextView startDateTv, repeatTv, remindTv, offsetDateTv, labelTv;
    private ImageView labelImg;

    /**
     * Time taken from the arguments plus one hour; it seeds selectedDate and is also the time the
     * home calendar tab opens at after saving.
     */
    private Calendar initialCalendar;
    private Calendar selectedDate;
    private SettingPopup repeatDialog, remindDialog;
    private List<BaseSelectionItem> repeatOptions, remindOptions;

    /**
     * Indexes into repeatOptions and remindOptions; 0 selects the first entry of each list until
     * the user picks another.
     */
    private int repeatIndex = 0;
    private int remindIndex = 0;
    private YijiCardView datePicker;
    private JishiDBUtils dbUtils;
    /**
     * 日期类型
     */
    private int dateType = 1;
    /**
     * 时间是否已经过期(小于1分钟算过期)
     */
    private boolean overdue;
    /**
     * Labels currently shown; showLabels replaces its contents, and this list is what the label
     * editor receives.
     */
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * 数据model
     */
    private JishiMap noteRecord;

    /**
     * Passes the intent's extras through as fragment arguments; if the intent has no extras the
     * arguments are null, which onViewCreated tolerates by skipping the argument handling.
     */
    public static CalendarNoteAddFragment newInstance(Intent intent) {
        CalendarNoteAddFragment fragment = new CalendarNoteAddFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_note_add_richeng, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The record is created once here and filled in later by the label handlers and onDone.
        if (noteRecord == null) {
            noteRecord = new JishiMap();
        }
        Bundle bundle = getArguments();
        dbUtils = JishiDBUtils.getInstance(getActivity());
        initialCalendar = Calendar.getInstance();
        contentEdit = (EditText) view.findViewById(R.id.alc_note_rc_content_edit);
        startDateTv = (TextView) view.findViewById(R.id.alc_note_rc_start_date_tv);
        repeatTv = (TextView) view.findViewById(R.id.alc_note_rc_repeat_tv);
        remindTv = (TextView) view.findViewById(R.id.alc_note_rc_remind_tv);
        offsetDateTv = (TextView) view.findViewById(R.id.alc_note_rc_offset_date_tv);
        labelTv = (TextView) view.findViewById(R.id.alc_note_rc_label_tv);
        labelImg = (ImageView) view.findViewById(R.id.note_add_richeng_label);
        startDateTv.setOnClickListener(this);
        repeatTv.setOnClickListener(this);
        remindTv.setOnClickListener(this);
        offsetDateTv.setOnClickListener(this);
        labelTv.setOnClickListener(this);
        view.findViewById(R.id.alc_note_rc_label_layout).setOnClickListener(this);
        if (bundle != null) {
            // The extra holds milliseconds; when it is absent the current time is used.
            initialCalendar.setTimeInMillis(bundle.getLong("ext_data_2", System.currentTimeMillis()));
            boolean isJifires = bundle.getBoolean("ext_data_1");
            // When this flag is set, the content is pre-filled with the third extra followed by
            // 吉日, and that extra also becomes the only label, stored in the record's tag as a JSON
            // array.
            if (isJifires) {
                contentEdit.setText(bundle.getString("ext_data_3") + "吉日");
                ArrayList<String> labels = new ArrayList<>();
                labels.add(bundle.getString("ext_data_3"));
                noteRecord.setCTag(GsonUtils.toJson(labels));
                showLabels(labels);
            }
        }
        // The default start is one hour after the given time; an argument of 09:15 yields 10:15.
        initialCalendar.add(Calendar.HOUR_OF_DAY, 1);
        // refreshViews must run before YijiCardView is built below, because it is what creates
        // selectedDate; building the card earlier would pass null.
        refreshViews();

        StatusTracker.trackAgain(getActivity(), "yueli_richeng_open");
        datePicker = new YijiCardView(view, selectedDate);
    }

    /**
     * Copies initialCalendar into a new selectedDate, so later changes to selectedDate leave
     * initialCalendar untouched. It then reloads both option lists and shows the titles at the
     * current indexes.
     */
    private void refreshViews() {
        selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(initialCalendar.getTimeInMillis());

        repeatOptions = NoteRemindHelper.getRepeatItems(getActivity());
        remindOptions = NoteRemindHelper.getMinuteRemindItems(getActivity());

        // formatTime takes seconds, hence the division of the millisecond value by 1000.
        startDateTv.setText(DateUtils.formatTime(selectedDate.getTimeInMillis() / 1000, "yyyy年MM月dd日 HH:mm"));
        repeatTv.setText(repeatOptions.get(repeatIndex).title);
        remindTv.setText(remindOptions.get(remindIndex).title);
        SpanUtil.showSoftInput(getActivity(), contentEdit);
        updateOffsetText();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view; the label layout and labelTv both open the label editor
        // with the current labels and date.
        if (v.getId() == R.id.alc_note_rc_start_date_tv) {
            NoteRemindHelper.showAlmanacDialog(getActivity(), startDateTv, this, selectedDate);
        } else if (v.getId() == R.id.alc_note_rc_repeat_tv) {
            showRepeatPicker();
        } else if (v.getId() == R.id.alc_note_rc_remind_tv) {
            showRemindPicker();
        } else if (v.getId() == R.id.alc_note_rc_label_layout || v == labelTv) {
            NoteNavigator.openLabelEditor(getActivity(), labels, selectedDate);
        }
    }

    /**
     * Splits the signed distance from now to selectedDate into whole days and leftover hours. For
     * 98,400 seconds ahead: 98400/86400 = 1 day and (98400 % 86400)/3600 = 12000/3600 = 3 hours.
     * Past times give negative or zero parts, since Java division truncates toward zero, and
     * buildOffsetText shows their absolute values.
     */
    private void updateOffsetText() {

        // 偏移说明
        long offsetSeconds = (selectedDate.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        // Anything less than one minute ahead, including the past, counts as overdue. This must be
        // set before buildOffsetText runs, because it reads the flag to pick the string, the color
        // and the span offsets.
        overdue = offsetSeconds < 60;
        long diffDay = offsetSeconds / 86400;
        long diffHour = (offsetSeconds % 86400) / 3600;
        offsetDateTv.setText(buildOffsetText(diffDay, diffHour));
    }

    private SpannableString buildOffsetText(long diffDay, long diffHour) {
        String day = String.valueOf(Math.abs(diffDay));
        String hour = String.valueOf(Math.abs(diffHour));
        String text = overdue ? getString(R.string.alc_notes_richeng_offset_day_over, day, hour)
                : getString(R.string.alc_notes_richeng_offset_day, day, hour);

        // Index where the day digits begin in the formatted string: 4 in the overdue wording, 3
        // otherwise.
        int start = overdue ? 4 : 3;
        // 定型文本
        SpannableString ss = new SpannableString(text);
        int fontColor = overdue ? ResourceUtils.getColorValue(R.color.alc_note_bianqian_date_title_color)
                : ResourceUtils.getColorValue(R.color.alc_note_richeng_offset_red_color);
        // 设置字体颜色
        ForegroundColorSpan foreground = new ForegroundColorSpan(fontColor);
        // Colors and enlarges the day digits to 30 dp; with start 3 and day "1" the span covers
        // [3, 4).
        ss.setSpan(foreground, start, start + day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(30, true);
        ss.setSpan(absoluteSizeSpan, start, start + day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foreground1 = new ForegroundColorSpan(fontColor);
        // The hour span begins two characters after the day digits and ends at start +
        // day.length() + start + hour.length(); with start 3, day "1" and hour "3" that is [6, 8).
        ss.setSpan(foreground1, start + day.length() + 2, start + day.length() + start + hour.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体大小
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(30, true);
        ss.setSpan(absoluteSizeSpan1, start + day.length() + 2, start + day.length() + start + hour.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;

    }

    /**
     * Saves only when the trimmed content is non-empty; otherwise it shows a toast and leaves the
     * screen open.
     */
    @Override
    public void onDone() {
        String content = contentEdit.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), R.string.alc_notes_richeng_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The start time is stored in seconds. The reminder entry's pos is passed to
        // applyRemindOffset to derive the alert time, and is also stored as the alert type.
        long startTime = selectedDate.getTimeInMillis() / 1000;
        long alertTime = NoteRemindHelper.applyRemindOffset(startTime, remindOptions.get(remindIndex).pos);
        int repeatType = repeatOptions.get(repeatIndex).pos;
        int alertOffsetDay = remindOptions.get(remindIndex).pos;

        int type = CommonData.YueLiEnum.NoteType.RICHENG.ordinal();
        noteRecord.setTitle("");
        noteRecord.setType(type);
        noteRecord.setContent(content);
        noteRecord.setAlertTime(alertTime);
        noteRecord.setStartTime(startTime);
        noteRecord.setRepeatType(repeatType);
        noteRecord.setAlertType(alertOffsetDay);
        // 记录笔记创建时间
        long currentTime = System.currentTimeMillis();
        // The creation time is stored in seconds as well, matching the start and alert times.
        noteRecord.setCreateTime(currentTime / 1000);
        // A dateType of 1 means solar, and it is the default when no date was picked. Any other
        // value is stored as lunar.
        if (1 == dateType) {
            noteRecord.setTimeType(CommonData.YueLiEnum.DateType.SOLAR.ordinal());
        } else {
            noteRecord.setTimeType(CommonData.YueLiEnum.DateType.LUNAR.ordinal());
        }

        StatusTracker.trackAgain(getActivity(), "yueli_richeng_add");
        // 设置日程的初始状态
        noteRecord.setStatus(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal());
        // 添加数据库
        dbUtils.insertJishi(noteRecord);
        // The same record object is written to both the local note store and the sync store.
        NoteSyncDao.getInstance(getContext()).insert(noteRecord);
        Toast.makeText(getActivity(), R.string.alc_yueli_jishi_success_null, Toast.LENGTH_SHORT).show();

        // The event is posted before the activity finishes; it carries the note type, 0 and the
        // saved record.
        postNoteEvent();

        finishAfterSave();
    }

    private void finishAfterSave() {
        // If the home activity is gone, the calendar tab is opened at initialCalendar's time, not
        // selectedDate, so that a screen remains after this one finishes.
        if (!AlcUtils.isHomeActivityAlive()) {
            HomeNavigator.openCalendarTab(getActivity(), initialCalendar.getTimeInMillis());
        }
        getActivity().finish();
    }

    private void postNoteEvent() {
        EventBusConfig.getEventBus().post(new SelectionTag(CommonData.YueLiEnum.NoteType.RICHENG.ordinal(),
                                                           0, noteRecord));
    }

    private void showRemindPicker() {
        // The popup is built on first use and then reused, so it keeps the remindOptions list it
        // was created with; it opens anchored to remindTv with the current index.
        if (remindDialog == null) {
            remindDialog = new SettingPopup(getActivity(), remindOptions, this);
        }
        remindDialog.show(remindTv, remindIndex);
    }

    private void showRepeatPicker() {
        // Built lazily and reused in the same way as the remind popup, and anchored to repeatTv.
        if (repeatDialog == null) {
            repeatDialog = new SettingPopup(getActivity(), repeatOptions, this);
        }
        repeatDialog.show(repeatTv, repeatIndex);
    }

    @Override
    public void onOptionSelected(View target, int returnCount) {
        // Both popups report here; the anchor view decides which index returnCount replaces.
        if (target == remindTv) {
            remindIndex = returnCount;
            remindTv.setText(remindOptions.get(remindIndex).title);
        } else if (target == repeatTv) {
            repeatIndex = returnCount;
            repeatTv.setText(repeatOptions.get(repeatIndex).title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1 and result code 2 is handled. Its "ext_data" list
        // replaces the labels, is stored as JSON in the record's tag and is passed to
        // NoteTagTracker.
        if (requestCode == 1 && resultCode == 2) {
            ArrayList<String> labels = data
                    .getStringArrayListExtra("ext_data");
            if (labels != null && labels.size() >= 0) {
                noteRecord.setCTag(GsonUtils.toJson(labels));
                showLabels(labels);
                NoteTagTracker.recordTagEvent(getContext(), GsonUtils.toJson(labels));
            }
        }
    }

    /**
     * Copies the given labels into the field list, then renders each one as #label# followed by a
     * space; ["a", "b"] shows as "#a# #b# ". An empty list clears the text.
     */
    private void showLabels(ArrayList<String> labels) {
        if (this.labels.size() > 0) {
            this.labels.clear();
        }
        this.labels.addAll(labels);
        StringBuilder builder = new StringBuilder();
        for (String label : labels) {
            builder.append("#");
            builder.append(label);
            builder.append("# ");
        }
        labelTv.setText(builder.toString());
    }

    @Override
    public void onSelected(int dateType, TextView view, Calendar calendar) {
        // The date type is kept whichever view reported the pick; onDone stores it as solar when
        // it is 1 and as lunar otherwise.
        this.dateType = dateType;
        // Only a pick for the start date replaces selectedDate, refreshes the date card and
        // recomputes the offset text.
        if (view == startDateTv) {
            selectedDate.clear();
            selectedDate = calendar;
            datePicker.refreshContent(selectedDate, getContext());
            updateOffsetText();
        }
    }
}
