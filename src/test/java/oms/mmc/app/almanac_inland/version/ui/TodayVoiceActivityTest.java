/*
 * Starts the app against LocalServer with consent given and opens HomeActivity. It then asks
 * VoiceNavigator to open the voice page for 1 October 2026 at 09:00 and builds a
 * TodayVoiceActivity from the intent that call started. The test checks the date line and that the
 * shown text is that date followed by the yi and ji parts. It also checks that the synthesizer's
 * last spoken text equals it and that the play button toggles speech.
 */
package oms.mmc.app.almanac_inland.version.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.voice.VoiceNavigator;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.R;
import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * Today's voice page reads the day's date, lunar date and yi/ji aloud through the TTS
 * module of /cn/app/service/main, and replays it on the button.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayVoiceActivityTest {

    @Test
    public void readsTheChosenDayAloudAndReplays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostCertificate.install(app);
        LocalServer.start();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Calendar day = Calendar.getInstance();
        // The month is zero-based through Calendar.OCTOBER; seconds and milliseconds keep the
        // current time's values, which cannot move the day.
        day.set(2026, Calendar.OCTOBER, 1, 9, 0);
        VoiceNavigator.openTodayVoiceAt(home, true, day.getTimeInMillis());
        // openTodayVoiceAt only records the start on the shadow, so the page is built by hand from
        // that same intent to receive its extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TodayVoiceActivity.class.getName(), started.getComponent().getClassName());
        TodayVoiceActivity voice = Robolectric.buildActivity(TodayVoiceActivity.class, started).setup().get();

        String date = ((TextView) voice.findViewById(R.id.today_voice_date)).getText().toString();
        // The Gregorian date, a space, then 农历 with the lunar month and day of that date.
        assertEquals("2026年10月1日 农历八月廿一", date);
        String text = ((TextView) voice.findViewById(R.id.today_voice_text)).getText().toString();
        assertTrue(text, text.startsWith("今天是" + date + "。宜：") && text.contains("。忌："));
        assertEquals(text, SpeechSynthesizer.getSynthesizer().getLastSpokenText());

        // the reading has run to its end while the page opened
        Button play = (Button) voice.findViewById(R.id.today_voice_play);
        // Each click flips the label between 播放 (play) and 停止 (stop) together with the
        // synthesizer's speaking state.
        assertEquals("播放", play.getText().toString());
        play.performClick();
        assertEquals("停止", play.getText().toString());
        assertTrue(SpeechSynthesizer.getSynthesizer().isSpeaking());
        play.performClick();
        assertEquals("播放", play.getText().toString());
        assertFalse(SpeechSynthesizer.getSynthesizer().isSpeaking());
    }
}
