/*
 * Runs on the IntentService worker thread and, for any intent, asks AlmanacNotifier to fetch the
 * weather notification with the application context.
 */
package com.velviria.almanac.base.service;

import android.content.Intent;

import com.velviria.almanac.base.service.notify.AlmanacNotifier;

public class DailyService extends AlcBaseIntentService {

    public DailyService() {
        super(DailyService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AlmanacNotifier.fetchWeatherNotification(getApplication());
    }
}
