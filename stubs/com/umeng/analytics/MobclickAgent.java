// Stand-in for the Umeng analytics SDK (not served): records events locally.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> events = new ArrayList<String>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + ":" + label);
    }

    private static synchronized void record(String event) {
        events.add(event);
    }

    /** The events recorded so far, for tests. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
