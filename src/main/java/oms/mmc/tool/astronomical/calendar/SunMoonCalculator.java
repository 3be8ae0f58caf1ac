// Engine class (almanac core): rise, set and transit times of the Sun and Moon for a place and day.
package oms.mmc.tool.astronomical.calendar;

import java.util.Locale;

/**
 * Low-precision positions (Sun: mean elements with equation of centre; Moon: the main periodic
 * terms of the Astronomical Almanac's low-precision formula), sampled every five minutes over the
 * local day with linear interpolation of each crossing. Good to a few minutes.
 */
public final class SunMoonCalculator {

    /**
     * One sample step is five minutes as a fraction of a day. A step index times five gives
     * minutes after local midnight, so 288 steps make 24 hours.
     */
    private static final double STEP = 5.0 / 1440;
    private static final String NONE = "--:--";

    private SunMoonCalculator() {
    }

    /**
     * month is 0-based like Calendar.MONTH; longitude east and latitude north in degrees;
     * timeZone in hours east of UTC (a value outside -12..14 is replaced by longitude / 15).
     */
    public static LunarInfoList calculate(int year, int month, int day, double longitude, double latitude, int timeZone) {
        // Math.round gives the nearest whole hour: timeZone 99 with longitude 121.5 gives 8.1, so
        // zone 8; longitude -74 gives -4.93, so -5.
        double zone = timeZone >= -12 && timeZone <= 14 ? timeZone : Math.round(longitude / 15);
        int m = month + 1;
        // Integer arithmetic for the Julian day number counts January and February as months of
        // the previous year. For 2000-01-01 (month 0): a = 1, y = 6799, mm = 10, and the sum is
        // 2451545. Subtracting 0.5 gives midnight UT, and zone / 24 moves it to local midnight,
        // 2451544.1667 for zone 8.
        int a = (14 - m) / 12;
        int y = year + 4800 - a;
        int mm = m + 12 * a - 3;
        double jd0 = day + (153 * mm + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045 - 0.5 - zone / 24;

        // Each pair holds {upward, downward} crossing in fractional steps, with -1 meaning not
        // found; dusk's index 0 is dawn.
        double[] sunRise = {-1, -1};
        double[] dusk = {-1, -1};
        double[] moonRise = {-1, -1};
        double sunTransit = -1;
        double moonTransit = -1;
        // The first sample only primes prev.
        double[] prev = null;
        // 289 samples include both midnights, so a crossing in the last five minutes of the day is
        // still bracketed.
        for (int i = 0; i <= 288; i++) {
            double jd = jd0 + i * STEP;
            double[] now = sample(jd, longitude, latitude);
            if (prev != null) {
                // The Sun's rise/set threshold is -0.8333 degrees and its civil twilight threshold
                // is -6 degrees.
                crossing(prev, now, 0, -0.8333, i, sunRise);
                crossing(prev, now, 0, -6, i, dusk);
                // The Moon's threshold depends on its parallax. The current sample's value is used
                // for both ends of the step.
                crossing(prev, now, 2, now[4], i, moonRise);
                // A transit is the hour angle passing from negative to non-negative, and the < 90
                // test accepts only a small step through 0. Unlike rise and set, a later passage
                // overwrites an earlier one.
                if (prev[1] < 0 && now[1] >= 0 && now[1] - prev[1] < 90) {
                    // Linear interpolation: prev -0.5 and now 0.75 at i = 145 give 144 + 0.4 =
                    // 144.4 steps, shown as 12:02.
                    sunTransit = i - 1 + -prev[1] / (now[1] - prev[1]);
                }
                if (prev[3] < 0 && now[3] >= 0 && now[3] - prev[3] < 90) {
                    moonTransit = i - 1 + -prev[3] / (now[3] - prev[3]);
                }
            }
            prev = now;
        }
        LunarInfoList info = new LunarInfoList();
        info.sunrise = clock(sunRise[0]);
        info.sunset = clock(sunRise[1]);
        info.solarNoon = clock(sunTransit);
        info.dawn = clock(dusk[0]);
        info.dusk = clock(dusk[1]);
        info.dayLength = length(sunRise[0], sunRise[1]);
        info.twilightLength = length(dusk[0], dusk[1]);
        info.moonrise = clock(moonRise[0]);
        info.moonset = clock(moonRise[1]);
        info.moonTransit = clock(moonTransit);
        return info;
    }

    /** {sun altitude, sun hour angle, moon altitude, moon hour angle, moon horizon altitude}, degrees. */
    private static double[] sample(double jd, double longitude, double latitude) {
        // n is days since the J2000.0 epoch (JD 2451545.0) and t is Julian centuries from it;
        // every series below is linear in these.
        double n = jd - 2451545.0;
        double t = n / 36525;
        double eps = Math.toRadians(23.439 - 0.0000004 * n);
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        double sunLon = Math.toRadians(280.460 + 0.9856474 * n + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));

        double moonLon = 218.32 + 481267.881 * t + 6.29 * sin(135.0 + 477198.87 * t) - 1.27 * sin(259.3 - 413335.36 * t)
                + 0.66 * sin(235.7 + 890534.22 * t) + 0.21 * sin(269.9 + 954397.74 * t)
                - 0.19 * sin(357.5 + 35999.05 * t) - 0.11 * sin(186.5 + 966404.03 * t);
        double moonLat = 5.13 * sin(93.3 + 483202.02 * t) + 0.28 * sin(228.2 + 960400.89 * t)
                - 0.28 * sin(318.3 + 6003.15 * t) - 0.17 * sin(217.6 - 407332.21 * t);
        double parallax = 0.9508 + 0.0518 * cos(135.0 + 477198.87 * t) + 0.0095 * cos(259.3 - 413335.36 * t)
                + 0.0078 * cos(235.7 + 890534.22 * t) + 0.0028 * cos(269.9 + 954397.74 * t);

        // Greenwich mean sidereal time in degrees plus east longitude gives local sidereal time,
        // left unwrapped here; horizontal wraps the resulting hour angle.
        double lst = 280.46061837 + 360.98564736629 * n + longitude;
        double[] sun = horizontal(sunLon, 0, eps, lst, latitude);
        double[] moon = horizontal(Math.toRadians(moonLon), Math.toRadians(moonLat), eps, lst, latitude);
        // The last entry is the Moon's rise/set altitude, which varies with its parallax.
        return new double[]{sun[0], sun[1], moon[0], moon[1], 0.7275 * parallax - 0.5667};
    }

    /** Ecliptic longitude/latitude (radians) to {altitude, hour angle in -180..180}, degrees. */
    private static double[] horizontal(double lon, double lat, double eps, double lst, double latitude) {
        // atan2 keeps right ascension in the right quadrant; lat is 0 for the Sun.
        double ra = Math.atan2(Math.sin(lon) * Math.cos(eps) - Math.tan(lat) * Math.sin(eps), Math.cos(lon));
        double dec = Math.asin(Math.sin(lat) * Math.cos(eps) + Math.cos(lat) * Math.sin(eps) * Math.sin(lon));
        double ha = lst - Math.toDegrees(ra);
        // Wraps into [-180, 180): 725 gives floor(905/360) = 2, so 5; -190 gives floor(-10/360) =
        // -1, so 170.
        ha -= 360 * Math.floor((ha + 180) / 360);
        double phi = Math.toRadians(latitude);
        double alt = Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(Math.toRadians(ha)));
        return new double[]{Math.toDegrees(alt), ha};
    }

    /** Records the first upward (index 0) and downward (index 1) crossing of a threshold, in steps. */
    private static void crossing(double[] prev, double[] now, int k, double threshold, int i, double[] out) {
        // A sign change of these threshold-relative values between samples is a crossing, placed
        // at fraction a / (a - b) of the step: a = -0.3 and b = 0.6 give 0.333. The out[...] < 0
        // tests keep only the first crossing in each direction.
        double a = prev[k] - threshold;
        double b = now[k] - threshold;
        if (a < 0 && b >= 0 && out[0] < 0) {
            out[0] = i - 1 + a / (a - b);
        } else if (a >= 0 && b < 0 && out[1] < 0) {
            out[1] = i - 1 + a / (a - b);
        }
    }

    private static String clock(double steps) {
        if (steps < 0) {
            return NONE;
        }
        // Steps times five are minutes, and % 1440 turns a crossing at step 288 (24:00) into
        // 00:00. For example, 144.4 steps give 722 minutes, 12:02.
        int minutes = (int) Math.round(steps * 5) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String length(double from, double to) {
        // A missing rise or set, or a set earlier in the day than the rise, gives "--:--".
        if (from < 0 || to < 0 || to < from) {
            return NONE;
        }
        // Not wrapped, so the longest result is 24:00.
        int minutes = (int) Math.round((to - from) * 5);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
