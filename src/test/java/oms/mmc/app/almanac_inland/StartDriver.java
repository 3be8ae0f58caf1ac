/*
 * Drives the app one step at a time for a person to watch. run starts the local server and the
 * host services, then calls play, settle and report for each step, in that order. play turns one
 * step into an action on the app, such as opening an activity, tapping a view found by text or id,
 * jumping the clock or sending a sensor event. settle runs the main looper and follows started and
 * finishing activities on its own back stack. report prints what is newly visible and saves a
 * screenshot; the fields remember what was already reported between steps.
 */
package oms.mmc.app.almanac_inland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import local.server.LocalServer;
import local.server.LoginEndpoints;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.app.almanac_inland.host.HostServices;
import oms.mmc.app.almanac_inland.host.HostClock;
import oms.mmc.util.OnlineConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The start command's host: Robolectric plays the phone. It creates the Application from the
 * manifest, opens the launcher activity (or the activity, ARouter path or intent a step names),
 * plays the steps given in the system property "steps" (separated by ';') and after each step
 * prints what a person would see and writes a PNG under target/screens/. Not part of the test run.
 *
 * With -Drobolectric.logging=stdout the app's log is printed too.
 *
 * Steps: launch | activity:CLASS | route:PATH | intent:ACTION | click:TEXT_OR_ID | longclick:TEXT_OR_ID
 * | type:ID=TEXT | sms:ID | back | swipe:ID:left|right|up|down | scroll:ID:POSITION | dialog:BUTTON_TEXT
 * | permission:allow|deny | wait:MILLIS | config:KEY=VALUE | broadcast:ACTION | service:CLASS | widget:PROVIDER_CLASS
 * | sensor:TYPE:v1,v2,v3 | time:HH:MM | push:JSON | debug:on|off | js:METHOD:ARG1|ARG2... | notification:TEXT
 * | agreed (first step only: a later start of the app, the user agreed to the privacy terms on an earlier one)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi", application = StartDriver.Phone.class)
public class StartDriver {

    /**
     * The manifest's Application as the phone starts it. With the first step "agreed" the phone is
     * one on which the user agreed to the privacy terms on an earlier start: that consent is in the
     * app's MMKV store before the process starts (the host's store lives only as long as one run).
     */
    public static class Phone extends AlmanacCoreApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // This runs before super.attachBaseContext, so the consent is stored before the
            // Application's own start code runs; MMKV is initialized with the base context first
            // so the consent can be written to it.
            if (System.getProperty("steps", "").startsWith("agreed")) {
                com.tencent.mmkv.MMKV.initialize(base);
                com.velviria.almanac.main.util.PrivacyManager.getInstance().setAgreed(true);
            }
            super.attachBaseContext(base);
        }
    }

    /**
     * The open activities in start order; the last one is the foreground that top returns. open
     * pushes onto it, and settle pops activities that are finishing.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    /**
     * Counts only the steps actually played (empty pieces of the steps string are skipped) and
     * numbers the screenshot files.
     */
    private int stepNo;
    /**
     * How many toasts earlier reports already covered, so each report prints only the later ones.
     */
    private int toastsSeen;
    /**
     * Files already reported, keyed by path plus modification time, so a file rewritten in a later
     * step is reported again.
     */
    private final Set<String> filesSeen = new java.util.HashSet<>();
    /**
     * An identity set: each notification object is reported once, even if another notification
     * compares equal to it.
     */
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
    /**
     * The request the permission step answered, so report stops listing it as pending.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** The last intent the app started each service with, by class name. */
    private final Map<String, Intent> startedServices = new HashMap<>();
    /** The last widget placed; its views can be clicked like the screen's. */
    private View widget;

    @Test
    public void run() throws Exception {
        // Started once, before any step can make the app send a request.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        HostCertificate.install(app);
        // the services the app binds (the treasury's and the plugin's downloads)
        HostServices.bindable(app, oms.mmc.fortunetelling.cn.treasury.BaoKuService.class,
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        // the phone plays the audio the app streams: the host's player knows no media, so each one plays 65 s
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65000, 0));
        // the phone's storage is mounted, as on a phone (the host reports it removed)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        System.out.println("== application " + app.getClass().getName() + " created");
        // Without the property the run is a single launch step.
        String steps = System.getProperty("steps", "launch");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println();
            System.out.println("== step " + (++stepNo) + ": " + step);
            // A failing step is printed and the run goes on; settle and report still run, so the
            // screen after the failure is shown.
            try {
                play(step);
            } catch (Throwable t) {
                System.out.println("!! step failed: " + t);
                t.printStackTrace(System.out);
            }
            settle();
            report(step);
        }
    }

    private void play(String step) throws Exception {
        // The command is the text before the first colon and the argument is everything after it,
        // so an argument may itself hold colons, as in swipe:ID:left or time:HH:MM.
        String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (cmd) {
            case "launch":
                // Uses the package manager's launch intent; when that is null it falls back to the
                // first activity in this package that answers MAIN with the LAUNCHER category.
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (launch == null) {
                    launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                    List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(launch, 0);
                    launch.setClassName(app, infos.get(0).activityInfo.name);
                }
                open(launch);
                break;
            case "activity":
                open(new Intent().setClassName(app, arg));
                break;
            case "intent":
                // An implicit intent limited to the app's own package.
                open(new Intent(arg).setPackage(app.getPackageName()));
                break;
            case "route":
                // ARouter navigates from the foreground activity when there is one, otherwise from
                // the Application context; settle picks up the activity that this starts.
                ARouter.getInstance().build(arg).navigation(top() != null ? top() : app);
                break;
            case "click": {
                View view = find(arg);
                // For a list, the row clicked is the first child whose subtree contains the text
                // at pass 2, passing the row's adapter position and item id. Only rows currently
                // laid out as children are searched.
                if (view instanceof AdapterView) {
                    // a tap on the list row that shows the text
                    AdapterView<?> list = (AdapterView<?>) view;
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (find(list.getChildAt(i), arg, 2) != null) {
                            int position = list.getPositionForView(list.getChildAt(i));
                            list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                            break;
                        }
                    }
                } else if (!tapLink(view, arg)) {
                    view.performClick();
                }
                break;
            }
            case "longclick":
                find(arg).performLongClick();
                break;
            case "type": {
                // Splits at the first '=' only, so the typed text may itself contain '='.
                String[] kv = arg.split("=", 2);
                ((EditText) find(kv[0])).setText(kv[1]);
                break;
            }
            case "sms":
                // The code of the last text message the server sent, typed as the phone's owner would.
                ((EditText) find(arg)).setText(LoginEndpoints.lastCode());
                break;
            case "back": {
                // as on a phone, back goes to the dialog in front first
                Dialog front = null;
                // Dialogs come in order of first show, so the last one still showing takes the
                // back press; only when none shows does the activity get it.
                for (Dialog dialog : shownDialogs()) {
                    front = dialog.isShowing() ? dialog : front;
                }
                if (front != null) {
                    front.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            }
            case "swipe": {
                String[] p = arg.split(":");
                View view = find(p[0]);
                if (view instanceof ViewPager) {
                    ViewPager pager = (ViewPager) view;
                    // A ViewPager changes page directly instead of being dragged: left or up moves
                    // to the next page, right or down to the previous one.
                    pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(p[1]) || "up".equals(p[1]) ? 1 : -1));
                } else {
                    drag(view, p[1]);
                }
                break;
            }
            case "scroll": {
                String[] p = arg.split(":");
                View list = find(p[0]);
                // the view of that id itself, not the clickable row or frame that holds it
                View own = withId(list, p[0]);
                if (own != null) {
                    list = own;
                }
                int pos = Integer.parseInt(p[1]);
                // Each kind of view reads POSITION its own way: as an item index for lists,
                // recycler views, wheels and number pickers, and as a vertical pixel offset for
                // any other view.
                if (list instanceof AbsListView) {
                    ((AbsListView) list).setSelection(pos);
                } else if (list instanceof android.support.v7.widget.RecyclerView) {
                    ((android.support.v7.widget.RecyclerView) list).scrollToPosition(pos);
                } else if (list instanceof oms.mmc.widget.WheelView) {
                    ((oms.mmc.widget.WheelView) list).setCurrentItem(pos);
                } else if (list.getParent() instanceof android.widget.NumberPicker) {
                    // a number picker (found by the item it shows) turned by a finger: it sets the value and tells its listener
                    java.lang.reflect.Method turn = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
                    turn.setAccessible(true);
                    turn.invoke(list.getParent(), pos, true);
                } else {
                    list.scrollTo(0, pos);
                }
                break;
            }
            case "dialog":
                // The button is found by its text; find searches showing dialogs before the
                // activity.
                find(arg).performClick();
                break;
            case "permission": {
                // The system's permission prompt: allow or deny what the foreground activity asked.
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                // Every requested permission gets the same answer; allowed permissions are also
                // granted to the Application, so later permission checks see them.
                int[] results = new int[request.requestedPermissions.length];
                boolean allow = "allow".equals(arg);
                for (int i = 0; i < results.length; i++) {
                    results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    if (allow) {
                        shadowOf(app).grantPermissions(request.requestedPermissions[i]);
                    }
                }
                // Remembered so report does not list this request as still pending.
                answered = request;
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "wait":
                // Real time passes too, so answers from the network and other threads arrive.
                for (long waited = 0; waited < Long.parseLong(arg); waited += 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                }
                break;
            case "config": {
                // An online setting, as the remote configuration would hand it to the app.
                String[] kv = arg.split("=", 2);
                // "$server" stands for the local server's address (an image the host can fetch)
                OnlineConfig.put(app, kv[0], kv[1].replace("$server", System.getProperty("almanac.server")));
                break;
            }
            case "broadcast":
                app.sendBroadcast(new Intent(arg).setPackage(app.getPackageName()));
                break;
            case "service":
                // Runs the service with the intent the app last started it with, if it did.
                Robolectric.buildService(Class.forName(arg).asSubclass(android.app.Service.class), startedServices.get(arg))
                        .create().startCommand(0, 1);
                break;
            case "time": {
                // The phone's clock runs on to the next HH:MM (or to YYYY-MM-DD HH:MM); the alarms due on the way go off.
                String[] hm = arg.substring(arg.indexOf(' ') + 1).split(":");
                Calendar to = HostClock.next(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
                if (arg.contains(" ")) {
                    String[] ymd = arg.substring(0, arg.indexOf(' ')).split("-");
                    to.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                }
                HostClock.runTo(to);
                // Prints the host clock after the jump as date and hour:minute; %< reuses the one
                // Calendar argument.
                System.out.println("-- clock: " + String.format("%tF %<tR", Calendar.getInstance()));
                break;
            }
            case "agreed":
                // played before the Application started (Phone)
                break;
            case "debug":
                // A debug build: LogUtil's debug flag on (the release start turns it off).
                oms.mmc.util.LogUtil.setDebug("on".equals(arg));
                break;
            case "push":
                // A push message (JSON) that the user opened, delivered by the push SDK stand-in.
                PushAgent.getInstance(app).deliver(app, arg);
                break;
            case "widget": {
                // The provider's widget XML is found through its receiver entry's meta-data. The
                // parser skips to the first start tag, the provider element, and initialLayout is
                // read from the Android namespace, giving 0 if it is absent.
                AppWidgetManager manager = AppWidgetManager.getInstance(app);
                Class<? extends android.appwidget.AppWidgetProvider> provider = Class.forName(arg).asSubclass(android.appwidget.AppWidgetProvider.class);
                // the layout the provider's widget info starts with, as the launcher reads it
                android.content.res.XmlResourceParser info = app.getPackageManager()
                        .getReceiverInfo(new android.content.ComponentName(app, provider), PackageManager.GET_META_DATA)
                        .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
                while (info.getEventType() != org.xmlpull.v1.XmlPullParser.START_TAG) {
                    info.next();
                }
                int id = shadowOf(manager).createWidget(provider,
                        info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
                // Kept so find, dump and screenshot treat the widget's views like the screen's.
                widget = shadowOf(manager).getViewFor(id);
                System.out.println("-- widget " + id + " placed");
                // as a launcher does, it opens the widget's configuration screen if it names one
                String configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
                if (configure != null) {
                    open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
                }
                break;
            }
            case "sensor": {
                String[] p = arg.split(":");
                SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                // TYPE is the number of a Sensor type constant. When the manager has no default
                // sensor of that type, one is created and added so the event has a sensor to
                // carry.
                Sensor sensor = sm.getDefaultSensor(Integer.parseInt(p[0]));
                if (sensor == null) {
                    sensor = ShadowSensor.newInstance(Integer.parseInt(p[0]));
                    shadowOf(sm).addSensor(sensor);
                }
                String[] vs = p[1].split(",");
                float[] values = new float[vs.length];
                for (int i = 0; i < vs.length; i++) {
                    values[i] = Float.parseFloat(vs[i]);
                }
                // The event goes to the listeners registered on the manager, with the given values
                // and the current nanoTime as timestamp.
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build());
                break;
            }
            case "js":
                js(arg);
                break;
            case "notification": {
                // the user taps the newest notification that shows this text
                List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                // Searches from the newest notification back to the oldest; going past the oldest
                // throws.
                for (int i = all.size() - 1; ; i--) {
                    if (i < 0) {
                        throw new IllegalArgumentException("no notification \"" + arg + "\"");
                    }
                    Notification n = all.get(i);
                    // A notification with its own RemoteViews layout is inflated into a throwaway
                    // frame so its texts can be matched at pass 2. Otherwise title and text are
                    // joined with a space and matched as a substring; a missing one reads "null".
                    View custom = n.contentView == null ? null : n.contentView.apply(app, new android.widget.FrameLayout(app));
                    if ((n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(arg)
                            || custom != null && find(custom, arg, 2) != null) {
                        // Sends the content intent as a tap would; settle follows any activity it
                        // starts.
                        n.contentIntent.send();
                        break;
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * The page's script calls METHOD(ARG1, ARG2...) on the JavaScript interface the app added to
     * the foreground activity's WebView; as on a phone the call comes on the WebView's bridge thread.
     */
    private void js(String arg) throws Exception {
        // METHOD is the text before the first colon. The arguments are split at '|' with limit -1,
        // so trailing empty ones are kept: "m:a|" gives the two string arguments "a" and "".
        String name = arg.contains(":") ? arg.substring(0, arg.indexOf(':')) : arg;
        final Object[] args = arg.contains(":") ? arg.substring(arg.indexOf(':') + 1).split("\\|", -1) : new Object[0];
        // The first WebView found depth-first under the foreground activity's window is used.
        android.webkit.WebView web = webView(top().getWindow().getDecorView());
        if (web == null) {
            throw new IllegalStateException("no web page in front");
        }
        Object bridge = shadowOf(web).getJavascriptInterface(oms.mmc.app.fragment.WebBrowserFragment.JS_INTERFACE_NAME);
        if (bridge == null) {
            throw new IllegalStateException("the web page in front has no JavaScript interface");
        }
        // Uses the first public method with that name, the same argument count and
        // @JavascriptInterface; overloads are told apart only by how many arguments they take.
        for (final java.lang.reflect.Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length
                    && method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                final Object[] result = new Object[1];
                // The call runs on a new thread named JavaBridge while this thread waits in join.
                // An exception thrown by the call becomes the printed result instead of failing
                // the step, and work the method posts to the main looper runs later, in settle.
                Thread thread = new Thread(() -> {
                    try {
                        result[0] = method.invoke(bridge, args);
                    } catch (Exception e) {
                        result[0] = e;
                    }
                }, "JavaBridge");
                thread.start();
                thread.join();
                System.out.println("-- js " + name + (method.getReturnType() == void.class && result[0] == null ? " called" : " returned: " + result[0]));
                return;
            }
        }
        throw new IllegalArgumentException("the page's bridge has no " + name + " taking " + args.length);
    }

    /** A tap on the link (clickable span) of a text that shows the key; false when it has none. */
    private static boolean tapLink(View view, String key) {
        // Only Spanned text can carry ClickableSpans; the first span whose covered text contains
        // the key gets the click.
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof android.text.Spanned)) {
            return false;
        }
        android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
        for (android.text.style.ClickableSpan link : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().contains(key)) {
                link.onClick(view);
                return true;
            }
        }
        return false;
    }

    private static android.webkit.WebView webView(View view) {
        // A depth-first search that returns the first WebView found, or null.
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void open(Intent intent) throws Exception {
        // The intent must name a component, whose class is loaded by name and must be an Activity;
        // setup takes the activity through create, start, postCreate, resume and visible.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // The controller is pushed before setup, so if the activity finishes or starts another one
        // during setup, settle handles it as the top.
        stack.add(controller);
        controller.setup();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper run, follows started activities and drops finished ones, as a phone would. */
    private void settle() throws Exception {
        // At most ten rounds; each round follows one started activity, removes one finishing
        // activity, or ends the loop. This bounds a chain of activities that keep starting or
        // finishing one another.
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                System.out.println("-> started activity: " + describe(next));
                // Only activities of this app are opened, after the current top is paused and
                // stopped; others, such as a browser, are only printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    pause();
                    open(next);
                }
                continue;
            }
            if (top() != null && top().isFinishing()) {
                // The finishing activity is paused, stopped and destroyed. Its result code and
                // intent go to the activity now on top, which is then restarted and resumed.
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause().stop().destroy();
                System.out.println("<- finished: " + done.get().getClass().getName());
                if (!stack.isEmpty()) {
                    Activity caller = stack.get(stack.size() - 1).get();
                    try {
                        // the result goes back to the activity that started this one for a result
                        shadowOf(caller).receiveResult(done.get().getIntent(),
                                shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code: nothing to hand back
                    }
                    stack.get(stack.size() - 1).restart().resume();
                }
                continue;
            }
            break;
        }
        // The process is in front while one of its activities is open, in the background after.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Set again after every step: an app asking ActivityManager sees itself in the foreground
        // while any activity is on the stack, and cached when none is.
        process.importance = stack.isEmpty() ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        Intent service;
        Map<String, Integer> starts = new java.util.LinkedHashMap<>();
        // Drains every service started during the step. Identical descriptions are counted, so
        // three starts print once as "x3", in first-start order, and the last intent for each
        // class is kept for the service step.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            starts.merge(describe(service), 1, Integer::sum);
            if (service.getComponent() != null) {
                startedServices.put(service.getComponent().getClassName(), service);
            }
        }
        for (Map.Entry<String, Integer> start : starts.entrySet()) {
            System.out.println("-> started service: " + start.getKey() + (start.getValue() > 1 ? " x" + start.getValue() : ""));
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            System.out.println("<- stopped service: " + describe(service));
        }
    }

    /** A finger drag across the view (from its edge) in the given direction, through its window. */
    private void drag(View view, String direction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Start and end points are in window coordinates. Right starts 1 px inside the left edge
        // and ends 20% past the right edge, so a 360 px wide view at x 0 drags from 1 to 432. Left
        // is the mirror. Up runs from the bottom edge to the top and any other direction from top
        // to bottom, both at mid-width.
        float x0 = at[0] + view.getWidth() / 2f;
        float y0 = at[1] + view.getHeight() / 2f;
        float x1 = x0;
        float y1 = y0;
        switch (direction) {
            case "right": x0 = at[0] + 1; x1 = at[0] + view.getWidth() * 1.2f; break;
            case "left": x0 = at[0] + view.getWidth() - 1; x1 = at[0] - view.getWidth() * 0.2f; break;
            case "up": y0 = at[1] + view.getHeight() - 1; y1 = at[1] + 1; break;
            default: y0 = at[1] + 1; y1 = at[1] + view.getHeight() - 1; break;
        }
        // The events go through the root view so parents can intercept the gesture as they would a
        // finger: one DOWN, ten evenly spaced MOVEs 10 ms apart, then UP at 110 ms.
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void pause() {
        // Called before another activity opens over the current top.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
    }

    private String describe(Intent intent) {
        // The class name, with the action in brackets when there is one, if the intent names a
        // component; otherwise the intent's own string.
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                + (intent.getAction() != null ? " (" + intent.getAction() + ")" : "") : String.valueOf(intent);
    }

    private void report(String step) throws Exception {
        Activity top = top();
        System.out.println("-- foreground: " + (top == null ? "(none)" : top.getClass().getName()));
        if (top != null) {
            // The foreground activity comes first, then the widget, showing dialogs, the popup,
            // new toasts, files, notifications and any pending permission request.
            dump(top.getWindow().getDecorView(), "   ");
        }
        if (widget != null) {
            System.out.println("-- widget:");
            dump(widget, "   ");
        }
        for (Dialog dialog : shownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog " + dialog.getClass().getName() + ":");
                dump(dialog.getWindow().getDecorView(), "   ");
            }
        }
        if (popup() != null) {
            System.out.println("-- popup:");
            dump(popup(), "   ");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Remembered so the next report starts after these toasts.
        toastsSeen = toasts.size();
        // the files the app wrote to the phone's storage in this step
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(android.os.Environment.getExternalStorageDirectory().toPath())) {
            // Walks the whole external storage directory every step; a file is listed only when
            // its path and modification time are new together.
            files.filter(f -> f.toFile().isFile() && filesSeen.add(f + "@" + f.toFile().lastModified()))
                    .forEach(f -> System.out.println("-- file written: " + f + " (" + f.toFile().length() + " bytes)"));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // add returns false for a notification object that an earlier report already printed.
            if (!notificationsSeen.add(n)) {
                continue;
            }
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            // A notification without a title but with its own layout has that layout inflated and
            // dumped; any other prints title and text, either of which may show as null.
            if (title == null && n.contentView != null) {
                // A notification with its own layout: the texts it shows.
                System.out.println("-- notification:");
                dump(n.contentView.apply(app, new android.widget.FrameLayout(app)), "   ");
            } else {
                System.out.println("-- notification: " + title + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        // Compared by identity with the request the permission step answered, so an unanswered
        // request is listed in every report until it is answered.
        if (request != null && request != answered) {
            System.out.println("-- permission request: " + String.join(", ", request.requestedPermissions));
        }
        screenshot(top, step);
    }

    private void dump(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // A view gets a line only when it has an id name, a non-empty text or content description,
        // or is a WebView. Children are indented two more spaces only under a printed line, so
        // wrappers that show nothing add no depth.
        if (id != null || (text != null && text.length() > 0) || view instanceof android.webkit.WebView) {
            line.append(indent).append(view.getClass().getSimpleName());
            if (id != null) {
                line.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (view instanceof android.webkit.WebView) {
                line.append(" url=").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + (line.length() > 0 ? "  " : ""));
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // Ids that are not resource entries make getResourceEntryName throw and are treated as
            // having no name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The dialogs shown so far, each once (a dialog shown again is listed again by the host). */
    private static Set<Dialog> shownDialogs() {
        // The host lists a dialog once for every time it is shown; the linked set keeps each
        // dialog once, at the position of its first show.
        return new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs());
    }

    /** The content of the popup window shown last, while it shows. */
    private View popup() {
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Null when no popup was shown or the latest one has been dismissed.
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** A visible view whose text, content description or id name is the given one. */
    private View find(String key) {
        // Roots are searched in this order: the popup, then showing dialogs with the last one
        // listed first, then the foreground activity, then the widget.
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : shownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        if (popup() != null) {
            roots.add(0, popup());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        if (widget != null) {
            roots.add(widget);
        }
        // Exact text or id first, then a clickable view containing the text, then any view.
        for (int pass = 0; pass < 3; pass++) {
            // Each pass tries every root before the next pass begins, so an exact match in the
            // activity wins over a partial match in a dialog.
            for (View root : roots) {
                View found = find(root, key, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new IllegalArgumentException("no visible view \"" + key + "\"");
    }

    private View withId(View view, String id) {
        // Depth-first: the view itself is checked first, then its children in order.
        if (id.equals(idName(view))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withId(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String key, int pass) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Children are searched before the view itself, so the deepest matching view wins, for
        // example a TextView rather than the layout around it.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        String s = text == null ? "" : text.toString();
        // An id name matches at every pass. At passes 1 and 2 the text must be non-empty and
        // contain the key, and at pass 1 the view itself must also be clickable.
        boolean match = key.equals(idName(view)) || (pass == 0 ? s.equals(key)
                : s.contains(key) && !s.isEmpty() && (pass == 2 || view.isClickable()));
        if (!match) {
            return null;
        }
        View clickable = view;
        // The match is returned as its nearest clickable ancestor when there is one, so a click
        // lands on the row or button that handles it; otherwise the view itself is returned.
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        return clickable.isClickable() ? clickable : view;
    }

    private void screenshot(Activity top, String step) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        View decor = top == null ? null : top.getWindow().getDecorView();
        // Falls back to 720 by 1280 when no activity is shown or its window has not been laid out
        // yet.
        int w = decor != null && decor.getWidth() > 0 ? decor.getWidth() : 720;
        int h = decor != null && decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (decor != null) {
            decor.draw(canvas);
        }
        for (Dialog dialog : shownDialogs()) {
            if (dialog.isShowing()) {
                View d = dialog.getWindow().getDecorView();
                // Each showing dialog dims everything drawn so far with translucent black and is
                // then drawn centred, pinned to the top-left edge when it is larger than the
                // screen.
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate(Math.max(0, (w - d.getWidth()) / 2f), Math.max(0, (h - d.getHeight()) / 2f));
                d.draw(canvas);
                canvas.restore();
            }
        }
        if (widget != null) {
            // the placed widget, drawn over the screen's upper third as on the home screen
            widget.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h / 3, View.MeasureSpec.EXACTLY));
            widget.layout(0, 0, w, h / 3);
            canvas.clipRect(0, 0, w, h / 3);
            canvas.drawColor(0xFF455A64);
            widget.draw(canvas);
        }
        // The file name is the two-digit step number and the step text with each run of other
        // characters replaced by '_'; for step 3 "click:OK now" this gives 03-click_OK_now.png.
        File png = new File(dir, String.format("%02d-%s.png", stepNo, step.replaceAll("[^A-Za-z0-9_.-]+", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- screen: " + png.getPath());
    }
}
