package com.velviria.almanac.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;

import oms.mmc.util.VersionUtil;

/**
 * 关于我们: the app's name and version (settings → 关于我们).
 */
@Route(path = "/setting/act/about")
public class SettingAboutActivity extends AlcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitleRes(R.string.alc_title_about);
        TextView about = new TextView(this);
        about.setId(android.R.id.text1);
        about.setGravity(Gravity.CENTER);
        about.setText(VersionUtil.getAppName(this) + "\n" + getString(R.string.alc_version_name, VersionUtil.getVersionName(this)));
        setContentView(about);
    }
}
