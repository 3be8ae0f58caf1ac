/*
 * Maps a Gregorian month and day to a zodiac index, and an index to a drawable id looked up by
 * name.
 */
package com.velviria.almanac.liteversion.widget;

import android.content.Context;

/**
 * 公历月日对应的星座序号：0 白羊座 … 11 双鱼座。
 */
public final class ConstellationUtils {

    /** 每个星座的起始日，从 1 月（摩羯座之后的水瓶座）起。 */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private ConstellationUtils() {
    }

    /**
     * @param month 1-12
     */
    public static int getConstellationIndex(int month, int day) {
        // 1 月 20 日起为水瓶座（序号 10），之前仍是摩羯座（序号 9）
        int index = (month + 9) % 12;
        // For March 10, index is (3+9)%12 = 0, but 10 is before START_DAYS[2] = 21, so it steps
        // back to (0+11)%12 = 11. A month outside 1 to 12 throws on the array lookup.
        return day >= START_DAYS[month - 1] ? index : (index + 11) % 12;
    }

    public static int getConstellationDrawableId(Context context, int index) {
        // getIdentifier returns 0 when no drawable named alc_constellation_ plus the index exists.
        return context.getResources().getIdentifier("alc_constellation_" + index, "drawable",
                context.getPackageName());
    }
}
