/*
 * Builds a card list from a list of integers, where each integer is both the item and its view
 * type, and binds every card from one AlmanacData computed for the adapter's date. The constructor
 * computes that data and registers a layout for types 1 to 4; setDate swaps in another day's data.
 * convert passes each holder to bindCard, which fills the date, today, shengxiao or yiji card by
 * view type. The yiji card also works out the current two-hour period from the solar date and
 * marks it in a radio row.
 */
package com.velviria.almanac.perpetualcalendar.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.AlmanacProvider;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.util.common.ResourceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardApdpter extends BaseQuickAdapter<Integer, BaseViewHolder> {


    private Context         context;
    /**
     * Almanac values for date, computed in the constructor and again in setDate. Every card reads
     * from this one object, so all cards bound after the same setDate describe the same day.
     */
    private AlmanacData     almanacData;
    private Calendar        date;
    public  CardApdpter(Context context, @Nullable List<Integer> data,Calendar date) {
        super(data);
        this.context = context;
        this.date = date;



        almanacData = AlmanacHelper.getAlmanacData(this.context, this.date);

        // The delegate returns each list element unchanged as its view type, so the data list is
        // just a sequence of card ids. For example, [1, 2, 3, 4] shows the four cards in that
        // order, and only 1 to 4 get a layout below.
        setMultiTypeDelegate(new MultiTypeDelegate<Integer>() {
            @Override
            protected int getItemType(Integer entity) {
                return itemTypeOf(entity);
            }

            protected int itemTypeOf(Integer entity) {
                return entity;
            }
        });

        getMultiTypeDelegate()
                .registerItemType(1,R.layout.alc_calendar_card_date)
                .registerItemType(2, R.layout.alc_calendar_card_today)
                .registerItemType(3, R.layout.alc_calendar_card_shengxiao)
                .registerItemType(4,R.layout.alc_calendar_card_yiji);

    }

    /**
     * Replaces the date and recomputes almanacData, but does not notify the adapter. Cards that
     * are already bound keep the old day's text until they are bound again.
     */
    public void setDate(Calendar date) {
        this.date = date;
        almanacData = AlmanacHelper.getAlmanacData(this.context, this.date);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Integer item) {
        bindCard(helper,item);
    }

    /**
     * The view type equals the element value. Each case reads its text from almanacData, and case
     * 4 also derives the lunar hour from the solar date.
     */
    protected void bindCard(BaseViewHolder helper, final Integer item) {
        switch (helper.getItemViewType()) {

            case 1://date
                helper.setText(R.id.tv_nongli,almanacData.lunarMonthStr + almanacData.lunarDayStr);
                helper.setText(R.id.tv_shengxiao_year,almanacData.lunarStr + " 第"+almanacData.solar.get(Calendar.WEEK_OF_YEAR)+"周");
                helper.setText(R.id.tv_year_month_day,almanacData.cyclicalYearStr+"年 " + almanacData.cyclicalMonthStr+"月 " + almanacData.cyclicalDayStr.replace("#","") + "日");
                // Calendar months are zero-based, so solarMonth 0 with solarDay 5 shows as 1.5.
                helper.setText(R.id.tv_new_date,(almanacData.solarMonth+1)+"." + almanacData.solarDay);


                final String yiData = almanacData.yidata.toString();
                final String jiData = almanacData.jidata.toString();
                // The yi and ji lists are '#'-separated, and only their first five entries are
                // shown, each followed by a space. For example, a#b#c#d#e#f gives 'a b c d e '.
                final String [] yi  = yiData.split("#");
                final String [] ji  = jiData.split("#");
                String yiString = "";
                String jiString = "";
                for (int i = 0; i < (yi.length > 5?5:yi.length); i ++) {
                    yiString += yi[i] + " ";
                }

                for (int i = 0; i < (ji.length > 5?5:ji.length); i ++) {
                    jiString += ji[i] + " ";
                }
                helper.setText(R.id.tv_text_yi_content,yiString);
                helper.setText(R.id.tv_text_ji_content,jiString);
                // Tapping this view calls AlmanacNavigator.openZeriMain with the adapter's
                // context.
                helper.getView(R.id.tv_zeri).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlmanacNavigator.openZeriMain(context);
                    }
                });

                helper.setText(R.id.tv_text_jishen,almanacData.jishen.replace("#"," "));

                helper.setText(R.id.tv_text_xiongshen,almanacData.xiongshen.replace("#"," "));

                break;
            case 2://today

                helper.setText(R.id.tv_xishen,"喜神\n" + almanacData.xishenfwStr);
                helper.setText(R.id.tv_caishen,"财神\n" + almanacData.caishenfwStr);
                helper.setText(R.id.tv_guishen,"贵神\n" + almanacData.guishenfwStr);


                helper.setText(R.id.pz_title1,almanacData.pzGanLabel);
                helper.setText(R.id.pz_title2,almanacData.pzJianchuLabel);
                helper.setText(R.id.pz_title3,almanacData.pzZhiLabel);
                helper.setText(R.id.pz_desc1,almanacData.pzGanDesc);
                helper.setText(R.id.pz_desc2,almanacData.pzJianchuDesc);
                helper.setText(R.id.pz_desc3,almanacData.pzZhiDesc);

                helper.setText(R.id.tv_today_bazi1,almanacData.cyclicalYearStr.replace("#",""));
                helper.setText(R.id.tv_today_bazi2,almanacData.cyclicalMonthStr.replace("#",""));
                helper.setText(R.id.tv_today_bazi3,almanacData.cyclicalDayStr.replace("#",""));
                helper.setText(R.id.tv_today_bazi4,almanacData.cyclicalTimeStr.replace("#",""));


                String xingXiuName = almanacData.xingXiuStr;
                String jianChuName = almanacData.jianChuStr;

                helper.setText(R.id.tv_wuxing_title1,xingXiuName);
                helper.setText(R.id.tv_wuxing_title2,jianChuName);
                // Each analysis entry begins with its name and carries its text after the first
                // '#', and the first entry that starts with xingXiuName is used. If no entry
                // matches, setText is not called, so a recycled view keeps the text it showed
                // last.
                String[] s1 = context.getResources().getStringArray(R.array.almanac_xingxiu_analysis);
                for (int i = 0; i < s1.length; i++) {
                    String s = s1[i];
                    if (s.startsWith(xingXiuName)) {
                        String xingxiuString = s;
                        if (xingxiuString.contains("#")) {
                            xingxiuString = s.substring(s.indexOf("#") + 1, s.length());
                        }
                        helper.setText(R.id.tv_wuxing_desc1,xingxiuString);
                        break;
                    }
                }
                // Runs the same first-prefix-match lookup for jianChuName, against the jianchu
                // analysis array.
                String[] s2 = context.getResources().getStringArray(R.array.almanac_jianchu_analysis);
                for (int i = 0; i < s2.length; i++) {
                    String s = s2[i];
                    if (s.startsWith(jianChuName)) {
                        String jianchuString = s;
                        if (jianchuString.contains("#")) {
                            jianchuString = s.substring(s.indexOf("#") + 1, s.length());
                        }
                        helper.setText(R.id.tv_wuxing_desc2,jianchuString);
                        break;
                    }
                }

                break;
            case 3://shengxiao



                // animal and animalzc are indexes that feed both Lunar's name lookups and the
                // drawable names below. Index 3, for example, loads alc_shengxiao_icon_3, and
                // getIdentifier returns 0 when no drawable has that name.
                int zhengAnimal = almanacData.animal;
                int chongAnimal = almanacData.animalzc;
                String zhengAniStr = Lunar.getAnimal(zhengAnimal);
                String chongAniStr = Lunar.getAnimal(chongAnimal);
                String zhengAniDiZhi= Lunar.getDiZhiString(zhengAnimal);
                String chongAniDiZhi= Lunar.getDiZhiString(chongAnimal);
                // animalfw indexes straight into the direction array, so it must lie within that
                // array's bounds.
                String animalfw = ResourceUtils.getStringArray(R.array.almanac_chongsha_fanwei)[almanacData.animalfw];
                String description = ResourceUtils.getFormattedString(R.string.almanac_zhengchong_analysis, zhengAniStr, chongAniStr, zhengAniDiZhi, chongAniDiZhi);

                helper.setText(R.id.tv_shengxiao_title,zhengAniStr + "日冲" + chongAniStr);
                helper.setText(R.id.tv_shengxiao_title_sha,"煞" + animalfw);
                helper.setText(R.id.tv__shengxiao_desc,description);

                int zhengAniindex = ResourceUtils.getResources().getIdentifier("alc_shengxiao_icon_" + zhengAnimal, "drawable", context.getPackageName());
                int chongAniindex = ResourceUtils.getResources().getIdentifier("alc_shengxiao_icon_" + chongAnimal, "drawable", context.getPackageName());

                helper.setImageResource(R.id.alc_cal_shengxiao_zheng,zhengAniindex);
                helper.setImageResource(R.id.alc_cal_shengxiao_chong,chongAniindex);

                // Only the first three luckyzodiac entries are shown, each turned into its icon by
                // the same name lookup as above.
                int liuhe = almanacData.luckyzodiac[0];
                int sanhe1 = almanacData.luckyzodiac[1];
                int sanhe2 = almanacData.luckyzodiac[2];

                int liuheInt = ResourceUtils.getResources().getIdentifier("alc_shengxiao_icon_" + liuhe,"drawable", context.getPackageName());
                int sanhe1Int = ResourceUtils.getResources().getIdentifier("alc_shengxiao_icon_" + sanhe1,"drawable", context.getPackageName());
                int sanhe2Int = ResourceUtils.getResources().getIdentifier("alc_shengxiao_icon_" + sanhe2,"drawable", context.getPackageName());
                helper.setImageResource(R.id.iv_liuhe,liuheInt);
                helper.setImageResource(R.id.iv_sanhe1,sanhe1Int);
                helper.setImageResource(R.id.iv_sanhe2,sanhe2Int);

                break;
            case 4://yiji
                int[] shichenxiongji = almanacData.shichenxiongji;
                // Without per-hour luck values, this card is left unbound.
                if (shichenxiongji == null || shichenxiongji.length <= 0) break;
                boolean isHoliday    = almanacData.isHoliday;
                int solarYear        = almanacData.solarYear;
                int solarMonth       = almanacData.solarMonth;
                int solarDay         = almanacData.solarDay;
                // getInstance starts at the current moment, and set replaces only year, month and
                // day, so the time of day comes from now. solarToLunar then gives the lunar hour
                // index through getLunarTime.
                Calendar  calendar2  =  Calendar.getInstance();
                calendar2.set(solarYear,solarMonth,solarDay);

                String[] shichen;
                List<ShichenItem> dialog1Items;

                Lunar calendar = LunarCalendar.solarToLunar(calendar2);
                shichen = AlmanacProvider.getShichenCyclicalStrings(almanacData.solarYear,almanacData.solarMonth,almanacData.solarDay);
                dialog1Items = new ArrayList<>();

                // Builds one item per branch label and marks as active the item whose index equals
                // lunarTime.
                String[] shenghxiao =  context.getResources().getStringArray(R.array.oms_mmc_di_zhi);
                int lunarTime = calendar.getLunarTime();
                for (int i = 0; i < shenghxiao.length; i ++) {
                    ShichenItem item2 = new ShichenItem();
                    item2.index = i;
                    item2.label = shenghxiao[i];
                    if (i == lunarTime) {
                        item2.isActive = true;
                        item2.isCurrent = true;
                    }
                    dialog1Items.add(item2);
                }
                // A lunarTime of 12 is mapped onto item 0, so index 0 is marked in that case too.
                if (lunarTime == 12) {
                    dialog1Items.get(0).isActive        = true;
                    dialog1Items.get(0).isCurrent       = true;
                }

                // Only the first active item is displayed. Period i covers hours 2i-1 through 2i,
                // and period 0 starts at 23. So i=3 gives 05:00－06:59 and i=0 gives 23:00－00:59.
                for (int i = 0; i < dialog1Items.size(); i ++) {
                    if (dialog1Items.get(i).isActive) {
                        int fromTime;
                        if (i == 0){
                            fromTime = 23;
                        }else {
                            fromTime = i * 2 - 1;
                        }

                        int totime = i * 2;
                        String str = fromTime >= 10?String.valueOf(fromTime):"0"+fromTime;
                        String str2 = totime >= 10?String.valueOf(totime):"0"+totime;
                        String format = String.format("%s:00－%s:59", str, str2);
                        helper.setText(R.id.tv_time,format);
                        helper.setText(R.id.tv_time_text,shichen[i] + "时");

                        // The clashing animal sits six places further on, wrapping at 12. For
                        // example, i=0 gives index 6 and i=8 gives (6+8)%12 = 2.
                        int index = (6 + i) % 12;
                        helper.setText(R.id.tv_chong_shengxiao,"冲"+context.getResources().getStringArray(R.array.oms_mmc_animals)[index]);

                        // The direction, yi and ji arrays are indexed by the period, so each needs
                        // an entry for every branch index.
                        String[] youlifangwei = ResourceUtils.getResources().getStringArray(R.array.alc_shichen_chuxing);
                        helper.setText(R.id.tv_youlifangwei,youlifangwei[i]);
                        String[] yis = ResourceUtils.getResources().getStringArray(R.array.alc_ys_yi);
                        helper.setText(R.id.tv_yi,yis[i]);
                        String[] jis = ResourceUtils.getResources().getStringArray(R.array.alc_ys_ji);
                        helper.setText(R.id.tv_ji,jis[i]);
                        // The radio button and arrow are found by name as tv_shichen_<i> and
                        // iv_jiantou_<i>, so the layout must define one of each for every period.
                        int timeID = ResourceUtils.getResources().getIdentifier("tv_shichen_" + i,"id",context.getPackageName());
                        int jiantouID = ResourceUtils.getResources().getIdentifier("iv_jiantou_" + i,"id",context.getPackageName());
                        ((RadioButton)helper.getView(timeID)).setChecked(true);
                        helper.setVisible(jiantouID,true);
                        break;
                    }
                }
                // Each per-hour value labels view tv_jixiong_<i>: -1 shows 凶 and any other value
                // shows 吉. The layout therefore needs one such view per array entry.
                for (int i = 0; i < shichenxiongji.length; i ++) {
                    int identifier = ResourceUtils.getResources().getIdentifier("tv_jixiong_" + i,"id",context.getPackageName());
                    TextView textView = (TextView) helper.getView(identifier);
                    if (shichenxiongji[i] == -1) {
                        textView.setText("凶");
                    } else {
                        textView.setText("吉");
                    }
                }
                // All radio children are disabled after the current one is checked, so the row
                // shows the period without letting the user change it.
                RadioGroup rgp2 = (RadioGroup) helper.getView(R.id.rgp);
                for (int i = 0; i < rgp2.getChildCount(); i ++) {
                    rgp2.getChildAt(i).setEnabled(false);
                }
                break;
        }

    }


    /**
     * Holds the per-period state built in case 4, where isActive alone decides which period's
     * details are shown.
     */
    private class ShichenItem {
        public boolean isCurrent = false;
        public boolean isActive = false;
        public int index;
        public String label;
    }
}
