/*
 * Shows one almanac topic for a given day. The title comes from a resource array indexed by the
 * type extra; the date line and content come from AlmanacData computed for the date extra.
 * onCreate reads both extras and builds the day's data through AlmanacHelper, and content picks
 * the fields for the chosen topic.
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.TextFormatUtils;

import java.util.Calendar;

/**
 * 黄历条目详情：ext_data 为日期（毫秒），ext_data_1 为条目（0 宜忌、1 冲煞、2 吉神、3 凶煞、4 五行、
 * 5 胎神、6 彭祖百忌、7 星宿、8 值日星神、9 幸运生肖）
 */
public class HuangliDetailActivity extends AlcBaseAdActivity {

    /** 未指定条目时显示宜忌 */
    public static final int TYPE_DEFAULT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_huangli_detail);
        Calendar calendar = Calendar.getInstance();
        // When ext_data is missing, the page falls back to the current moment.
        calendar.setTimeInMillis(getIntent().getLongExtra("ext_data", System.currentTimeMillis()));
        int type = getIntent().getIntExtra("ext_data_1", TYPE_DEFAULT);
        AlmanacData data = AlmanacHelper.getAlmanacData(this, calendar);

        // type is used directly as an index, so it must stay within alc_huangli_detail_titles; the
        // same number selects the branch in content.
        String title = getResources().getStringArray(R.array.alc_huangli_detail_titles)[type];
        setActionBarTitle(title);
        ((TextView) findViewById(R.id.alc_huangli_detail_title)).setText(title);
        ((TextView) findViewById(R.id.alc_huangli_detail_date)).setText(getString(R.string.almanac_calendar_year_month_day, data.solarYear, data.solarMonth + 1, data.solarDay) + " " + data.lunarStr);
        ((TextView) findViewById(R.id.alc_huangli_detail_content)).setText(content(data, type));
    }

    /**
     * Each case joins the AlmanacData fields for one topic with line breaks or spaces. Every value
     * outside 0 to 8 falls to the lucky-zodiac branch.
     */
    private String content(AlmanacData data, int type) {
        switch (type) {
            case 0:
                // The same two-line yi/ji text that YijiCardView builds for the home card.
                return getString(R.string.almanac_huangli_yi) + "：" + TextFormatUtils.replaceHashWithSpace(data.yidata.toString())
                        + "\n" + getString(R.string.almanac_huangli_ji) + "：" + TextFormatUtils.replaceHashWithSpace(data.jidata.toString());
            case 1:
                return data.animalzcStr + "\n" + data.animalcsnsStr;
            case 2:
                return TextFormatUtils.replaceHashWithSpace(data.jishen);
            case 3:
                return TextFormatUtils.replaceHashWithSpace(data.xiongshen);
            case 4:
                return data.nayinwuxingStr + "\n" + data.tianGanWuXingStr + " " + data.diZhiWuXingStr;
            case 5:
                return TextFormatUtils.replaceHashWithSpace(data.taishen);
            case 6:
                // Four lines: gan label, gan text, zhi label, zhi text.
                return data.pzGanLabel + "\n" + data.pzGanDesc + "\n" + data.pzZhiLabel + "\n" + data.pzZhiDesc;
            case 7:
                return data.xingXiuFullStr;
            case 8:
                return data.huangdaoStr + " " + data.xingshenStr;
            default:
                // Each luckyzodiac number indexes oms_mmc_animals, so values must fall within that
                // array. {0, 4} gives animals[0] and animals[4] joined by a space, and trim drops
                // the trailing space.
                String[] animals = getResources().getStringArray(R.array.oms_mmc_animals);
                StringBuilder sb = new StringBuilder();
                for (int animal : data.luckyzodiac) {
                    sb.append(animals[animal]).append(' ');
                }
                return sb.toString().trim();
        }
    }
}
