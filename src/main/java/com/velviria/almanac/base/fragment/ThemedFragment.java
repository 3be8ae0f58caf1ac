/*
 * Passes the lock flag that LockSettings reads for the host activity to setLockEnabled, then runs
 * BaseLogFragment's onCreate.
 */
package com.velviria.almanac.base.fragment;

import android.os.Bundle;

import com.velviria.almanac.util.system.LockSettings;

/**
 * 应用内基本的fragment
 */
public abstract class ThemedFragment extends BaseLogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLockEnabled(LockSettings.isLockEnabled(getActivity()));
        super.onCreate(savedInstanceState);
    }

}
