/*
 * Returns the default EventBus after making sure it was built once with method verification
 * skipped for the listed base classes. The constructor runs only for this side effect, and
 * double-checked locking on the volatile field lets the first caller install the bus exactly once.
 */
package com.velviria.almanac.thirdlibrary;

import de.greenrobot.event.EventBus;

import oms.mmc.app.BaseActionBarActivity;
import oms.mmc.app.BaseActivity;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.app.fragment.BaseFragmentActivity;

public class EventBusConfig {
    private static volatile EventBusConfig instance;

    // Installs the configured default bus once, skipping method checks for the base classes
    private EventBusConfig(){
        EventBus.builder().skipMethodVerificationFor(BaseFragment.class).skipMethodVerificationFor(BaseActionBarActivity.class).skipMethodVerificationFor(BaseActivity.class)
        .skipMethodVerificationFor(BaseFragmentActivity.class).installDefaultEventBus();
    }

    public static EventBus getEventBus(){
        if (instance==null){
            synchronized (EventBusConfig.class){
                if (instance==null){
                    instance=new EventBusConfig();
                }
            }
        }
        return EventBus.getDefault();
    }
}
