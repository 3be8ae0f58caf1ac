/*
 * Singleton list of open lock-screen activities, with a lookup by exact class.
 */
package oms.mmc.push.lock.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前打开的锁屏界面
 */
public class ScreenLockActivityManager {

    private static final ScreenLockActivityManager INSTANCE = new ScreenLockActivityManager();

    /**
     * Kept in the order activities were added, so the end of the list holds the newest. Duplicates
     * are allowed, and removeActivity drops the first equal entry.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static ScreenLockActivityManager getActivityManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 最近打开的、类恰好为 clazz 的界面；没有时为 null
     */
    public static Activity getActivity(Class<?> clazz) {
        List<Activity> activities = INSTANCE.mActivities;
        // Scans from the end so the newest match is returned. Comparing getClass with == means
        // subclasses of clazz never match.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                return activities.get(i);
            }
        }
        return null;
    }
}
