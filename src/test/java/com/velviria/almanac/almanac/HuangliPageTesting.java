/*
 * Shared setup for the huangli page tests. startApp prepares routing, the host certificate, the
 * local test server, privacy consent and the initializers, and must run before any screen is
 * opened; screens are then reached through their ARouter route and built from the intent that
 * navigation recorded. card scrolls the page's feed until a card type has a view, inWindows
 * searches every window so popup views can be found, and OpenedScreens is a JUnit rule that
 * destroys the screens a test opened, newest first.
 */
package com.velviria.almanac.almanac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.almanac.card.CardViewFactory;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/** Shared steps of the huangli page tests: the app's start, then the page by its route. */
public final class HuangliPageTesting {

    private HuangliPageTesting() {
    }

    public static void startApp(Application app) throws Exception {
        TabsTesting.routeFromThisApp(app);
        HostCertificate.install(app);
        TabsTesting.startServer();
        // Consent is recorded before initAll so the initializers run as they would after the user
        // agreed.
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
    }

    /** Opens an activity by its route, as a push or link would, and sets it up. */
    public static <T extends Activity> ActivityController<T> open(Application app, String route, Class<T> type) {
        // Drains the intents recorded earlier so that the next read returns the one this route
        // produces.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the app started before, which the test did not open
        }
        // Navigating with the application records the start in the shadow application; the screen
        // is then built from that recorded intent.
        ARouter.getInstance().build(route).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static ActivityController<HuangliActivity> openPage(Application app) throws Exception {
        ActivityController<HuangliActivity> page = open(app, "/almanac/activity/huangli_new", HuangliActivity.class);
        RecyclerView feed = (RecyclerView) page.get().findViewById(R.id.almanac_main_hl_item_rv);
        // The page counts as open only once the feed's adapter holds more than one item.
        MainTestAccess.runUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        return page;
    }

    /** The feed's card of this type, scrolled into view; null when the feed has none. */
    public static View card(Activity page, int type) throws InterruptedException {
        RecyclerView feed = (RecyclerView) page.findViewById(R.id.almanac_main_hl_item_rv);
        // Returns null at once when the type is not in the factory's list, without scrolling.
        if (!CardViewFactory.getInstance().cardTypes.contains(type)) {
            return null;
        }
        // twice, and again until shown: cards loading meanwhile change the list and their height
        // and can move it out again
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        MainTestAccess.runUntil(() -> {
            int position = -1;
            for (int i = 0; i < 2; i++) {
                // The position is read again on each pass because the list can change between
                // scrolls.
                position = CardViewFactory.getInstance().cardTypes.indexOf(type);
                feed.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idle();
                MainTestAccess.relayout(page.getWindow().getDecorView());
            }
            holder[0] = feed.findViewHolderForAdapterPosition(position);
            return holder[0] != null;
        });
        // Null when the wait ended without the card being bound to a view.
        return holder[0] == null ? null : holder[0].itemView;
    }

    /** The screens a test opened; destroyed after the test, newest first (card views are cached until then). */
    public static final class OpenedScreens extends ExternalResource {
        private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

        public <T extends Activity> ActivityController<T> add(ActivityController<T> screen) {
            opened.add(screen);
            return screen;
        }

        public void closeLast() {
            // Removes the newest controller and takes it through pause, stop and destroy.
            opened.remove(opened.size() - 1).pause().stop().destroy();
        }

        @Override
        protected void after() {
            while (!opened.isEmpty()) {
                closeLast();
            }
        }
    }

    /** The view with this id in the newest window that holds one (popups have their own window). */
    public static View inWindows(int id) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // Walks the windows from last to first, so a popup's view is found before one with the
        // same id underneath it.
        for (int i = names.length - 1; i >= 0; i--) {
            View found = WindowManagerGlobal.getInstance().getRootView(names[i]).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
