/*
 * Checks the clock refresh of placed widgets. HomeActivity starts UITWatchService. When the watch
 * service receives the minute tick broadcast, it starts UITService, which rebuilds the listed
 * widgets. The test blanks the widget's time view, sends the tick, runs the recorded UITService
 * start by hand, and waits until the time view shows a current clock again. The order matters: the
 * watch service must run before the tick is sent.
 */
package com.velviria.almanac.widget;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.weather.WeatherTesting;
import com.velviria.core.uit.service.UITService;
import com.velviria.core.uit.service.UITWatchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home starts the watch service, whose minute tick has the update service refresh the
 * listed widgets, so a placed widget's clock is current again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WidgetRefreshTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMinuteTickUpdatesTheWidgetsTime() throws Exception {
        WeatherTesting.startApp(app);
        final int id = WidgetTesting.add(app, AlcWidgetWeather4x2.class);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent watch = started(UITWatchService.class);
        assertNotNull(watch);
        Robolectric.buildService(UITWatchService.class, watch).create().startCommand(0, 1);
        // Start requests made during startup and by the watch service's first run are thrown away,
        // so started() below finds only the one caused by the tick.
        while (shadowOf(app).getNextStartedService() != null) {
            // the updates asked for so far
        }

        final TextView time = (TextView) WidgetTesting.view(app, id).findViewById(R.id.alc_widget_weth_time_text);
        // The time view is changed in place on the view the shadow manager holds. A rebuild of the
        // widget replaces the text, which is how the update is detected.
        time.setText("--:--"); // the clock as a minute ago
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
        // The clock is read before the tick, and again after it at the assertion, so a minute that
        // rolls over during the run still passes.
        String before = clock.format(new Date());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling the main looper delivers the tick broadcast to the watch service before the queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = started(UITService.class);
        assertNotNull(update);
        Robolectric.buildService(UITService.class, update).create().startCommand(0, 1);
        MainTestAccess.runUntil(() -> !"--:--".contentEquals(time.getText()));
        String shown = time.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(clock.format(new Date())));
    }

    /**
     * Takes recorded service starts off the queue until one targets the given class. Starts of
     * other classes are thrown away, and null means none was found.
     */
    private Intent started(Class<?> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
