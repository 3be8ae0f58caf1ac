/*
 * Shows the twelve periods of the almanac day, each with a tiangan plus dizhi label and a ji or
 * xiong mark, and highlights the period matching the current clock hour. canShow builds a fresh
 * LunarContext, fills the header, stores the day's AlmanacData and calls bindShichen. bindShichen
 * derives the day's starting tiangan and dizhi indices, labels each slot by its offset from them
 * and colors each slot from shichenxiongji. It then writes a summary line for the highlighted
 * slot.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.base.algorithmic.LunarContext;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.view.SpanUtil;

import java.util.Calendar;

/**
 * 描述：时辰卡片
 */

public class ShichenCard extends BaseCard {
    /**
     * The three id arrays are index-aligned, entry i of each belonging to slot i; they must keep
     * the same length because the view arrays are sized from rootIds.
     */
    private static final int[] rootIds = new int[]{
            R.id.alc_card_shichen_root_0, R.id.alc_card_shichen_root_1, R.id.alc_card_shichen_root_2,
            R.id.alc_card_shichen_root_3, R.id.alc_card_shichen_root_4, R.id.alc_card_shichen_root_5,
            R.id.alc_card_shichen_root_6, R.id.alc_card_shichen_root_7, R.id.alc_card_shichen_root_8,
            R.id.alc_card_shichen_root_9, R.id.alc_card_shichen_root_10, R.id.alc_card_shichen_root_11
    };
    private static final int[] tianGanIds = new int[]{
            R.id.alc_card_shichen_tiangan_0, R.id.alc_card_shichen_tiangan_1, R.id.alc_card_shichen_tiangan_2,
            R.id.alc_card_shichen_tiangan_3, R.id.alc_card_shichen_tiangan_4, R.id.alc_card_shichen_tiangan_5,
            R.id.alc_card_shichen_tiangan_6, R.id.alc_card_shichen_tiangan_7, R.id.alc_card_shichen_tiangan_8,
            R.id.alc_card_shichen_tiangan_9, R.id.alc_card_shichen_tiangan_10, R.id.alc_card_shichen_tiangan_11
    };
    private static final int[] jiXiongIds = new int[]{
            R.id.alc_card_shichen_jixiong_0, R.id.alc_card_shichen_jixiong_1, R.id.alc_card_shichen_jixiong_2,
            R.id.alc_card_shichen_jixiong_3, R.id.alc_card_shichen_jixiong_4, R.id.alc_card_shichen_jixiong_5,
            R.id.alc_card_shichen_jixiong_6, R.id.alc_card_shichen_jixiong_7, R.id.alc_card_shichen_jixiong_8,
            R.id.alc_card_shichen_jixiong_9, R.id.alc_card_shichen_jixiong_10, R.id.alc_card_shichen_jixiong_11
    };
    private View manageButton;
    /**
     * Recreated on each bind and passed to the Lunar string lookups.
     */
    private LunarContext algorithm;
    private AlmanacData almanacData;
    private TextView[] tianGanViews = new TextView[rootIds.length];
    private TextView[] jiXiongViews = new TextView[rootIds.length];
    private LinearLayout[] rootViews = new LinearLayout[rootIds.length];

    public ShichenCard(Context context) {
        super(context);
    }


    @Override
    public boolean canShow(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder, Object item, int position) {
        if (!super.canShow(holder, item, position)) {
            return false;
        }
        algorithm = new LunarContext(getContext());
        bindHeader(holder);

        CalcItem calcItem = (CalcItem) item;
        almanacData = calcItem.data;
        bindShichen(holder);
        return true;
    }

    private void bindHeader(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder) {
        TextView name = holder.getView(R.id.alc_home_hl_card_name);
        name.setText(R.string.alc_almanac_mingli_tool_shichen);

        manageButton = holder.getView(R.id.alc_home_hl_card_manage);
        manageButton.setOnClickListener(this);


        TextView moreBtn = holder.getView(R.id.alc_home_hl_more_btn);
        moreBtn.setText(R.string.alc_almanac_more_detail);
        moreBtn.setOnClickListener(this);
    }

    private void bindShichen(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder) {
        for (int i = 0; i < tianGanViews.length; i++) {
            rootViews[i] = holder.getView(rootIds[i]);
            tianGanViews[i] = holder.getView(tianGanIds[i]);
            jiXiongViews[i] = holder.getView(jiXiongIds[i]);
        }

        TextView content = holder.getView(R.id.alc_card_shichen_content_text);

        final Calendar calendar = Calendar.getInstance();
        // The slot to highlight comes from the device's current hour, not from the almanac day's
        // time, so it follows the clock even when another day is shown.
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY);
        currentTime = Lunar.getLunarTime(currentTime);
        // A lunar time of 12 is folded to 0 so the value can index both the twelve slots and
        // shichenName: 12 becomes 0 and slot 0 is highlighted.
        if (12 == currentTime) {
            currentTime = 0;
        }

        // The same Calendar is reset to the almanac day with hour 0 before conversion, so the
        // cyclical index is that of the day's first period whatever time solar holds.
        calendar.clear();
        calendar.setTimeInMillis(almanacData.solar.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        int jiaziIndex = LunarCalendar.solarToLunar(calendar).getCyclicalTime();

        int startTianGanIndex = Lunar.getTianGanIndex(jiaziIndex);
        int startDiZhiIndex = Lunar.getDiZhiIndex(jiaziIndex);
        final String xiongStr = getResString(R.string.almanac_xiong);
        final String jiStr = getResString(R.string.almanac_ji);
        final int yellowColor = getResColor(R.color.alc_shichen_ji_color);
        final int blackColor = getResColor(R.color.alc_shichen_xiong_color);

        // These stay empty if no slot matches currentTime, in which case the summary shows only
        // the period name.
        String currentTianGan = "";
        String currentDiZhi = "";

        for (int i = 0; i < tianGanViews.length; i++) {
            // Slot i uses the start indices plus i; with a start tiangan index of 4, slot 3 asks
            // for index 7.
            String tianganStr = Lunar.getTianGanString(startTianGanIndex + i, algorithm);
            String dizhiStr = Lunar.getDiZhiString(startDiZhiIndex + i, algorithm);

            // Only -1 marks a xiong period; any other value is shown as ji.
            boolean isXiong = -1 == almanacData.shichenxiongji[i];
            String xiongJi = isXiong ? xiongStr : jiStr;

            TextView tianGanView = tianGanViews[i];
            LinearLayout rootView = rootViews[i];
            TextView jixiongView = jiXiongViews[i];

            tianGanView.setText(tianganStr + dizhiStr);
            jixiongView.setText(xiongJi);
            jixiongView.setTextColor(isXiong ? blackColor : yellowColor);

            // Exactly one slot matches when currentTime lies in 0 to 11. That slot becomes
            // clickable, gets the highlight background and yellow text (overriding its ji/xiong
            // color) and supplies the summary strings. Other slots get a transparent background
            // and black tiangan text but keep their ji/xiong color.
            boolean isCurrent = i == currentTime;
            rootView.setClickable(isCurrent);
            if (rootView.isClickable()) {
                rootView.setBackgroundResource(R.drawable.almanac_card_shichen_bg);
                jixiongView.setTextColor(getContext().getResources().getColor(R.color.alc_card_text_yellow_color));
                tianGanView.setTextColor(getContext().getResources().getColor(R.color.alc_card_text_yellow_color));

                currentTianGan = tianganStr;
                currentDiZhi = dizhiStr;
            } else {
                rootView.setBackgroundResource(R.drawable.oms_mmc_transparent);
                tianGanView.setTextColor(getContext().getResources().getColor(R.color.alc_card_text_black_color));
            }
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String[] shichenName = getResStringArray(R.array.alc_shichen_to_time);
        // Formats the summary from the highlighted label and shichenName[currentTime], so that
        // array needs at least twelve entries.
        SpanUtil.append(ssb, getFormattedString(R.string.alc_card_shichen_current, currentTianGan + currentDiZhi, shichenName[currentTime]));

        content.setText(ssb);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.alc_home_hl_card_manage) {
            showMenu(manageButton);
        } else if (i == R.id.alc_home_hl_more_btn) {
            // Opens the shichen detail for the same day in epoch millis and logs a detail event.
            AlmanacNavigator.openShichenDetail(getContext(), almanacData.solar.getTimeInMillis());
            EventTracker.onCardDetail(getContext(), "时辰吉凶");
        }
    }
}
