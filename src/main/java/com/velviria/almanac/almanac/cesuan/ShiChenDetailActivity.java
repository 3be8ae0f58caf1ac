/*
 * Shows each shichen of one day, taken from the "ext_data" time (or now if absent), as a selector
 * grid linked to a pager of detail pages. onCreate loads the day's AlmanacData with events and
 * binds the views. setupAdapters then builds one ShiChenItem per di zhi entry and hands the same
 * list to a GridAdapter and a PagerListAdapter. The items' selected flags are the shared state:
 * swiping the pager or tapping the grid rewrites them and refreshes the grid, and binding the
 * selected grid cell moves the pager to it. bindDetail fills each page from the day's per-hour
 * status array, cyclical names and string arrays indexed by hour.
 */
package com.velviria.almanac.almanac.cesuan;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.AlmanacProvider;
import com.velviria.almanac.base.algorithmic.LunarContext;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.view.SpanUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.adapter.GridAdapter;
import oms.mmc.app.adapter.PagerListAdapter;
import oms.mmc.app.adapter.ViewHolderFactory;

/**
 * 时辰详情
 */

@Route(path = "/almanac/activity/shichendetail")
public class ShiChenDetailActivity extends AlcBaseActivity {

    /**
     * Loaded once in onCreate. Both adapters read shichenxiongji, isHoliday, the solar date and
     * cyclicalDay from it.
     */
    private AlmanacData almanacData;
    /**
     * Passed to Lunar.getNaYingWuXingFromCyclica each time a page is bound.
     */
    private LunarContext lunarHelper;
    private GridView gridView;
    private ViewPager viewPager;
    /**
     * Plain-text copies of the detail and health text of whichever page was bound last; each
     * bindDetail call overwrites both.
     */
    private String yangshengText, detailText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_shichendetail);
        setActionBarTitleRes(R.string.alc_card_title_shichen);

        Calendar calendar = Calendar.getInstance();
        if (getIntent() != null) {
            long time = getIntent().getLongExtra("ext_data", System.currentTimeMillis());
            calendar.setTimeInMillis(time);
        }

        // Must exist before setupAdapters attaches the pager adapter, because binding pages uses
        // it.
        lunarHelper = new LunarContext(this);
        almanacData = AlmanacHelper.getDayAlmanacWithEvents(this, calendar);
        // findViews binds gridView and viewPager, so it must run before setupAdapters, which uses
        // both.
        findViews();
        setupAdapters();
    }

    private void setupAdapters() {
        int[] shichenxiongji = almanacData.shichenxiongji;
        // When the array is null or empty, nothing is set up and the grid and pager stay without
        // adapters.
        if (null != shichenxiongji && shichenxiongji.length > 0) {
            boolean isHoliday = almanacData.isHoliday;
            int mYear = almanacData.solarYear;
            int mMonth = almanacData.solarMonth;
            int mDay = almanacData.solarDay;
            Calendar calendar = Calendar.getInstance();
            calendar.set(mYear, mMonth, mDay);
            final Lunar lunar = LunarCalendar.calendarToLunar(calendar);
            final String[] shichenStrs = AlmanacProvider.getShichenCyclicalStrings(almanacData.solarYear, almanacData.solarMonth, almanacData.solarDay);
            final List<ShiChenItem> items = new ArrayList<>();
            final String[] diZhis = getResources().getStringArray(R.array.oms_mmc_di_zhi);
            //默认选中当前时辰
            int lunarTime = lunar.getLunarTime();
            for (int i = 0; i < diZhis.length; i++) {
                ShiChenItem item = new ShiChenItem();
                item.index = i;
                item.name = diZhis[i];
                if (i == lunarTime) {
                    item.current = true;
                    item.selected = true;
                }
                items.add(item);
            }
            // A lunarTime of 12 is folded onto the first item so that an item is still marked
            // current and selected.
            if (lunarTime == 12) {
                items.get(0).current = true;
                items.get(0).selected = true;
            }

            final GridAdapter<ShiChenItem> gridAdapter = new GridAdapter<ShiChenItem>(LayoutInflater.from(this), new ViewHolderFactory<ShiChenItem>() {
                @Override
                public View createView(LayoutInflater inflater, int i, ShiChenItem item) {
                    View convertView = inflater.inflate(R.layout.alc_shichen_grid_item, null);
                    // isHoliday switches every cell and label between the red and green drawables
                    // and text colours.
                    if (isHoliday) {
                        convertView.setBackgroundResource(R.drawable.alc_shape_shichen_red_rect);
                    } else {
                        convertView.setBackgroundResource(R.drawable.alc_shape_shichen_green_rect);
                    }
                    return convertView;
                }

                @Override
                public void bindView(View view, int i, ShiChenItem item) {
                    super.bindView(view, i, item);
                    TextView nameTv = (TextView) view.findViewById(R.id.alc_shichen_item_text);
                    nameTv.setText(item.name);
                    if (isHoliday) {
                        nameTv.setBackgroundResource(R.drawable.alc_shape_shichen_grid_item_red_bg);
                    } else {
                        nameTv.setBackgroundResource(R.drawable.alc_shape_shichen_grid_item_green_bg);
                    }
                    // The colour is reset before the selected check because a cell can be rebound
                    // after its selection changed.
                    nameTv.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_black_first));
                    // Binding the selected cell is what moves the pager, so a grid tap reaches the
                    // pager only through the grid refresh in the click listener.
                    if (item.selected) {
                        viewPager.setCurrentItem(i);
                        if (isHoliday) {
                            nameTv.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_red_first));
                        } else {
                            nameTv.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_green_first));
                        }
                    }
                    nameTv.setSelected(item.selected);
                }
            });
            gridAdapter.setItems(items);

            PagerListAdapter<ShiChenItem> pagerListAdapter = new PagerListAdapter<ShiChenItem>(LayoutInflater.from(this), new ViewHolderFactory<ShiChenItem>() {
                @Override
                public View createView(LayoutInflater inflater, int i, ShiChenItem item) {
                    View convertView = inflater.inflate(R.layout.alc_shichen_detail, null);
                    return convertView;
                }

                @Override
                public void bindView(View view, int i, ShiChenItem item) {
                    super.bindView(view, i, item);
                    // The page position is passed as the hour index, which holds because each
                    // item's index equals its position in the list.
                    bindDetail(view, almanacData, lunar, shichenxiongji, shichenStrs, i);
                }

                @Override
                public void bindItemView(View view, ShiChenItem item) {
                    super.bindItemView(view, item);
                }
            });
            pagerListAdapter.setForceRefresh(true);
            pagerListAdapter.setItems(items);
            viewPager.setAdapter(pagerListAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Afterwards exactly one item is selected: the one whose index equals the new
                    // page.
                    for (ShiChenItem item : items) {
                        if (item.index == position) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    // Refreshing the grid rebinds the selected cell, which calls setCurrentItem
                    // with the page already shown.
                    gridAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (ShiChenItem item : items) {
                        if (item.index == position) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    // Invalidating rebinds the cells. bindView for the newly selected cell then
                    // calls viewPager.setCurrentItem, which fires onPageSelected above and
                    // refreshes the grid again.
                    gridAdapter.notifyDataSetInvalidated();
                }
            });
            // Attached last, after the pager has its adapter, because binding the selected cell
            // sets the pager's current item.
            gridView.setAdapter(gridAdapter);

        }
    }

    /**
     * Fills one page for hour index i with a detail block (cyclical name, hour range, status,
     * deity, nayin wuxing, clashing animal, travel text) and a health block. i must be valid for
     * shichenxiongji, shichenStrs and every string array read here.
     */
    private void bindDetail(View view, AlmanacData data, Lunar lunar, int[] shichenxiongji, String[] shichenStrs, int i) {
        int cid;
        // cid colours every section label: red on holidays, green otherwise.
        if (data.isHoliday) {
            cid = R.color.alc_hl_color_red_first;
        } else {
            cid = R.color.alc_hl_color_green_first;
        }
        TextView detailView = (TextView) view.findViewById(R.id.alc_shichen_text_detail);
        TextView ysView = (TextView) view.findViewById(R.id.alc_shichen_text_yangsheng);
        ysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();

        //时辰数据
        appendSpan(builder, getString(R.string.alc_shichen_label_shichen, shichenStrs[i]), new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        int start, end;
        // 时辰对应的起止小时
        if (i == 0) {
            start = 23;
        } else {
            start = i * 2 - 1;
        }
        end = i * 2;
        // Hours below 10 are zero-padded to two digits.
        String startHour = start < 10 ? ("0" + start) : String.valueOf(start);
        String endHour = end < 10 ? ("0" + end) : String.valueOf(end);
        String timeScope = String.format("　%s:00－%s:59　", startHour, endHour);
        builder.append(timeScope);
        String status;
        // Only -1 selects the bad label; any other value counts as good.
        if (shichenxiongji[i] == -1) {
            status = ResourceUtils.getString(R.string.alc_hl_home_shichen_xiong);
        } else {
            status = ResourceUtils.getString(R.string.alc_hl_home_shichen_good);
        }

        status = "(" + status + ")";
        // The bracketed status is always red, unlike the section labels, which follow cid.
        appendLine(builder, status, new ForegroundColorSpan(ResourceUtils.getColorValue(R.color.alc_hl_color_red_first)));

        //星神
        String capital = getString(R.string.alc_hl_home_shichen_xingshen);
        int index = i;
        // The deity text depends on the day's cyclical value and the hour index.
        String cs = TextFormatUtils.getZhiRiXingShenText(this, data.cyclicalDay, index);
        appendSpan(builder, capital, new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        builder.append(cs + "\n");

        //纳音
        String dz = Lunar.getCyclicalTime(lunar, i);
        String wx = Lunar.getNaYingWuXingFromCyclica(dz, lunarHelper);
        // Any # separators in the returned text are shown as spaces.
        if (wx.contains("#")) {
            wx = wx.replaceAll("#", " ");
        }
        String wuxing = getString(R.string.alc_hl_home_shichen_wuxing);
        appendSpan(builder, wuxing, new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        builder.append(wx + "\n");

        int shengxiaoOffset = 6;
        // The clashing animal is six places on, wrapping at twelve, e.g. i=0 gives 6 and i=9 gives
        // 3.
        final int sxPosition = (i + shengxiaoOffset) % 12;
        String shuxiangTitle = getString(R.string.alc_hl_home_shichen_shengxiao_title);
        String[] shengxiaos = getResources().getStringArray(R.array.oms_mmc_animals);
        String sxContent = getString(R.string.alc_hl_home_shichen_shengxiao_chong, shengxiaos[sxPosition]);
        appendSpan(builder, shuxiangTitle, new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        builder.append(sxContent + "\n");

        //出行
        String chuxingTitle = getString(R.string.alc_hl_home_shichen_chuxing);
        String[] chuxingStrs = getResources().getStringArray(R.array.alc_shichen_chuxing);
        String chuxing = chuxingStrs[i];
        appendSpan(builder, chuxingTitle, new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        builder.append(chuxing);
        detailView.setText(builder);
        // Taken after setText from the same builder, as plain text without spans.
        detailText = builder.toString();

        //养生数据
        final SpannableStringBuilder ysbuilder = new SpannableStringBuilder();
        final String ysTitle = getString(R.string.alc_shichen_label_yangsheng, getResources().getStringArray(R.array.oms_mmc_di_zhi)[i]);
        appendLine(ysbuilder, ysTitle, new ForegroundColorSpan(ResourceUtils.getColorValue(R.color.alc_hl_color_black_first)), new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(1.1f));
        String qiguan = getString(R.string.alc_hl_home_shichen_qiguan);
        appendSpan(ysbuilder, qiguan, new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        ysbuilder.append(getResources().getStringArray(R.array.alc_ys_qiguan)[i]);
        ysbuilder.append("\n");
        String yi = getString(R.string.alc_hl_home_shichen_yi);
        appendSpan(ysbuilder, yi, new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        ysbuilder.append(getResources().getStringArray(R.array.alc_ys_yi)[i]);
        ysbuilder.append("\n");
        String ji = getString(R.string.alc_hl_home_shichen_ji);
        appendSpan(ysbuilder, ji, new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        ysbuilder.append(getResources().getStringArray(R.array.alc_ys_ji)[i]);
        ysbuilder.append("\n\n");
        appendSpan(ysbuilder, getString(R.string.alc_health_from_shichen), new ForegroundColorSpan(ResourceUtils.getColorValue(cid)));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline range is counted back from the end, so it covers the right text only while
        // that string is the last thing appended to ysbuilder.
        ysbuilder.setSpan(underlineSpan, ysbuilder.length() - getString(R.string.alc_health_from_shichen).length(), ysbuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ysView.setText(ysbuilder);
        yangshengText = ysbuilder.toString();
    }

    /**
     * Adds a trailing newline before passing the text and spans on, so callers need not append
     * one.
     */
    private void appendLine(SpannableStringBuilder spannable, String text, Object... spans) {
        appendSpan(spannable, text + "\n", spans);
    }

    private void appendSpan(SpannableStringBuilder spannable, String text, Object... spans) {
        SpanUtil.append(spannable, text, spans);
    }

    /**
     * The transparent selector hides the grid's default press highlight, leaving the cell
     * drawables to show selection. An offscreen limit of 12 keeps up to 12 pages on each side of
     * the current one attached.
     */
    private void findViews() {
        gridView = (GridView) findViewById(R.id.alc_shichen_grid);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        viewPager = (ViewPager) findViewById(R.id.alc_shichen_viewpager);
        viewPager.setOffscreenPageLimit(12);
    }

    /**
     * Row model shared by the grid and the pager. index equals the position in both adapters,
     * selected drives the highlight and the pager page, and current marks the hour found from
     * lunarTime.
     */
    private class ShiChenItem {
        public int index;
        public String name;
        public boolean selected = false;
        public boolean current = false;
    }

}
