/*
 * Implements a routed module-launcher provider. Its launch call starts the lunar remind service,
 * and its title and description calls supply a sign-in page URL and label. The URL carries a
 * device id, the version name, the package name and, for logged-in users, a token, and building it
 * also records a sign-in event. Init and flag-based launch do nothing.
 */
package com.velviria.almanac.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.base.service.LunarRemindService;
import com.velviria.almanac.modelnterface.module.launcher.ModuleLauncherProvider;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.base.service.AlcDowloadApkService;
import com.velviria.core.utdid.UtdidProvider;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.util.VersionUtil;

@Route(path = "/base/service/name")
public class BaseServiceImpl implements ModuleLauncherProvider {


    @Override
    public void init(Context context) {

    }


    @Override
    public void launch(Context context) {
        try {
            // Any exception from starting the service is caught and logged, so launch never throws
            // to its caller.
            KeyboardUtil.startService(context, new Intent(context, LunarRemindService.class));
        } catch (Exception e) {
            LogUtil.error("启动服务 LunarRemindService 失败" + e.getMessage());
        }
    }



    @Override
    public void launchWithFlag(Context context, boolean flag) {

    }

    @Override
    public Class getActivityClass() {
        return AlcDowloadApkService.class;
    }

    @Override
    public String getTitle(Context context) {
        EventTracker.onCardSignIn(context);

        final String testId = UtdidProvider.getUtdid(context);
        // On API 23 and above the dt value comes from DeviceIdUtil. Below that it is the utdid,
        // which is fetched on every call either way.
        String url = String.format(
                "https://uc.calendar-platform.example/credits/duiba/signin?dt=%s&v=%s&id=%s",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? DeviceIdUtil.getDeviceId(context) : testId,
                VersionUtil.getVersionName(context), context.getPackageName());
        // The token is added only for logged-in users, and its value is the user id.
        if (UserInfoProvider.isLoggedIn(context)) {
            url += "&token=" + UserInfoProvider.getUserId(context);
        }
        return url;
    }


    @Override
    public String getDescription(Context context) {


        return context.getString(R.string.alc_home_qiandao);
    }


}
