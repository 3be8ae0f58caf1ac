// Engine class (almanac core): context-based solar-term helpers used by the notes module; the astronomy is com.velviria.alg.lunar.Lunar's.
package oms.mmc.numerology;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.R;

/**
 * Static helpers only, delegating the astronomy and reading term names from app resources.
 */
public final class Lunar {

    private Lunar() {
    }

    /** Term index 0-23 from Xiaohan; see com.velviria.alg.lunar.Lunar#getSolarTermCalendar. */
    public static Calendar getSolarTermCalendar(int year, int index) {
        // Returns the delegated class's result unchanged.
        return com.velviria.alg.lunar.Lunar.getSolarTermCalendar(year, index);
    }

    /** Localized term name from the oms_mmc_jieqi array (24 entries from Xiaohan). */
    public static String getJieQiString(Context context, int index) {
        // Loads the whole array on each call; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.oms_mmc_jieqi)[index];
    }
}
