/*
 * Full-screen host for the calendar. It hides the action bar and places the calendar fragment,
 * built for the current time with card type -1, into the base layout's home container. Bridge
 * callbacks are ignored.
 */
package com.velviria.almanac.perpetualcalendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.calendar.CalendarFragmentProvider;

import java.util.Calendar;

import oms.mmc.listener.BridgeListener;

@Route(path = "/calendar/activity/main")
public class WanNianLiActivity extends AppCompatActivity implements BridgeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velviria.almanac.base.R.layout.alc_activity_base);
        getSupportActionBar().hide();

        Fragment f = CalendarFragmentProvider.createCalendarFragment(Calendar.getInstance().getTimeInMillis(), -1);
        // replace swaps out any fragment already in the container, such as one restored on
        // recreation, instead of stacking another.
        getSupportFragmentManager().beginTransaction().replace(com.velviria.almanac.base.R.id.home, f).commit();

    }

    @Override
    public void onCallback(int requestCode, View view, Object result) {

    }
}
