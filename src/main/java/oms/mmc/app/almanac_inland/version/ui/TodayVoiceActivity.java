/*
 * Builds the spoken text for one day and reads it aloud once when the page opens. onCreate turns
 * the ext_data time into a Calendar and asks AlmanacHelper for that day's AlmanacData. It then
 * formats a date line and a full text, shows both on screen and keeps the full text in the text
 * field. play and onClick hand that same string to the VoiceProvider. The play button's label
 * tracks the state: play sets the stop label, and either the finish callback or a stop click sets
 * it back. The provider is created in onCreate and destroyed in onDestroy.
 */
package oms.mmc.app.almanac_inland.version.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iflytek.cloud.SpeechError;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.provider.VoiceProvider;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.voice.ServiceActivityProvider;

import java.util.Calendar;

import oms.mmc.app.almanac_inland.R;
import oms.mmc.app.almanac_inland.version.voice.TtsVoiceModule;

/**
 * 今日播报：读出这一天（ext_data 给出时间，缺省为今天）的日期、农历与宜忌；按钮停止或重播。
 */
@Route(path = "/cn/activity/todayvoice")
public class TodayVoiceActivity extends Activity implements View.OnClickListener {

    private VoiceProvider voice;
    private Button playButton;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_voice_activity);
        Calendar day = Calendar.getInstance();
        // A missing extra falls back to now; the value is epoch millis, so the day shown follows
        // the device time zone.
        day.setTimeInMillis(getIntent().getLongExtra("ext_data", System.currentTimeMillis()));
        AlmanacData data = AlmanacHelper.getAlmanacData(this, day);
        // Calendar months start at 0, so January (0) prints as 1; the last argument joins the
        // lunar month text with the lunar day's string.
        String date = getString(R.string.today_voice_date, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), data.lunarMonthStr + com.velviria.alg.lunar.Lunar.getLunarDayString(data.lunarDay));
        text = getString(R.string.today_voice_text, date,
                TextFormatUtils.replaceHashWithDoubleSpace(String.valueOf(data.yidata)),
                TextFormatUtils.replaceHashWithDoubleSpace(String.valueOf(data.jidata)));
        ((TextView) findViewById(R.id.today_voice_date)).setText(date);
        ((TextView) findViewById(R.id.today_voice_text)).setText(text);
        playButton = (Button) findViewById(R.id.today_voice_play);
        playButton.setOnClickListener(this);
        // Tags the event by where the page was opened from: ext_data_1 true gives "push", and
        // absent or false gives "app".
        EventTracker.onTodayVoice(this, getIntent().getBooleanExtra("ext_data_1", false) ? "push" : "app");
        voice = ServiceActivityProvider.getModuleConfig();
        // With no provider the text is still shown but nothing is spoken, and onClick ignores the
        // button.
        if (voice != null) {
            voice.init(this, null);
            play();
        }
    }

    private void play() {
        playButton.setText(R.string.today_voice_stop);
        voice.speak(text, new TtsVoiceModule.EmptySynthesizerListener() {
            @Override
            public void onCompleted(SpeechError error) {
                playButton.setText(R.string.today_voice_play);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (voice == null) {
            return;
        }
        if (voice.isSpeaking()) {
            voice.stop();
            playButton.setText(R.string.today_voice_play);
        } else {
            play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voice != null) {
            voice.destroy();
        }
    }
}
