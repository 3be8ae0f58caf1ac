/*
 * Abstract HTTP callback with a String result whose response, error and finish hooks only write
 * debug logs, leaving the rest of NoteListFragment to subclasses.
 */
package com.velviria.almanac.modelnterface.module.http;

import android.content.Context;

import com.velviria.base.http.HttpResponse;
import com.velviria.base.http.NoteListFragment;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.log.AppLogger;

public abstract class BaseHttpCallback implements NoteListFragment<String> {
    private Context appContext;

    public BaseHttpCallback(Context context) {
        // Keeps the application context rather than the given one, so an Activity passed in is not
        // held by a pending callback.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onResponse(HttpResponse response) {
        AppLogger.debug("[http] status code: " + response.statusCode
                + ", cost times: " + response.costTime);
    }

    @Override
    public void onError(HttpError error) {
        AppLogger.debug("[http] error: " + error);
    }

    @Override
    public void onFinish() {
        AppLogger.debug("[http] onFinish");
    }
}
