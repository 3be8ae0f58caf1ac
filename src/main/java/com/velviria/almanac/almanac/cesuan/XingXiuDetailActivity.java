/*
 * Renders one day's almanac analysis as styled lines in a single TextView. onCreate reads the day
 * from the intent extra "ext_data", falling back to the current time. showAnalysis loads the day's
 * AlmanacData and appends two sections in a fixed order: the xingshen entry, then the detail
 * block. The detail block holds stem and branch elements, nayin, xingxiu and jianchu, plus
 * analysis texts found by prefix in string arrays. Every line goes through appendLabelValue, so
 * the text shown is simply the concatenation of calls in the order they run.
 */
package com.velviria.almanac.almanac.cesuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.view.SpanUtil;

import java.util.Calendar;

@Route(path = "/almanac/activity/xingxiudetail")
public class XingXiuDetailActivity extends AlcBaseAdActivity {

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
        setActionBarTitleRes(R.string.alc_card_title_xingxiu);
        // Defaults to now so that a null intent or a missing extra still shows today's reading.
        timeMillis = System.currentTimeMillis();
        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra returns the supplied default when "ext_data" is absent, so the day is
            // never left unset.
            timeMillis = getIntent().getLongExtra("ext_data", System.currentTimeMillis());
        }
        analysisText = findViewById(R.id.alc_tabcard_analysis_text);
        showAnalysis();
    }

    private void showAnalysis() {
        // The Calendar uses the default time zone, so the almanac day is the local day containing
        // timeMillis.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(timeMillis);
        AlmanacData data = AlmanacHelper.getDayAlmanacSimple(this, calendar);
        textColor = getResources().getColor(R.color.alc_back_font);

        // Both sections append to the same TextView, so swapping these calls swaps their order on
        // screen.
        appendZhiRiXingShen(data);
        appendXingXiuDetail(data);
    }

    /**
     * Scans almanac_zhirixingshen_analysis for the first entry starting with data.xingshenStr. If
     * no entry matches, resXingStr stays "" and only the label line plus an empty value line
     * appear. xingshenStr must be non-null, or startsWith throws.
     */
    private void appendZhiRiXingShen(AlmanacData data) {
        String xingshenStr = data.xingshenStr;
        String resXingStr = "";
        String[] resxingshen = getResources().getStringArray(R.array.almanac_zhirixingshen_analysis);
        for (int i = 0; i < resxingshen.length; i++) {
            if (resxingshen[i].startsWith(xingshenStr)) {
                resXingStr = resxingshen[i];
                break;
            }
        }
        // The label and the text go on separate lines: the first call supplies only a label, the
        // second only a value. The matched entry is shown whole, including its prefix.
        appendLabelValue(getString(R.string.almanac_huangli_zhirixingchen), "");
        appendLabelValue("", resXingStr);
        analysisText.append("\n");
    }

    /**
     * 添加星宿详情
     */
    private void appendXingXiuDetail(AlmanacData data) {
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        SpanUtil.appendSpan(builder1, getString(R.string.almanac_wuxingjianchu_title), new RelativeSizeSpan(1.2f));
        analysisText.append(builder1);
        analysisText.append("\n");

        // Both indexes come from the same cyclicalDay value and are turned back into display
        // strings by Lunar.
        int tianGanIndex = Lunar.getTianGanIndex(data.cyclicalDay);
        int diZhiIndex = Lunar.getDiZhiIndex(data.cyclicalDay);
        String tiangan = Lunar.getTianGanString(tianGanIndex);
        String dizhi = Lunar.getDiZhiString(diZhiIndex);
        String mTxtDateXing = data.xingXiuStr;
        String mTxtDateZhi = data.jianChuStr;
        String nayinwuxing = data.nayinwuxingStr;
        // Keeps only the text before the first "#". For example, "A#B" becomes "A", and a value
        // without "#" is used unchanged.
        if (nayinwuxing.contains("#")) {
            nayinwuxing = nayinwuxing.substring(0, nayinwuxing.indexOf("#"));
        }

        String gValue = getString(R.string.alc_xingxiu_detail_gan, tiangan, data.tianGanWuXingStr);
        String zValue = getString(R.string.alc_xingxiu_detail_zhi, dizhi, data.diZhiWuXingStr);

        // The first five characters of the formatted string become the enlarged label and the rest
        // becomes the coloured value. For example, "ABCDEFG" gives the label "ABCDE" and the value
        // "FG". A formatted string shorter than five characters throws
        // StringIndexOutOfBoundsException.
        appendLabelValue(gValue.substring(0, 5), gValue.substring(5, gValue.length()));
        appendLabelValue(zValue.substring(0, 5), zValue.substring(5, zValue.length()));
        appendLabelValue(getString(R.string.alc_xingxiu_detail_nayin), nayinwuxing);
        appendLabelValue(getString(R.string.alc_xingxiu_detail_xingxiu), mTxtDateXing);
        appendLabelValue(getString(R.string.alc_xingxiu_detail_jianchu), mTxtDateZhi);

        analysisText.append("\n");
        // i is declared outside the loops because the jianchu loop below leaves the matched
        // position in it for the baiji lookup.
        int i = 0;
        String[] resxiuArr = getResources().getStringArray(R.array.almanac_xingxiu_analysis);
        for (i = 0; i < resxiuArr.length; i++) {
            String arg = resxiuArr[i];
            // Uses the first entry that starts with mTxtDateXing. The text after its first "#" is
            // shown, so "X#desc" yields "desc", and an entry without "#" is shown whole. With no
            // match, nothing is appended here.
            if (arg.startsWith(mTxtDateXing)) {
                if (arg.contains("#")) {
                    arg = arg.substring(arg.indexOf("#") + 1, arg.length());
                }
                appendLabelValue(mTxtDateXing + "：", arg);
                break;
            }
        }

        analysisText.append("\n");

        // After this loop, i is either the matched entry's index or resjianchuArr.length when
        // nothing matched.
        String[] resjianchuArr = getResources().getStringArray(R.array.almanac_jianchu_analysis);
        for (i = 0; i < resjianchuArr.length; i++) {
            String arg = resjianchuArr[i];
            if (arg.startsWith(mTxtDateZhi)) {
                if (arg.contains("#")) {
                    arg = arg.substring(arg.indexOf("#") + 1, arg.length());
                }
                appendLabelValue(mTxtDateZhi + "：", arg);
                break;
            }
        }
        // 未匹配到建除时使用第一项
        if (i >= resjianchuArr.length) {
            i = 0;
        }

        analysisText.append("\n");
        // Both arrays are read with the same i as almanac_jianchu_analysis, so all three must list
        // jianchu values in the same order. They must also have at least as many entries as that
        // array.
        String[] jianchuLabels = getResources().getStringArray(R.array.alc_pz_jianchu_label);
        String[] jianchuDesces = getResources().getStringArray(R.array.alc_pz_jianchu_desc);
        // If the match was at index 3, this shows jianchuLabels[3] + "：" + jianchuDesces[3] under
        // the baiji label.
        appendLabelValue(getResources().getString(R.string.almanac_huangli_baiji) + "：", jianchuLabels[i] + "：" + jianchuDesces[i]);

        analysisText.append("\n");
    }

    /**
     * 添加标签
     */
    private void appendLabelValue(String label, String value) {
        // The label is drawn at 1.2x size and the value in the alc_back_font colour; either may be
        // "", leaving a line with only the other part. Each call ends its own line, and callers
        // append an extra "\n" to leave a blank line between blocks.
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.alc_back_font));
        SpanUtil.appendSpan(builder1, label, new RelativeSizeSpan(1.2f));
        SpanUtil.appendSpan(builder1, value, foregroundColorSpan);
        analysisText.append(builder1);
        analysisText.append("\n");
    }
}
