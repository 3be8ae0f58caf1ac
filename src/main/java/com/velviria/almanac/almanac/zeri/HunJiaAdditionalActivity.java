/*
 * Shows HunjiaAdditionFragment under a fixed action-bar title. The launching intent's extras are
 * passed straight to the fragment's factory, and the fragment is placed in the R.id.home
 * container.
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.detail.HunjiaAdditionFragment;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;

@Route(path = "/almanac/activity/huangjiaaddition")
public class HunJiaAdditionalActivity extends AlcBaseAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitleRes(R.string.alc_zeri_title_hunjia_addational);
        FragmentManager supportFragmentManager =
                getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        HunjiaAdditionFragment fragment = HunjiaAdditionFragment.newInstance(getIntent().getExtras());
        // commitAllowingStateLoss lets the replace go through even after state is saved, though it
        // may then be lost on restore.
        transaction.replace(R.id.home, fragment).commitAllowingStateLoss();
    }
}
