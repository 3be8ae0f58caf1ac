/*
 * Hosts ZeriShareFragment and passes it the launching Intent's extras unchanged.
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.detail.ZeriShareFragment;
import com.velviria.almanac.base.activity.AlcBaseActivity;

/**
 * 择日分享页：ZeriShareFragment 读取打开时带来的 extras
 */
@Route(path = "/almanac/activity/zerishare")
public class ZeriShareActivity extends AlcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, including after recreation, so any fragment restored in
        // R.id.home is replaced by a new one built from the same extras.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home, ZeriShareFragment.newInstance(getIntent().getExtras()))
                .commit();
    }
}
