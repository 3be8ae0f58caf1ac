/*
 * Opens an H5 page through the app's own WebNavigator call and reaches what the page runs in.
 * openPage takes the intent that call started from the given activity, checks that it targets
 * AlcWebBrowserActivity, and builds that activity with setup(). webView then searches the page's
 * view tree for a WebView, and bridge reads the object registered on that view under
 * "MMCJsCallJava".
 */
package com.velviria.almanac.base.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.web.WebNavigator;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens an H5 page the way the app's links do, and reaches its web view and bridge. */
final class WebTesting {

    private WebTesting() {
    }

    /**
     * getNextStartedActivity pops the intent, so opening another page needs another call; the
     * class check fails the test before any build if the link started some other activity.
     */
    static ActivityController<AlcWebBrowserActivity> openPage(Activity from, String url, String title) {
        WebNavigator.openWebUrlWithTitleInContext(from, url, title);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(AlcWebBrowserActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AlcWebBrowserActivity.class, started).setup();
    }

    static WebView webView(Activity page) {
        return find(page.getWindow().getDecorView());
    }

    /**
     * Searches depth-first in child order and returns the first WebView it meets, or null when the
     * tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The object the page calls, as the page reaches it through the JavaScript interface. */
    static WebJavascript bridge(Activity page) {
        return (WebJavascript) shadowOf(webView(page)).getJavascriptInterface("MMCJsCallJava");
    }
}
