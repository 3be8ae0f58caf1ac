/*
 * Implements AlmanacActivityProvider under a route path. It names HomeActivity and SplashActivity
 * as the primary and secondary classes, forwards date navigation to a running HomeActivity, and
 * opens the privacy web page with an index chosen by the caller's flag.
 */
package com.velviria.almanac.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.main.activity.PrivacyWebActivity;
import com.velviria.almanac.modelnterface.module.almanac.api.AlmanacActivityProvider;

import java.util.Calendar;

@Route(path = "/main/service/main")
public class MainServiceImpl implements AlmanacActivityProvider {
    @Override
    public void openDate(Activity activity, Calendar calendar) {
        // Any other activity is ignored, so the call does nothing unless the caller is the home
        // screen.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).goToDate(calendar);
        }
    }

    @Override
    public Class<?> getPrimaryClass() {
        return HomeActivity.class;
    }

    @Override
    public Class<?> getSecondaryClass() {
        return SplashActivity.class;
    }

    @Override
    public void openPage(Activity activity, boolean isStartClass) {
        Intent in = new Intent(activity, PrivacyWebActivity.class);
        int index = isStartClass ? 1 : 2;
        in.putExtra("index", index);
        activity.startActivity(in);

    }

    @Override
    public void init(Context context) {

    }
}
