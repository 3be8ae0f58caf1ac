/*
 * Posts one of two notifications, chosen by the intent action alc_yunshi_remind_fixed or
 * alc_yunshi_remind_mechanism; each opens AlcWebBrowserActivity. Any other action, a null intent
 * or missing user info posts nothing. Both paths end in postNotification, which builds the
 * notification through AlmanacNotifier and uses the passed request code as the notification id.
 */
package com.velviria.almanac.base.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.util.alc.UserInfoHelper;
import com.velviria.almanac.util.view.SpanUtil;

/**
 * 运势提醒
 *
 */
public class YunshiRemindService extends AlcBaseIntentService {

    public YunshiRemindService() {
        super(YunshiRemindService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // User info is checked here and again in postNotification, so a notification is posted
        // only while user info is present.
        if (intent == null || UserInfoHelper.getUserInfo(this) == null) {
            return;
        }

        String action = intent.getAction();
        if ("alc_yunshi_remind_fixed".equals(action)) {
            showFixedNotification();
        } else if ("alc_yunshi_remind_mechanism".equals(action)) {
            showMechanismNotification();
        }
    }

    private void showFixedNotification() {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.alc_ntfy_yunshi);

        String title = getString(R.string.alc_yunshi_remind_fixed_title) + getString(R.string.alc_yunshi_remind_fixed_content);

        rv.setTextViewText(R.id.alc_ntfy_yunshi_title_text, title);
        rv.setViewVisibility(R.id.alc_ntfy_yunshi_content_text, View.GONE);

        SpannableStringBuilder sp = new SpannableStringBuilder();
        // The first summary part is coloured almanac_red and the second is appended plain.
        SpanUtil.append(sp, getString(R.string.alc_yunshi_remind_fixed_summary1), new ForegroundColorSpan(getResources().getColor(R.color.almanac_red)));
        SpanUtil.append(sp, getString(R.string.alc_yunshi_remind_fixed_summary2));
        rv.setCharSequence(R.id.alc_ntfy_yunshi_summary_text, "setText", sp);
        rv.setViewVisibility(R.id.alc_ntfy_yunshi_summary_text, View.VISIBLE);

        // 256 and 257 are the notification ids, so each kind replaces only its own earlier
        // notification; the summary is passed as plain text through toString.
        postNotification(title, sp.toString(), 256);
    }

    private void showMechanismNotification() {
        String title = getString(R.string.alc_yunshi_remind_mechanism_title);
        String summary = getString(R.string.alc_yunshi_remind_mechanism_summary);
        postNotification(title, summary, 257);
    }

    private void postNotification(String title, String summary, int requestCode) {
        // 用户信息为空时直接返回，不进行通知推送
        if (UserInfoHelper.getUserInfo(this) == null) {
            return;
        }

        Intent zeri = new Intent();
        zeri.setClass(getBaseContext(), AlcWebBrowserActivity.class);
        zeri.putExtra("ext_data_2", getBaseContext().getString(R.string.alc_card_title_yunshi));
        // ext_data_2 carries the yunshi card title string, and ext_data_3 carries the moment the
        // notification was posted, in milliseconds.
        zeri.putExtra("ext_data_3", System.currentTimeMillis());

        zeri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both kinds use request code 0 and the same target with no action or data, so they share
        // one PendingIntent; FLAG_UPDATE_CURRENT replaces its extras, so an earlier notification
        // opens with the latest timestamp.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, zeri, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = AlmanacNotifier.buildNotification(this, title, summary, R.drawable.alc_notifi_caledar_day31);
        notification.contentIntent = contentIntent;

        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.notify(requestCode, notification);
    }
}
