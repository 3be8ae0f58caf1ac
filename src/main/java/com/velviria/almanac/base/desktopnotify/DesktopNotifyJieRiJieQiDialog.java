/*
 * Festival and solar-term reminder. It reads a JieriJieqi from the "ext_data" extra, shows its
 * name, plays the default notification sound and vibrates once. Sliding up opens the calendar main
 * screen. If the extra is absent it finishes before any sound or vibration starts.
 */
package com.velviria.almanac.base.desktopnotify;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.calendar.CalendarNavigator;

import java.io.IOException;

/**
 * @类介绍：桌面提醒--》节日节气
 */

public class DesktopNotifyJieRiJieQiDialog extends DesktopNotifyBaseDialog {

    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    private JieriJieqi item;

    private boolean initialized=false;

    @Override
    protected void onNotifyClick() {
        CalendarNavigator.openCalendarMain(getActivity());
    }

    @Override
    protected void initData() {
        // The extra must be a serializable JieriJieqi; any other type makes the cast throw.
        item=(JieriJieqi) getIntent().getSerializableExtra("ext_data");

        if(item ==null){
            finish();
            return;
        }

        initTitle();
        //播放声音
        playRingtone();
        //开始震动
        startVibrate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alc_desktop_notify_dialog;
    }

    private void initTitle(){
        TextView jieri_tv=(TextView) findViewById(R.id.alc_desktop_jieri_tv);
        if(item !=null){
            jieri_tv.setText(item.getName());
        }
    }

    /**
     * 播放铃声
     */
    private void playRingtone(){
        // A new MediaPlayer is created on each call and kept in the field. prepare() runs
        // synchronously before start(). An IOException is only printed, so the reminder still
        // shows, just silently.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mediaPlayer.prepare();
            mediaPlayer.start();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 开始震动
     */
    private void startVibrate(){
        vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern: wait 100 ms, vibrate 400 ms, pause 100 ms, vibrate 400 ms. A repeat index of -1
        // plays it once.
        long[] time_normal={100,400,100,400};
        vibrator.vibrate(time_normal,-1);
    }

    @Override
    protected String getTypeName() {
        return "节日节气";
    }

    @Override
    protected void initView() {

    }
}
