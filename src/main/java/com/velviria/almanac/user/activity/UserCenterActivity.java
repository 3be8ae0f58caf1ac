/*
 * Hosts the user centre fragment on its own page. The base activity's title bar is hidden, and
 * UserCenterFragment.newInstance receives true.
 */
package com.velviria.almanac.user.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.task.UserCenterFragment;

/**
 * 个人中心页：the user centre on a page of its own (the perpetual calendar's header and pushes
 * open it), with its back button.
 */
@Route(path = "/user/act/main")
public class UserCenterActivity extends AlcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(false);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one. Replacing it again would throw away the restored
        // fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.home, UserCenterFragment.newInstance(true)).commit();
        }
    }
}
