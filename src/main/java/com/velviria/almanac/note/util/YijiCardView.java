/*
 * Fills a card showing the yi and ji almanac lists for one day into three TextViews found under a
 * given root view. The constructor looks the views up once and then calls refreshContent.
 * refreshContent can be called again with another Calendar to redraw the same card.
 */
package com.velviria.almanac.note.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.note.R;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

/**
 * 日历宜忌卡片
 *
 */
public final class YijiCardView {

    private TextView titleView;
    private TextView jiTextView;
    private TextView yiTextView;

    public YijiCardView(View root, Calendar calendar) {
        titleView = (TextView) root.findViewById(R.id.note_richeng_yiji_title);
        jiTextView = (TextView) root.findViewById(R.id.note_richeng_ji_tv);
        yiTextView = (TextView) root.findViewById(R.id.note_richeng_yi_tv);

        // The views must be bound before this call, since refreshContent writes to them.
        refreshContent(calendar, root.getContext());
    }

    public void refreshContent(Calendar calendar, Context context) {
        // 标题
        String date = DateUtils.formatTime(calendar.getTimeInMillis() / 1000, "yyyy年MM月dd日");
        titleView.setText(ResourceUtils.getFormattedString(R.string.note_richeng_yiji_title, date));

        // 内容
        AlmanacData almanacData = AlmanacHelper.getAlmanacData(context, calendar, false);
        // Both lists come from AlmanacHelper for that day and are passed through
        // TextFormatUtils.replaceHashWithSeparator before display.
        String yiContent = almanacData.yidata.toString();
        String jiContent = almanacData.jidata.toString();
        yiContent = TextFormatUtils.replaceHashWithSeparator(context, yiContent);
        jiContent = TextFormatUtils.replaceHashWithSeparator(context, jiContent);

        jiTextView.setText(jiContent);
        yiTextView.setText(yiContent);
    }

}
