/*
 * Renders five titled readings for one day into a single TextView. onCreate takes the day from the
 * intent extra "ext_data", or now if it is absent. showAnalysis loads detailed AlmanacData and
 * calls the section methods in a fixed order, each writing an enlarged title line and then a
 * coloured body line. Most bodies use an integer field of AlmanacData as a shared index into a
 * pair of resource string arrays and format the two entries into a template. The taishen section
 * instead splits data.taishen by character position and matches the parts against key/value
 * arrays.
 */
package com.velviria.almanac.almanac.cesuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.view.SpanUtil;

import java.util.Calendar;

@Route(path = "/almanac/activity/xingyao")
public class XingyaoDetailActivity extends AlcBaseAdActivity {
    /**
     * 当前查询的日期
     */
    private long timeMillis;

    /**
     * 分析文本
     */
    private TextView analysisText = null;

    private int textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_fragment_tabdetails);
        setActionBarTitleRes(R.string.alc_card_title_xingyao);
        timeMillis = System.currentTimeMillis();
        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra returns the current time when "ext_data" is missing, so timeMillis
            // always holds a usable day.
            timeMillis = getIntent().getLongExtra("ext_data", System.currentTimeMillis());
        }
        analysisText = findViewById(R.id.alc_tabcard_analysis_text);

        showAnalysis();
    }

    private void showAnalysis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(timeMillis);
        AlmanacData data = AlmanacHelper.getDayAlmanacDetail(this, calendar);
        // This must be set before the section calls, because every body span reads textColor.
        textColor = getResources().getColor(R.color.alc_back_font);

        // Sections append in call order, so this order is the order on screen.
        appendFeiXingLu(data);
        appendLiuYao(data);
        appendTaiShen(data);
        appendJinFuJing(data);
        appendWuHou(data);
    }

    /**
     * 添加飞星禄法
     */
    private void appendFeiXingLu(AlmanacData data) {

        SpannableStringBuilder builderTitle = new SpannableStringBuilder();
        SpanUtil.appendSpanLine(builderTitle, getString(R.string.alc_card_feixing_rilu), new RelativeSizeSpan(1.2f));
        analysisText.append(builderTitle);

        //禄厚
        if (-1 != data.luHu) {
            String[] luArr = loadStringArray(R.array.oms_mmc_di_zhi);
            String stringDesc = getString(R.string.alc_card_feixing_hulu, luArr[data.luHu]) + ": "
                    + getString(R.string.alc_card_feixing_hulu_desc);
            SpannableStringBuilder builder1 = new SpannableStringBuilder();
            SpanUtil.appendSpanLine(builder1, stringDesc, new ForegroundColorSpan(textColor));
            analysisText.append(builder1);
        }

        //禄进
        if (-1 != data.luJin) {
            // The same stem string fills both templates. The blank line after this section is
            // added only inside this branch, so when luJin is -1 the next title follows with no
            // gap.
            String[] luArr = loadStringArray(R.array.oms_mmc_tian_gan);
            String stringref = luArr[data.luJin];
            String stringDesc = getString(R.string.alc_card_feixing_jinlu, stringref) + ": "
                    + getString(R.string.alc_card_feixing_jinlu_desc, stringref);
            SpannableStringBuilder builder1 = new SpannableStringBuilder();
            SpanUtil.appendSpanLine(builder1, stringDesc, new ForegroundColorSpan(textColor));
            analysisText.append(builder1);

            analysisText.append("\n");
        }
    }

    private void appendLiuYao(AlmanacData data) {
        SpannableStringBuilder builderTitle = new SpannableStringBuilder();
        SpanUtil.appendSpanLine(builderTitle, getString(R.string.alc_card_feixing_liuyao), new RelativeSizeSpan(1.2f));
        analysisText.append(builderTitle);

        // Both arrays are read at data.liuyao, so they must stay aligned. With no -1 check here, a
        // value outside either array throws ArrayIndexOutOfBoundsException.
        String[] liuyao = loadStringArray(R.array.alc_data_liuyao);
        String[] liuyaoDesces = loadStringArray(R.array.alc_data_liuyao_desc);
        String stringDesc = getString(R.string.alc_card_feixing_liuyao_desc, liuyao[data.liuyao],
                liuyaoDesces[data.liuyao]);
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        SpanUtil.appendSpanLine(builder1, stringDesc, new ForegroundColorSpan(textColor));
        analysisText.append(builder1);

        analysisText.append("\n");
    }

    private void appendTaiShen(AlmanacData data) {
        SpannableStringBuilder builderTitle = new SpannableStringBuilder();
        // The raw data.taishen string itself serves as this section's title.
        SpanUtil.appendSpanLine(builderTitle, data.taishen, new RelativeSizeSpan(1.2f));
        analysisText.append(builderTitle);

        String[] keyArr = loadStringArray(R.array.almanac_taishen_key);
        String[] valueArr = loadStringArray(R.array.almanac_taishen_value);
        String taishen = data.taishen;
        // The string is split by position: characters 0–1 give the position key, character 2 the
        // second key, and index 4 onward the description, so character 3 is skipped. For example,
        // "ABCDEF" gives "AB", "C" and "EF". The string needs at least four characters.
        String position = taishen.substring(0, 2);
        String taishenRes = String.valueOf(taishen.charAt(2));
        String taishenDesc = taishen.substring(4);
        String taishenPostion = "";
        // The first ten keys are matched against the position part and keys from index 10 onward
        // against the single character. keyArr therefore needs at least ten entries, and valueArr
        // must align with it index for index.
        for (int i = 0; i < 10; i++) {
            if (keyArr[i].startsWith(position)) {
                taishenPostion = valueArr[i];
                break;
            }
        }
        String taishenValue = "";
        for (int i = 10; i < keyArr.length; i++) {
            if (keyArr[i].startsWith(taishenRes)) {
                taishenValue = valueArr[i];
                break;
            }
        }
        // If no position key matched, only taishenValue is used. Otherwise the position value, the
        // comma string and taishenValue are joined, for example "P" + comma + "V".
        if (!TextUtils.isEmpty(taishenPostion)) {
            taishenValue = taishenPostion + getString(R.string.alc_card_taishen_comma) + taishenValue;
        }
        taishen = getString(R.string.almanac_taishen_analysis, taishenValue, taishenDesc);
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        SpanUtil.appendSpanLine(builder1, taishen, new ForegroundColorSpan(textColor));
        analysisText.append(builder1);

        analysisText.append("\n");
    }

    private void appendJinFuJing(AlmanacData data) {
        SpannableStringBuilder builderTitle = new SpannableStringBuilder();
        SpanUtil.appendSpanLine(builderTitle, getString(R.string.alc_card_feixing_jinfujing), new RelativeSizeSpan(1.2f));
        analysisText.append(builderTitle);

        String[] jinfu = loadStringArray(R.array.alc_data_jinfujing);
        String[] jinfuDesc = loadStringArray(R.array.alc_data_jinfujing_desc);
        // jinfujing indexes both arrays, with the same alignment and range needs as the liuyao
        // lookup.
        String stringDesc = getString(R.string.alc_card_feixing_jinfujing_desc,
                jinfu[data.jinfujing], jinfuDesc[data.jinfujing]);
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        SpanUtil.appendSpanLine(builder1, stringDesc, new ForegroundColorSpan(textColor));
        analysisText.append(builder1);

        analysisText.append("\n");
    }

    private void appendWuHou(AlmanacData data) {
        SpannableStringBuilder builderTitle = new SpannableStringBuilder();
        SpanUtil.appendSpanLine(builderTitle, getString(R.string.alc_card_feixing_wuhou), new RelativeSizeSpan(1.2f));
        analysisText.append(builderTitle);

        String[] wuhou = loadStringArray(R.array.alc_data_wuhou);
        String[] wuhouDesc = loadStringArray(R.array.alc_data_wuhou_desc);
        // wuhou indexes both arrays, with the same alignment and range needs as the liuyao lookup.
        String stringDesc = getString(R.string.alc_card_feixing_wuhou_desc,
                wuhou[data.wuhou], wuhouDesc[data.wuhou]);
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        SpanUtil.appendSpanLine(builder1, stringDesc, new ForegroundColorSpan(textColor));
        analysisText.append(builder1);

        analysisText.append("\n");
    }

    private String[] loadStringArray(int resId) {
        return getResources().getStringArray(resId);
    }
}
