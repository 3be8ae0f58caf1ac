package com.velviria.almanac.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.main.MainTestAccess;

import org.xmlpull.v1.XmlPullParser;

/** Places widgets the way a launcher does and reads their views. */
final class WidgetTesting {

    private WidgetTesting() {
    }

    /** Adds the provider's widget with the initial layout of its widget info; returns its id. */
    static int add(Application app, Class<? extends AppWidgetProvider> provider) throws Exception {
        XmlResourceParser info = app.getPackageManager()
                .getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA)
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (info.getEventType() != XmlPullParser.START_TAG) {
            info.next();
        }
        return shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider,
                info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
    }

    static View view(Application app, int id) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    /** Taps the widget's view and returns the class name of the activity that tap started. */
    static String tap(Application app, int id, int viewId) throws InterruptedException {
        view(app, id).findViewById(viewId).performClick();
        MainTestAccess.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Application app, int id, int viewId) {
        return ((TextView) view(app, id).findViewById(viewId)).getText().toString();
    }
}
