/*
 * Reports page lifecycle events and custom analytics events for the Activity passed to attach,
 * through ChannelUtil. Every method checks the held activity and does nothing, or returns null,
 * until attach has been called, so attach must come first. Resume and pause use the activity's
 * class name as the label, while start and end take a page name from the caller. Whether anything
 * reaches the analytics service is further gated inside ChannelUtil.onEvent.
 */
package oms.mmc.app.core;

import android.app.Activity;
import android.app.Application;

import oms.mmc.app.MMCApplication;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.listener.HuangliListener;

public class LifecycleHelper {

    public static final String EVENT_PAGE_START = "page_start";
    public static final String EVENT_PAGE_END = "page_end";
    public static final String EVENT_PAGE_RESUME = "page_resume";
    public static final String EVENT_PAGE_PAUSE = "page_pause";

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void onPageStart(String pageName) {
        if (activity != null) {
            ChannelUtil.onEvent(activity, EVENT_PAGE_START, pageName);
        }
    }

    public void onPageEnd(String pageName) {
        if (activity != null) {
            ChannelUtil.onEvent(activity, EVENT_PAGE_END, pageName);
        }
    }

    public void onResume() {
        if (activity != null) {
            ChannelUtil.onEvent(activity, EVENT_PAGE_RESUME, activity.getClass().getName());
        }
    }

    public void onPause() {
        if (activity != null) {
            ChannelUtil.onEvent(activity, EVENT_PAGE_PAUSE, activity.getClass().getName());
        }
    }

    /**
     * Event-bus events posted to the page. A String event is recorded as an analytics event id;
     * other events are left to the page's own handlers.
     */
    public void onEvent(Object event) {
        if (activity != null && event instanceof String) {
            ChannelUtil.onEvent(activity, (String) event);
        }
    }

    /** Records an analytics event: the category (its String form) is the event id, action the label. */
    public void recordEvent(Object category, String action) {
        // A null category drops the call; a null action sends the id alone, e.g. recordEvent(42,
        // null) sends event "42" with no label.
        if (activity == null || category == null) {
            return;
        }
        if (action == null) {
            ChannelUtil.onEvent(activity, String.valueOf(category));
        } else {
            ChannelUtil.onEvent(activity, String.valueOf(category), action);
        }
    }

    public MMCApplication getMMCApplication() {
        if (activity == null) {
            return null;
        }
        Application app = activity.getApplication();
        // Also null when the application is some other Application subclass, not only before
        // attach.
        return app instanceof MMCApplication ? (MMCApplication) app : null;
    }

    public HuangliListener getSession() {
        return activity == null ? null : MMCApplication.sessionOf(activity);
    }
}
