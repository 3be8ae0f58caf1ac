/*
 * Gives one shared instance that hands out cross-module service providers looked up through
 * ARouter by route path. Each getter resolves its provider the first time it is called, casts it
 * to the expected interface and caches it in a field, so later calls return the same object.
 * AlcmessageRouter and AlmanacModuleFacade check ModuleRegistry for the same path first, so their
 * callers reach a getter only after the module has registered.
 */
package com.velviria.almanac;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.modelnterface.module.alcmessage.AlcMessageProvider;
import com.velviria.almanac.modelnterface.module.almanac.api.AlmanacActivityProvider;
import com.velviria.almanac.modelnterface.module.almanac.AlmanacCodeProvider;
import com.velviria.almanac.modelnterface.module.activity.ActivityClassProvider;
import com.velviria.almanac.modelnterface.module.launcher.ModuleLauncherProvider;
import com.velviria.almanac.modelnterface.module.calendar.CalendarProvider;
import com.velviria.almanac.modelnterface.module.note.CalendarNoteProvider;
import com.velviria.almanac.modelnterface.module.provider2.ModuleProvider;
import com.velviria.almanac.modelnterface.module.setting.SettingsProvider;
import com.velviria.almanac.modelnterface.module.weather.api.WeatherProvider;

/**
 * 组件化时可与ModuleRegistry结合使用解耦组件
 */
public class ServiceLocator {

    /**
     * The JVM initializes this holder class once, when getInstance first touches it, so the single
     * ServiceLocator is created lazily on first use and never earlier.
     */
    private static class InstanceHolder {
        private static final ServiceLocator INSTANCE = new ServiceLocator();
    }


    public static ServiceLocator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each field caches the provider for one route path and is filled by its matching getter on
     * first call.
     */
    private ModuleLauncherProvider baseService;
    private WeatherProvider weatherService;
    private AlmanacActivityProvider mainService;
    private AlmanacCodeProvider almanacService;
    private CalendarProvider calendarService;
    private CalendarNoteProvider noteService;
    private SettingsProvider userService;
    private ModuleProvider appService;
    private AlcMessageProvider alcmessageService;
    private ActivityClassProvider widgetService;

    private ServiceLocator() {
        ARouter.getInstance().inject(this);
    }

    public ModuleLauncherProvider getBaseService() {
        // The lookup runs only while the field is null: if navigation returns null the field stays
        // null and the next call looks up again, and a route that resolves to another type fails
        // with ClassCastException at the cast.
        if (baseService == null) {
            baseService = (ModuleLauncherProvider) ARouter.getInstance().build("/base/service/name").navigation();
        }

        return baseService;
    }

    public SettingsProvider getUserService() {
        if (userService == null) {
            // Same lazy lookup-and-cache pattern as getBaseService, keyed by this getter's own
            // route path.
            userService = (SettingsProvider) ARouter.getInstance().build("/user/service/main").navigation();
        }

        return userService;
    }

    public AlmanacActivityProvider getMainService() {
        if (mainService == null) {
            mainService = (AlmanacActivityProvider) ARouter.getInstance().build("/main/service/main").navigation();
        }

        return mainService;
    }

    public WeatherProvider getWeatherService() {

        if (weatherService == null) {
            weatherService = (WeatherProvider) ARouter.getInstance().build("/weather/service/main").navigation();
        }

        return weatherService;
    }

    public ActivityClassProvider getWidgetService() {

        if (widgetService == null) {
            widgetService = (ActivityClassProvider) ARouter.getInstance().build("/widget/module/main").navigation();
        }

        return widgetService;
    }

    public AlmanacCodeProvider getAlmanacService() {

        if (almanacService == null) {
            // This path is the same key AlmanacModuleFacade checks in ModuleRegistry before
            // calling this getter.
            almanacService = (AlmanacCodeProvider) ARouter.getInstance().build("/almanac/service/main").navigation();
        }

        return almanacService;
    }

    public CalendarProvider getCalendarService() {

        if (calendarService == null) {
            calendarService = (CalendarProvider) ARouter.getInstance().build("/calendar/service/main").navigation();
        }

        return calendarService;
    }

    public CalendarNoteProvider getNoteService() {

        if (noteService == null) {
            noteService = (CalendarNoteProvider) ARouter.getInstance().build("/note/service/main").navigation();
        }

        return noteService;
    }

    public ModuleProvider getAppService() {

        if (appService == null) {
            appService = (ModuleProvider) ARouter.getInstance().build("/cn/app/service/main").navigation();
        }

        return appService;
    }

    public AlcMessageProvider getAlcmessageService() {

        if (alcmessageService == null) {
            // This path is the same key AlcmessageRouter checks in ModuleRegistry before calling
            // this getter.
            alcmessageService = (AlcMessageProvider) ARouter.getInstance().build("/alcmessage/service/main").navigation();
        }

        return alcmessageService;
    }

}
