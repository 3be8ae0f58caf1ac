/*
 * Shows the almanac home fragment in an activity with the action bar hidden, taking the fragment
 * from AlmanacModuleFacade with the current time. It implements BridgeListener because
 * AlmanacHomeFragment casts its host to that type on attach, though bridge events are ignored
 * here. Activity results are forwarded to the hosted fragments.
 */
package com.velviria.almanac.almanac;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.route.AlmanacModuleFacade;

import java.util.Calendar;

import oms.mmc.listener.BridgeListener;

@Route(path = "/almanac/activity/huangli_new")
public class HuangliActivity extends AppCompatActivity implements BridgeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velviria.almanac.base.R.layout.alc_activity_base);
        getSupportActionBar().hide();

        // 通过黄历模块入口创建fragment并替换
        Fragment fragment = AlmanacModuleFacade.getFragment(
                Calendar.getInstance().getTimeInMillis(), 0, 0, 1);

        getSupportFragmentManager().beginTransaction()
                .replace(com.velviria.almanac.base.R.id.home, fragment).commit();
    }

    /** Screens the page opened for a result (the card manager, 600) answer the page's fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library puts a fragment's index in the upper 16 bits of request codes that a
        // fragment starts, and super already routes those. Only codes with zero upper bits,
        // started by the activity itself, are sent here to every fragment.
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBridgeEvent(int what, View view, Object dataAndEvent) {

    }
}
