/*
 * Sets up the 4x3 lunar widget on top of the shared transparency screen. It supplies a holiday or
 * workday layout for today and an almanac preview. Its save step stores the chosen alpha, pushes
 * freshly built views to the widget and reports success to the host.
 */
package com.velviria.almanac.widget.config;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.widget.AlcWidgetLunar4x3;
import com.velviria.almanac.widget.R;
import com.velviria.almanac.widget.view.AlmanacWidget;
import com.velviria.almanac.widget.view.WidgetViewDelegate;

import java.util.Calendar;

public class AlcLunar4x3ConfigActivity extends AlcWidgetBaseConfigActivity {

    @Override
    public View initBars() {
        // The layout is picked once, when the screen is built, from today's almanac data: a
        // holiday uses the festival layout, any other day the workday one.
        int res = AlmanacHelper.getAlmanacData(this, Calendar.getInstance()).isHoliday
                ? R.layout.alc_wdt_lunar_fest_4x3 : R.layout.alc_wdt_lunar_work_4x3;
        View bars = getLayoutInflater().inflate(res, null);
        return bars;
    }

    @Override
    public WidgetViewDelegate createPreview() {
        return new AlmanacWidget(this);
    }

    @Override
    public void saveConfig() {
        PreferenceUtils.setIntValue(this, getPreferenceKey(), alphaProgress);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // appWidgetId was read in the base onCreate; the id echoed back below is read again
            // from the same extras, with -1 as its fallback.
            RemoteViews       views           = new AlcWidgetLunar4x3().buildRemoteViews(this);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            int       mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent    resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(Activity.RESULT_OK, resultValue);
        }
        finish();
    }

    @Override
    public void cancelConfig() {
        // No result is set, so the caller gets the activity's default result, RESULT_CANCELED.
        finish();
    }

    @Override
    public String getPreferenceKey() {
        return "alpha_lunar4x3_key";
    }
}
