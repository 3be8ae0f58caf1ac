/*
 * Shows a day's feixing chart for the date in the "ext_data" extra, or the current time if there
 * is none. onCreate loads the day's AlmanacData into lunarData, then showFeixing fills a 3x3 grid
 * of views and builds the analysis text. Each grid cell shows one digit from each of the two
 * numbers returned by getLunarYearInfo, plus the label for that cell's feixing value. The analysis
 * takes the year and month descriptions from the fifth digit of those two numbers, and the day
 * description from the grid's centre value. An underlined view opens a web page through
 * WebNavigator.
 */
package com.velviria.almanac.almanac.cesuan;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.view.SpanUtil;

import java.util.Calendar;

/**
 * 飞星详情页
 */

@Route(path = "/almanac/activity/feixindetail")
public class FeixingDetailActivity extends AlcBaseAdActivity {
    /**
     * Set in onCreate before showFeixing reads its feixing grid and lunar field, so showFeixing
     * must not run before that assignment.
     */
    private AlmanacData lunarData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_feixingdetails);
        setActionBarTitleRes(R.string.alc_card_title_feixing);
        Calendar calendar = Calendar.getInstance();
        // Without an intent or without the extra, the calendar keeps the current time.
        if (getIntent() != null) {
            long date = getIntent().getLongExtra("ext_data", System.currentTimeMillis());
            calendar.setTimeInMillis(date);
        }
        lunarData = AlmanacHelper.getDayAlmanacMarked(this, calendar);
        showFeixing();
    }

    /**
     * When positive, both lunarInfo numbers need at least nine decimal digits, because grid cell k
     * reads digit k (0 to 8) and the analysis reads digit 4. lunarData.feixing must be at least
     * 3x3.
     */
    private void showFeixing() {
        String[] num = getResources().getStringArray(R.array.alc_card_number_string);
        String[] feixingDesc = getResources().getStringArray(R.array.alc_data_feixing_desc);
        String[] feixingDesc2 = getResources().getStringArray(R.array.alc_data_feixing_desc2);
        int[][] feixing = lunarData.feixing;
        int[] lunarInfo = AlmanacHelper.getLunarYearInfo(this, lunarData.lunar);//当前日期lunar年月

        findViewById(R.id.alc_card_feixing_xing_layout).setVisibility(View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            int length = 3;
            for (int j = 0; j < length; j++) {
                // Row-major cell number from 0 to 8, e.g. i=2, j=1 gives 7. It both builds the
                // three view id names and picks the digit shown.
                int itemIndex = i * length + j;
                String resId1 = String.format("alc_card_feixing_item_%d_%d", itemIndex, 0);
                String resId2 = String.format("alc_card_feixing_item_%d_%d", itemIndex, 1);
                String resId3 = String.format("alc_card_feixing_item_%d_%d", itemIndex, 2);
                // Views are looked up by composed id names, so the layout must declare every id
                // from alc_card_feixing_item_0_0 through alc_card_feixing_item_8_2.
                int text1 = ResourceUtils.getIdResourceId(this, resId1);
                int text2 = ResourceUtils.getIdResourceId(this, resId2);
                int text3 = ResourceUtils.getIdResourceId(this, resId3);
                TextView tv1 = (TextView) findViewById(text1);
                TextView tv2 = (TextView) findViewById(text2);
                TextView tv3 = (TextView) findViewById(text3);
                tv1.setTextSize(18);//年
                tv2.setTextSize(18);//月
                tv3.setTextSize(20);

                tv1.setText(digitAt(lunarInfo[0], itemIndex));
                tv2.setText(digitAt(lunarInfo[1], itemIndex));
                // This value indexes num directly, while the analysis below subtracts one from the
                // grid value before indexing the description arrays.
                int index = feixing[i][j];
                tv3.setText(num[index]);
            }
        }

        TextView tc1 = (TextView) findViewById(R.id.alc_feixing_analysis_text);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int childRedColor = getResources().getColor(R.color.alc_back_font);
        // The year description index is the fifth digit minus one, e.g. digit 7 gives entry 6. A
        // digit of 0, or a year value of 0 (returned whole by digitAt), gives -1 and is clamped to
        // the first entry.
        int y = parseDigit(lunarInfo[0], 4) - 1;
        if (y == -1) y = 0;
        SpanUtil.appendLine(builder, getResources().getString(R.string.alc_feixing_year) + "：" + feixingDesc[y],
                new RelativeSizeSpan(1.2f));

        SpanUtil.appendLine(builder, feixingDesc2[y],
                new ForegroundColorSpan(childRedColor));
        SpanUtil.appendLine(builder, "");
        int m = parseDigit(lunarInfo[1], 4) - 1;
        if (m == -1) m = 0;
        SpanUtil.appendLine(builder, getResources().getString(R.string.alc_feixing_month) + "：" + feixingDesc[m],
                new RelativeSizeSpan(1.2f));
        SpanUtil.appendLine(builder, feixingDesc2[m],
                new ForegroundColorSpan(childRedColor));
        SpanUtil.appendLine(builder, "");
        // The day entry uses the centre cell feixing[1][1] minus one, with no clamp, unlike year
        // and month.
        SpanUtil.appendLine(builder, getResources().getString(R.string.alc_feixing_day) + "：" + feixingDesc[feixing[1][1] - 1],
                new RelativeSizeSpan(1.2f));
        SpanUtil.appendLine(builder, feixingDesc2[feixing[1][1] - 1],
                new ForegroundColorSpan(childRedColor));
        tc1.setText(builder);

        TextView textView = (TextView) findViewById(R.id.alc_feixin_ad);
        // setFlags replaces all existing paint flags with the underline flag alone.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://shop.example/special/zhuanti/2365.html?channel=android_shunli_jiugong_fengshui";
                WebNavigator.openWebUrl(url);
            }
        });
    }


    /**
     * Returns decimal digit number index of value as a string, e.g. 2023 with index 1 gives "0". A
     * value of zero or below is returned whole whatever the index. An index past the last digit
     * throws StringIndexOutOfBoundsException.
     */
    private String digitAt(int value, int index) {
        if (value <= 0) {
            return String.valueOf(value);
        }
        return String.valueOf(String.valueOf(value).charAt(index));
    }

    /**
     * Numeric form of digitAt with the same rules, so an input of 0 returns 0 and a negative input
     * returns itself.
     */
    private int parseDigit(int value, int index) {
        return Integer.valueOf(digitAt(value, index));
    }
}
