/*
 * Shows an almanac card over the lock screen with the current date, time, lunar date and the day's
 * word, plus share and settings buttons. onCreate sets window flags, registers a minute-tick
 * receiver and starts loadDayData. Only when the day's data and its word arrive does refreshViews
 * fill the views, and the receiver re-runs it every minute after that. The dayBean field is the
 * state shared by the load callback, the receiver and the share button. The receiver registered in
 * onCreate is unregistered in onDestroy, and the screen closes on a load failure or when its
 * layout reports finish.
 */
package com.velviria.almanac.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.main.util.ShareCardUtil;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.main.view.BottomToTopFinishLayout;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.setting.SettingNavigator;
import com.velviria.almanac.util.BitmapSaver;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.system.ActivityHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import oms.mmc.channel.ChannelUtil;

public class LockScreenActivity extends AppCompatActivity {

    private TimeTickReceiver mTimeTickReceiver;
    private TextView tv_lock;
    private DayBean dayBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this);
        // These flags let the window appear above the keyguard and dismiss a non-secure keyguard
        // when it shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lock_screen);
        ChannelUtil.onEvent(this, "v1.2.4_lock_screen_show", "锁屏解锁出现");
        setupFinishListener();
        //register TIME_TICK
        mTimeTickReceiver = new TimeTickReceiver();
        // ACTION_TIME_TICK is delivered once a minute, and only to receivers registered in code,
        // which is why it is registered here.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeTickReceiver, filter);

        ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // A missing cached image leaves the layout's own background.
        Bitmap bitmap = BitmapSaver.loadBitmapFromCache(this, "bg.jpg");
        if (null != bitmap) {
            iv_bg.setImageBitmap(bitmap);
        }
        // Views are filled only after this load; until then the tick receiver does nothing.
        loadDayData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mTimeTickReceiver);
    }

    private void setupFinishListener() {
        BottomToTopFinishLayout layout = (BottomToTopFinishLayout) findViewById(R.id.content);
        layout.setOnFinishListener(new BottomToTopFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                ChannelUtil.onEvent(LockScreenActivity.this, "v1.2.4_lock_screen_success", "锁屏解锁成功");
                finish();
                // Zero animations make the screen disappear without an exit transition once the
                // layout reports finish.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Runs on first load and again on every minute tick, so each step replaces what it shows
     * instead of adding to it. It requires dayBean and its word to be non-null, which both callers
     * ensure.
     */
    private void refreshViews() {
        TextView tv_date_month = (TextView) findViewById(R.id.tv_date_month);
        TextView tv_date_time = (TextView) findViewById(R.id.tv_date_time);
        TextView tv_week = (TextView) findViewById(R.id.tv_week);
        TextView tv_date = (TextView) findViewById(R.id.tv_date);
        TextView tv_yi = (TextView) findViewById(R.id.tv_yi);
        tv_lock = (TextView) findViewById(R.id.tv_lock);
        final ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        final ImageView iv_setting = (ImageView) findViewById(R.id.iv_setting);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        String str_date = format.format(date);
        tv_date_month.setText(str_date);
        // Time is shown as 24-hour HH:mm, such as 14:05, and the month and day above are padded to
        // two digits.
        SimpleDateFormat format_time = new SimpleDateFormat("HH:mm");
        Date date_time = new Date(System.currentTimeMillis());
        String str_time = format_time.format(date_time);
        tv_date_time.setText(str_time);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        AlmanacData aldata = AlmanacHelper.getAlmanacData(this, cal);
        // When no almanac data is found, the week and lunar views keep what they showed before.
        if (null != aldata) {
            final String finalCale = aldata.lunarMonthStr + aldata.lunarDayStr;
            tv_week.setText(aldata.weekCNStr);
            tv_date.setText(ResourceUtils.getString(R.string.almanac_lunar_string).concat(finalCale));
        }
        if (!TextUtils.isEmpty(dayBean.getWord().getFirst_word())) {
            tv_yi.setText("宜" + "·" + dayBean.getWord().getFirst_word());
        }
        LinearLayout lay_content = (LinearLayout) findViewById(R.id.lay_content);
        if (!TextUtils.isEmpty(dayBean.getWord().getContent())) {
            // Chinese comma, full stop, exclamation mark and newline all become "-" before
            // splitting, so a hyphen already in the text also splits. For example, "A，B。" becomes
            // "A-B-" and yields two pieces, since split drops trailing empty strings.
            String[] sc = dayBean.getWord().getContent().replace("，", "-").replace("。", "-").replace("！", "-").replace("\n", "-").split("-");
            // Cleared first, so the minute refresh replaces the pieces instead of stacking a new
            // set each time.
            lay_content.removeAllViews();
            for (int i = 0; i < sc.length; i++) {
                // Each piece becomes one inflated text item, added in order.
                View childLay = LayoutInflater.from(this).inflate(R.layout.alc_home_item_shupai_text, null, false);
                TextView tv_text = (TextView) childLay.findViewById(R.id.tv_text);
                tv_text.setText(sc[i]);
                lay_content.addView(childLay);
            }
        }
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelUtil.onEvent(LockScreenActivity.this, "v1.2.4_lock_screen_share", "锁屏点击分享");
                // The three controls are hidden before the content view is captured and shown
                // again one second later, after the share dialog has opened.
                iv_share.setVisibility(View.GONE);
                iv_setting.setVisibility(View.GONE);
                tv_lock.setVisibility(View.GONE);
                Bitmap bitmap = ShareCardUtil.captureView(findViewById(R.id.content));
                ShareCardUtil.showShareDialog(LockScreenActivity.this, dayBean, bitmap, 3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_share.setVisibility(View.VISIBLE);
                        iv_setting.setVisibility(View.VISIBLE);
                        tv_lock.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        });

        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelUtil.onEvent(LockScreenActivity.this, "v1.2.4_lock_screen_setting", "锁屏点击设置");
                SettingNavigator.openSettingMain(LockScreenActivity.this);
            }
        });
    }

    private void loadDayData() {
        // Each callback ends either in refreshViews or in finish.
        ShopApi.loadWordDay(this, CacheMode.LING_JI_CACHE, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Data that does not parse leaves dayBean null, and the screen closes, as it does
                // for a day without its word.
                dayBean = GsonUtils.fromJson(response.body(), DayBean.class);
                if (null != dayBean && null != dayBean.getWord()) {
                    refreshViews();
                } else {
                    finish();
                }

            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                // Cached data is handled like network data, so the views may be filled twice, once
                // per response.
                onSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                finish();
            }

        });
    }

    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ticks before the day data arrives are ignored, since refreshViews dereferences
            // dayBean.
            if (null != dayBean) {
                refreshViews();
            }
        }
    }
}
