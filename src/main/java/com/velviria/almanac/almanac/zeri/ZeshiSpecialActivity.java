/*
 * Shows the detail screen for one ZeriType by reading the type and a timestamp from the launching
 * intent, building a ZeriDetailFragment2 from them and placing it in the R.id.home container. It
 * also records a habit tag, an operation and a mission through the collect and mission managers.
 * The share menu item is passed on to the fragment's share method, so the menu relies on onCreate
 * having created the fragment.
 */
package com.velviria.almanac.almanac.zeri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.detail.ZeriDetailFragment2;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;

@Route(path = "/almanac/activity/zeshispecial")
public class ZeshiSpecialActivity extends AlcBaseActivity {
    private ZeriDetailFragment2 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        // The "ext_data" extra must hold a ZeriType, because its name fields are read below to
        // build the habit tag.
        ZeriType zeriType = (ZeriType) intent.getSerializableExtra("ext_data");
        // A missing "ext_data_2" extra falls back to the current time, so the fragment then opens
        // on the present moment.
        long timestamp = intent.getLongExtra("ext_data_2", System.currentTimeMillis());

        fragment = ZeriDetailFragment2.newInstance(zeriType, timestamp);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.home, fragment);
        t.commit();

        // The tag is shownName when it is non-empty and name otherwise; for example, an empty
        // shownName with name "X" records "X".
        HabitCollectManager.getInstance().addTag(getActivity(), TextUtils.isEmpty(zeriType.shownName) ?
                zeriType.name : zeriType.shownName);
        HabitCollectManager.getInstance().addOperate(getActivity(), "bs");
        MissionManager.getInstance(getActivity()).completeMission(12);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here, and every other item goes to the base class.
        if (item.getItemId() == R.id.alc_menu_share) {
            fragment.share();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
