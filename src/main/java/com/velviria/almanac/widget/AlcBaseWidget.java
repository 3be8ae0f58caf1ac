/*
 * Common widget provider. A click broadcast opens the calendar detail screen, and two custom
 * update broadcasts refresh every placed instance when shouldUpdate allows it. Each refresh ends
 * in buildRemoteViews and updateAppWidget for each id. Subclasses supply the views, the component
 * name, and the analytics event ids sent when the first instance is added or the last one is
 * removed.
 */
package com.velviria.almanac.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.widget.helper.ReceiverEnabler;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

/**
 * 功能说明: Widget公共的，生命周期事件监听
 */
public abstract class AlcBaseWidget extends AppWidgetProvider implements CommonData {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base call dispatches the standard widget broadcasts to onUpdate, onEnabled and the
        // others before the custom actions below are checked.
        super.onReceive(context, intent);

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("oms.mmc.app.almanac.ClickWidget".equals(action)) {
            Intent toWebIntent = new Intent(context, AlmanacPageProvider.getCalendarDetailClass());
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
            // closes any activities above an existing instance of that screen.
            toWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toWebIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(toWebIntent);
        } else if ("com.velviria.action.ACTION_UPDATE_IN_TIMES".equals(action) || "oms.mmc.almanac.ACTION_WETH_UPDATE".equals(action)) {
            if (shouldUpdate(context, intent)) {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = getComponentName(context);
                LogUtil.e("[widget] onReceive, componentName= " + componentName);
                int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);//这样才能更新多个小组件
                onUpdate(context, widgetManager, appWidgetIds);
            }
        }
    }

    /**
     * The default lets every update broadcast through; AlcBaseDayWidget overrides it to allow one
     * refresh a day.
     */
    protected boolean shouldUpdate(Context context, Intent intent) {
        return true;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance of this provider is added, turning the receivers on before
        // the event is reported.
        ReceiverEnabler.enableReceivers(context);

        LogUtil.e("[widget] onEnabled(), " + getComponentName(context));
        MobclickAgent.onEvent(context, getEnabledEventId());
    }

    protected abstract String getEnabledEventId();

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed; it only logs and reports the event.
        super.onDisabled(context);
        LogUtil.e("[widget] onDisabled(), " + getComponentName(context));
        MobclickAgent.onEvent(context, getDisabledEventId());
    }

    protected abstract String getDisabledEventId();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {
        super.onUpdate(context, widgetManager, appWidgetIds);

        int count = appWidgetIds.length;
        // An empty id array returns without building any views.
        if (count <= 0) {
            return;
        }
        for (int id : appWidgetIds) {
            LogUtil.e("[widget] update widget =>> " + getComponentName(context));
            // getAppWidgetOptions exists only from API 16, hence the runtime check and the
            // TargetApi annotation; the current options are passed on so that
            // onAppWidgetOptionsChanged rebuilds this one id.
            if (DeviceIdUtil.isJellyBeanOrAbove()) {
                Bundle oldOptions = widgetManager.getAppWidgetOptions(id);
                onAppWidgetOptionsChanged(context, widgetManager, id, oldOptions);
            } else {
                RemoteViews remote = buildRemoteViews(context);
                // On older systems, a single RemoteViews is pushed to the whole id array.
                widgetManager.updateAppWidget(appWidgetIds, remote);
            }
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        LogUtil.e("[widget] onAppWidgetOptionsChanged update widget =>> " + getComponentName(context));
        // The views are rebuilt from scratch and newOptions is not read, so a size change only
        // triggers a redraw.
        RemoteViews remote = buildRemoteViews(context);
        appWidgetManager.updateAppWidget(appWidgetId, remote);
    }

    public abstract RemoteViews buildRemoteViews(Context context);

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Does not call the base method; it only logs how many ids the manager still reports for
        // this provider.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = getComponentName(context);
        int[] appWidgetIdss = widgetManager.getAppWidgetIds(componentName);
        LogUtil.e("[widget] onDeleted=>> id= " + appWidgetIdss.length + ", componentName= " + componentName);
    }

    public abstract ComponentName getComponentName(Context context);

    /*------------------------------ 以下为方便处理 Widget 的常用方法-----------------------------------------*/

    protected int getResourceId(Context context, String type, String name) {
        // Resolves a resource by name at runtime in the app's package, giving 0 when none matches;
        // getIdResource(context, "title") yields R.id.title.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    protected int getIdResource(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    //以下是为了方便使用
    protected String getString(Context context, int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

    protected String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }


}
