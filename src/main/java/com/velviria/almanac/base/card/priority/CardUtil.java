/*
 * Offers static enter and exit hooks that take an Activity; both have empty bodies, so calling
 * them has no effect.
 */
package com.velviria.almanac.base.card.priority;

import android.app.Activity;

public class CardUtil {

    public static void trackEnter(Activity act) {
    }

    public static void trackExit(Activity act) {
    }
}
