/*
 * Fills one recycled date-result row from a ResultData.Item and wires up its clicks. bindView
 * hides the optional month, avoidance and rating rows. It then shows only the rows that the item's
 * details and the ZeriType allow. It asks CollectManager whether a matching entry is already saved
 * and labels the save button from that and the collected flag. One click listener serves the row,
 * the save button and the marry-ask button, and routes each tap to navigation, CollectManager or a
 * web page. setRange should be called before a row is clicked, because the detail screen gets the
 * stored start and end stamps, which are 0 until set.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.almanac.zeri.collect.CollectManager;
import com.velviria.almanac.almanac.zeri.util.MarryAskPrefs;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.web.WebNavigator;

import java.util.List;

/**
 * 结果显示。
 */
public class ZeriResultBinder {

    /**
     * Reports which item was picked, from a row click or the marry-ask button, but only while that
     * button is showing.
     */
    public interface ItemSelectListener {
        void onItemSelected(ResultData.Item item);
    }

    /**
     * Receives the adapter position of a row whose save button was pressed; in the saved list this
     * class does not delete the stored entry itself.
     */
    public interface DeleteListener {
        void onDeleted(int position);
    }

    private Context context;
    private ZeriType zeriType;
    /**
     * When true the rows come from the saved list: the save button becomes delete and the
     * marry-ask button stays hidden.
     */
    private boolean collected = false;
    private ItemSelectListener listener;

    /**
     * 构造函数.
     *
     * @param context  上下文对象.
     * @param zeriType {@link ZeriType}
     * @param isCollect true=收藏列表
     */
    public ZeriResultBinder(Context context, ZeriType zeriType, boolean isCollect) {
        this(context, zeriType, isCollect, null);
    }

    /**
     * Result-list form: collected is false, so the save button saves rather than deletes.
     */
    public ZeriResultBinder(Context context, ZeriType zeriType, ItemSelectListener listener) {
        this(context, zeriType, false, listener);
    }

    public ZeriResultBinder(Context context, ZeriType zeriType, boolean isCollect, ItemSelectListener listener) {
        this.context = context;
        this.zeriType = zeriType;
        this.collected = isCollect;
        this.listener = listener;
    }

    /**
     * 起止时间戳
     */
    private long start;
    private long end;

    /**
     * The click handler reads these fields when a click happens, not when a row is bound, so a
     * later call also affects rows already bound.
     */
    public void setRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * convertView must hold every view id looked up below. When clickable is false the save button
     * is hidden, and the bottom line is hidden too unless the type isYi.
     */
    public void bindView(View convertView, int position, ResultData.Item data, DeleteListener deleteListener, final boolean clickable) {
        ZeriItemDateView datetext = convertView.findViewById(R.id.alc_zeri_result_item_day_text);
        TextView huibiTv = convertView.findViewById(R.id.alc_zeri_result_item_huibi);
        TextView huibiDescTv = convertView.findViewById(R.id.alc_zeri_result_item_huibi_desc);
        TextView mouthMessageTv = convertView.findViewById(R.id.alc_zeri_result_item_about_month);
        TextView mouthMessageDescTv = convertView.findViewById(R.id.alc_zeri_result_item_about_month_desc);
        TextView jiTv = convertView.findViewById(R.id.alc_zeri_result_item_ji);
        TextView jiDescTv = convertView.findViewById(R.id.alc_zeri_result_item_ji_desc);
        Button commitButton = convertView.findViewById(R.id.almanac_zeri_item_commit);
        Button mMarryAskBtn = convertView.findViewById(R.id.almanac_zeri_item_marryask);
        mMarryAskBtn.setText(MarryAskPrefs.getButtonTitle(context));
        View bottomLineTv = convertView.findViewById(R.id.bottom_line);

        // 结婚说
        if (collected || !MarryAskPrefs.isMarryAskEnabled(context)
                || !zeriType.isDouble) {
            // Shown only outside the saved list, when the preference enables it and the type
            // isDouble; this visibility also decides whether clicks report the item to the
            // listener.
            mMarryAskBtn.setVisibility(View.GONE);
        } else {
            mMarryAskBtn.setVisibility(View.VISIBLE);
        }

        // The view is recycled, so the three optional rows start hidden and are shown again only
        // when this item supplies them.
        hideViews(((View) huibiTv.getParent()), ((View) mouthMessageTv.getParent()), ((View) jiTv.getParent()));

        List<ResultData.Ext> details = data.detail;
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                ResultData.Ext ext = details.get(i);
                if (!TextUtils.isEmpty(ext.title)) {
                    // Only isYi types fill these rows. A title containing 月 goes to the month row
                    // before the avoidance test, so a title with both words lands there; a later
                    // matching entry overwrites an earlier one.
                    if (zeriType.isYi && ext.title.contains("月")) {
                        mouthMessageTv.setText(ext.title);
                        if (!TextUtils.isEmpty(ext.description)) {
                            mouthMessageDescTv.setText(ext.description);
                        }
                        ((View) mouthMessageTv.getParent()).setVisibility(View.VISIBLE);

                    } else if (zeriType.isYi && (ext.title.contains("回避") || ext.title.contains("迴避"))) {
                        huibiTv.setText(ext.title);
                        if (!TextUtils.isEmpty(ext.description)) {
                            huibiDescTv.setText(ext.description);
                        }
                        ((View) huibiTv.getParent()).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if (zeriType.isYi) {

            String scoreText;
            // Maps score to a rating: 30 and above is 上吉, 10 to 29 is 中吉, and anything lower,
            // including negatives, is 平吉; for example, a score of 25 gives 中吉.
            if (data.score >= 30) { //上吉
                scoreText = "上吉";
            } else if (data.score >= 10) { //中吉
                scoreText = "中吉";
            } else { //平吉
                scoreText = "平吉";
            }

            jiTv.setText(scoreText);
            SpannableString ss = new SpannableString(formatString(R.string.alc_almanac_zeri_item_score_desc, scoreText));
            // Colours the formatted text from its fifth character to the end, leaving the first
            // four in the default colour.
            ss.setSpan(new ForegroundColorSpan(0xFFBB353E), 4, ss.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            jiDescTv.setText(ss);
            ((View) jiTv.getParent()).setVisibility(View.VISIBLE);
        }

        if (clickable || zeriType.isYi) {
            bottomLineTv.setVisibility(View.VISIBLE);
        } else {
            bottomLineTv.setVisibility(View.GONE);
        }

        // set content
        final boolean isYi = zeriType.isYi;
        final boolean isDouble = zeriType.isDouble;
        // Stamps the binder's type onto the item, which is the object handed to the listeners,
        // CollectManager and the screens opened below.
        data.zeriType = zeriType;

        boolean isRest = false;
        if (!TextUtils.isEmpty(data.week)) {
            // Any week text containing 六 or 日 counts as a rest day and is passed to the date view
            // as 1, otherwise as 0.
            if (data.week.contains("六") || data.week.contains("日")) {
                // 周六或周日
                isRest = true;
            }
        }

        String dayLabel = getDayLabel(data);
        datetext.setContent(data.day, data.solar, dayLabel, data.lunar, data.week,
                data.noAnaimal, data.jia_zi,
                formatString(R.string.alc_zeri_xingshen, data.xing_chen),
                formatString(R.string.alc_zeri_jianchu, data.jian_chu),
                isRest ? 1 : 0, clickable,
                formatString(R.string.alc_zeri_xingxiu, data.xing_xiu)
                , zeriType.isYi
                , !TextUtils.isEmpty(zeriType.shownName) ? zeriType.shownName : zeriType.name
        );

        boolean isCollectByday = false;
        // A day counts as saved when any stored item found for it has the same isYi value as this
        // type; an item whose type is null throws inside the try and is skipped.
        List<ResultData.Item> items = CollectManager.getInstance(context).findItems(data);
        if (items != null && items.size() > 0) {
            for (ResultData.Item item : items) {
                ZeriType zeriType = item.zeriType;
                try {
                    if (isYi == zeriType.isYi) {
                        isCollectByday = true;
                    }
                } catch (Exception e) {

                }
            }
        }

        // The saved list shows delete; otherwise the label tells whether this day is already saved
        // for the same isYi kind.
        commitButton.setText(collected ? R.string.alc_zeri_result_del : (isCollectByday ? R.string.alc_zeri_result_collect_already : R.string.alc_almanac_zeri_item_collect_ok));

        // The saved state is captured at bind time, so the button acts on the state seen when the
        // row was last bound.
        final boolean finalIsCollectByday = isCollectByday;
        // One listener serves three views, which it tells apart by identity against the views
        // found in this call.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == convertView) {
                    // A row click reports the item only while marry-ask is visible. It then opens
                    // a screen: an isYi type with isZeri gets the detail screen with the stored
                    // range, other isYi types get the special screen for the timestamp, and
                    // non-isYi types get the almanac day page.
                    if (mMarryAskBtn.getVisibility() == View.VISIBLE) {
                        if (listener != null) {
                            listener.onItemSelected(data);
                        }
                    }
                    if (zeriType.isYi) {
                        if (zeriType.isZeri) {
                            EventTracker.onZeriDetail(context, zeriType.name);
                            AlmanacNavigator.openZeriDetail(context, data, start, end);
                        } else {
                            AlmanacNavigator.openZeShiSpecial(context, zeriType, data.timeStamp);
                        }
                    } else {
                        AlmanacNavigator.openHuangli(context, data.timeStamp);
                    }
                } else if (v == commitButton) {
                    // In the saved list the press only reports the position and shows a toast;
                    // removing the entry is left to deleteListener.
                    if (collected) {
                        if (deleteListener != null) {
                            deleteListener.onDeleted(position);
                        }
                        Toast.makeText(context, R.string.alc_zeri_collect_del_success_text, Toast.LENGTH_SHORT).show();
                    } else {
                        // Inserts only when the day was not found saved at bind time, then reports
                        // the position to deleteListener before logging and showing the toast.
                        if (!finalIsCollectByday) {
                            CollectManager.getInstance(context).insertItem(data, zeriType);

                            if (deleteListener != null) {
                                deleteListener.onDeleted(position);
                            }
                            EventTracker.onShoucangClick(context);
                            Toast.makeText(context, R.string.alc_zeri_result_collect_success_text, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.alc_zeri_result_collect_success_text_already, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (v == mMarryAskBtn) {
                    // Reports the item while visible, logs the event and opens the page URL built
                    // from the stored preferences.
                    if (mMarryAskBtn.getVisibility() == View.VISIBLE) {
                        if (listener != null) {
                            listener.onItemSelected(data);
                        }
                    }

                    EventTracker.onZeriMarryAsk(context, "结婚说");
                    WebNavigator.openWebUrl(MarryAskPrefs.buildUrl(context));
                }
            }
        };
        commitButton.setOnClickListener(clickListener);
        mMarryAskBtn.setOnClickListener(clickListener);

        // Only the save button is hidden for rows that are not clickable; the row click listener
        // below is still installed.
        if (!clickable) {
            commitButton.setVisibility(View.GONE);
        } else {
            commitButton.setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(clickListener);
    }

    /**
     * Collapses each given view; every argument must be non-null.
     */
    private void hideViews(View... v) {
        for (int i = 0; i < v.length; i++) {
            v[i].setVisibility(View.GONE);
        }
    }

    /**
     * Formats a string resource with the given arguments, using the stored context.
     */
    private String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    //0: 明天 1,2...n 天后
    private String getDayLabel(ResultData.Item data) {
        // Today is checked before the offset, so it wins. An offset of 3 gives "3天后", and a
        // negative offset leaves the label empty.
        String dayLabel = "";
        long stampTime = data.timeStamp;
        long offset = DateUtils.getDaysUntil(stampTime);
        if (DateUtils.isToday(stampTime)) {
            dayLabel = "今天";
        } else if (offset == 0) {
            dayLabel = "明天";
        } else if (offset > 0) {
            dayLabel = offset + "天后";
        }
        return dayLabel;
    }
}
