/*
 * Shows a festival's details from a record passed in the intent: its name, its date and time in
 * lunar form, and how many days and hours remain until it, all built from the record's timestamp
 * by the date helpers. When the extra is missing, the three views keep their layout text.
 */
package com.velviria.almanac.note.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.note.R;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

/**
 * 节日详情
 */
@Route(path = "/note/act/jieridetail")
public class JieRiActivity extends AlcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_note_jieri);
        setActionBarTitleRes(R.string.alc_notes_jieri_menu_title);

        // Recorded before the extra is read, so a view is counted even when no record arrives.
        EventTracker.onFestivalViewed(this);

        JieriJieqi jieriJieqi = (JieriJieqi) getIntent().getSerializableExtra("ext_data_1");

        TextView date = (TextView) findViewById(R.id.alc_note_jieri_detail_date_tv);
        TextView name = (TextView) findViewById(R.id.alc_note_jieri_detail_name_tv);
        TextView offsetText = (TextView) findViewById(R.id.alc_note_jieri_detail_offset_tv);

        if (jieriJieqi != null) {
            // The record's timestamp is in seconds. It is turned into milliseconds once and reused
            // for both the date and the offset line; the offset's day and hour numbers are passed
            // to buildOffsetDaySpan as strings.
            long setTime = jieriJieqi.getTimestamp() * 1000L;
            name.setText(jieriJieqi.getName());

            //日期格式化
            Calendar cA = Calendar.getInstance();
            cA.setTimeInMillis(setTime);
            date.setText(DateUtils.formatDateTimeLunar(this, cA));

            //偏移量格式化
            offsetText.setText(DateUtils.buildOffsetDaySpan(this, String.valueOf(DateUtils.getDaysUntil(setTime)),
                    String.valueOf(DateUtils.getHourOfDay(setTime))));
        }
    }

}
