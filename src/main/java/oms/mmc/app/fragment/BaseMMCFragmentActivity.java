/*
 * Offers the same fragment helpers as BaseFragmentActivity on the BaseMMCActionBarActivity base,
 * with getHostActivity returning the activity itself.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import oms.mmc.app.BaseMMCActionBarActivity;

public class BaseMMCFragmentActivity extends BaseMMCActionBarActivity {

    public Activity getHostActivity() {
        return this;
    }

    /** Puts the fragment into the container, replacing what the container held. */
    public void addFragment(int containerId, Fragment fragment) {
        // Replace removes whatever fragments the container held; commitAllowingStateLoss still
        // commits after state is saved.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
