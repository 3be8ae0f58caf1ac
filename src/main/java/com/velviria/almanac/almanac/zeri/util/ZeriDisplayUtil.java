/*
 * Fills views and text for one chosen day: a score badge, solar and lunar date lines, a star-info
 * line, and detail entries in a caller's ArrayMap under the keys jishi, fangwei, liyue and
 * xiangchong. The date and star helpers append to a passed SpanBuilder, color only the values with
 * the description color, and return the same builder so calls chain. Each put helper formats one
 * title and content pair into a ZeriDetailItemData, and putting a key that is already present
 * replaces its entry.
 */
package com.velviria.almanac.almanac.zeri.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.bean.ZeriDetailItemData;
import com.velviria.almanac.base.algorithmic.score.ActivityScorer;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.TextFormatUtils;

public class ZeriDisplayUtil {
    /**
     * Picks the badge from ActivityScorer.scoreFor: a negative score hides the image, 0 shows xj,
     * 1 to 20 shows zj and above 20 shows sj, so 15 gives zj. The score is returned for the
     * caller's own use.
     */
    public static int setScoreIcon(ImageView imageView, AlmanacData almanacData, String yiJi) {

        int score = ActivityScorer.scoreFor(almanacData, yiJi);
        if (score < 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (score == 0) {
                imageView.setImageResource(R.drawable.almanac_zeri_score_xj);
            } else if (score <= 20) {
                imageView.setImageResource(R.drawable.almanac_zeri_score_zj);
            } else {
                imageView.setImageResource(R.drawable.almanac_zeri_score_sj);
            }

        }
        return score;
    }

    public static SpanBuilder appendSolarDate(Context context, AlmanacData almanacData, SpanBuilder spanBuilder) {
        spanBuilder.append(context.getString(R.string.oms_mmc_date_solar) + "：");
        // solarMonth is shown plus one, so a stored 0 prints as 1.
        spanBuilder.appendSpan(context.getString(R.string.alc_date_format_ymdh_text,
                        almanacData.solarYear + "", (almanacData.solarMonth + 1) + "", almanacData.solarDay + "",
                        almanacData.weekCNStr), new ForegroundColorSpan
                (context.getResources().getColor(R.color.almanac_huangli_zeri_text_desc_color)));
        return spanBuilder;
    }

    public static SpanBuilder appendLunarDate(Context context, AlmanacData almanacData, SpanBuilder spanBuilder) {
        spanBuilder.append(context.getString(R.string.oms_mmc_date_lunar) + "：");
        // Lunar month and day are joined, then a space and the cyclical year, month and day
        // formatted by alc_yueli_gz; the day string passes through replaceHashAndRemoveSpaces
        // first.
        spanBuilder.appendSpan(almanacData.lunarMonthStr + almanacData.lunarDayStr + " " +
                        context.getString(R.string.alc_yueli_gz, almanacData.cyclicalYearStr,
                                almanacData.cyclicalMonthStr,
                                TextFormatUtils.replaceHashAndRemoveSpaces(almanacData.cyclicalDayStr))
                , new ForegroundColorSpan(context.getResources().getColor(R.color.almanac_huangli_zeri_text_desc_color)));
        return spanBuilder;
    }

    public static SpanBuilder appendStarInfo(Context context, ResultData.Item item, SpanBuilder builder) {
        // Three labeled values are separated by four spaces. Each value gets its own
        // ForegroundColorSpan, because setting a span object that is already attached moves it
        // instead of adding a second range.
        builder.append("星神：")
                .appendSpan(item.xing_chen, new ForegroundColorSpan(context.getResources().getColor(R.color.almanac_huangli_zeri_text_desc_color))).append("    ")
                .append("十二神：")
                .appendSpan(item.jian_chu, new ForegroundColorSpan(context.getResources().getColor(R.color.almanac_huangli_zeri_text_desc_color))).append("    ")
                .append("二十八宿：")
                .appendSpan(item.xing_xiu, new ForegroundColorSpan(context.getResources().getColor(R.color.almanac_huangli_zeri_text_desc_color)));
        return builder;

    }

    public static void putJishi(boolean isZeri, Context context, AlmanacData almanacData, ArrayMap<String, ZeriDetailItemData> map) {
        String title = context.getString(isZeri ? R.string.alc_almanac_zeri_jishi_title : R.string.alc_almanac_zeshi_jishi_title);
        StringBuilder jishidizhiBuilder = new StringBuilder();
        // Index i of shichenxiongji lines up with index i of both di zhi arrays, so those resource
        // arrays need at least as many entries as the flag array.
        int[] jishixiongshenArray = almanacData.shichenxiongji;
        int len = jishixiongshenArray.length;
        for (int i = 0; i < len; i++) {
            int aJishi = jishixiongshenArray[i];
            if (aJishi == 1) { //吉时
                String dizhi = context.getResources()
                        .getStringArray(R.array.oms_mmc_di_zhi)[i];
                String dizhiTo = context.getResources()
                        .getStringArray(R.array.alc_almanac_zeri_jishi_to_dizhi)[i];
                jishidizhiBuilder.append(context.getString(R.string.alc_almanac_zeri_jishi_content,
                        dizhi, dizhiTo));
                jishidizhiBuilder.append("、");
            }
            // On the last pass a trailing '、' is dropped and '。' added, so flags {1,0,1} build
            // 'A、C、' and end as 'A、C。'. With no flag equal to 1 the builder stays empty and gets
            // no '。'.
            int lastIndex = jishidizhiBuilder.length() - 1;
            if (i == len - 1 && lastIndex > 0) {
                if ("、".equals(String.valueOf(jishidizhiBuilder.charAt(lastIndex)))) {
                    jishidizhiBuilder.deleteCharAt(lastIndex);
                }
                jishidizhiBuilder.append("。");
            }
        }
        map.put("jishi", new ZeriDetailItemData(title, jishidizhiBuilder.toString()));
    }

    public static void putFangwei(boolean isZeri, Context context, AlmanacData almanacData, ArrayMap<String, ZeriDetailItemData> map) {
        String title = context.getString(isZeri ? R.string.alc_almanac_zeri_fangwei_title : R.string.alc_almanac_zeshi_fangwei_title);
        String content = context.getString(R.string.alc_almanac_zeri_fangwei_content,
                almanacData.caishenfwStr, almanacData.shengmenfwStr, almanacData.yinguishenfwStr,
                almanacData.guishenfwStr, almanacData.xishenfwStr);

        map.put("fangwei", new ZeriDetailItemData(title, content));
    }

    public static void putLiyue(Context context, ResultData.Item data, ArrayMap<String, ZeriDetailItemData> map) {
        // Entries are taken only when detail has exactly two items, and only the first is stored;
        // any other size leaves the map unchanged.
        if (data.detail == null || data.detail.size() != 2) {
            return;
        }

        map.put("liyue", new ZeriDetailItemData(data.detail.get(0).title, data.detail.get(0).description));
    }

    public static void putXiangchong(Context context, AlmanacData almanacData, String chong, boolean isTodayFull, ArrayMap<String, ZeriDetailItemData> map) {
        String title = context.getString(R.string.alc_almanac_zeri_chong_title);

        // animalzc indexes the animal names array, so it must be within that array's range.
        String animal = context.getResources().getStringArray(R.array.oms_mmc_animals)[almanacData.animalzc];
        // When isTodayFull is set, content2 takes the animal twice and does not use chong;
        // otherwise chong fills the third argument.
        String content = isTodayFull ? context.getString(R.string.alc_almanac_zeri_chong_content2, animal, animal) :
                context.getString(R.string.alc_almanac_zeri_chong_content, animal, animal, chong);

        map.put("xiangchong", new ZeriDetailItemData(title, content));
    }
}
