// Engine class (almanac core): moments of the 24 solar terms from the Sun's apparent longitude.
package com.velviria.alg.lunar;

/**
 * The Sun's longitude comes from the truncated VSOP87 Earth series (as tabulated in Meeus,
 * Astronomical Algorithms), solved for each 15-degree step; Delta T from the Espenak-Meeus
 * polynomials. Results are Julian dates on the Beijing clock (UTC+8).
 */
final class SolarTermCalculator {

    private SolarTermCalculator() {
    }

    /** Index 0 is Xiaohan (285 degrees) of the year, 23 is Dongzhi (270 degrees). */
    static double[] compute(int year) {
        double[] result = new double[24];
        // The starting guess is near Xiaohan. Each later term starts 15.2184 days on, which is one
        // twenty-fourth of a 365.2422-day tropical year.
        double start = julianDay(year, 1, 6);
        for (int i = 0; i < 24; i++) {
            // Xiaohan is at 285 degrees; i = 5 gives 360 % 360 = 0 (Chunfen) and i = 23 gives 630
            // % 360 = 270 (Dongzhi).
            double target = (285 + 15 * i) % 360;
            double jde = start + i * 15.2184;
            // Each round moves the date by the longitude error times the mean days per degree, and
            // 30 rounds is the cap.
            for (int k = 0; k < 30; k++) {
                double diff = target - apparentLongitude(jde);
                // Wraps the error into -180..180, so a target of 0 against a longitude of 359.5
                // gives +0.5 rather than -359.5.
                diff -= 360 * Math.floor((diff + 180) / 360);
                jde += diff * 365.2422 / 360;
                // The test comes after the step, so the final small step is still applied.
                if (Math.abs(diff) < 1e-8) {
                    break;
                }
            }
            // The series runs in dynamical time. Subtracting Delta T (seconds divided by 86400 to
            // get days) gives UT, and adding 8/24 shifts to the Beijing clock. Delta T is sampled
            // at the term's approximate fraction of the year.
            result[i] = jde - deltaT(year + (i + 0.5) / 24.0) / 86400.0 + 8.0 / 24.0;
        }
        return result;
    }

    /** Truncated VSOP87 series of the Earth's heliocentric longitude: {A, B, C} per term, radians 1e-8. */
    private static final double[][] L_SERIES = {
            {175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517, 3497, 2.7441, 5753.3849,
                    3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715, 2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097,
                    1324, 0.7425, 11506.7698, 1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927,
                    902, 2.045, 26.298, 857, 3.508, 398.149, 780, 1.179, 5223.694, 753, 2.533, 5507.553,
                    505, 4.583, 18849.228, 492, 4.205, 775.523, 357, 2.92, 0.067, 317, 5.849, 11790.629,
                    284, 1.899, 796.298, 271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314,
                    205, 1.869, 5573.143, 202, 2.458, 6069.777, 156, 0.833, 213.299, 132, 3.411, 2942.463,
                    126, 1.083, 20.775, 115, 0.645, 0.98, 103, 0.636, 4694.003, 102, 0.976, 15720.839,
                    102, 4.267, 7.114, 99, 6.21, 2146.17, 98, 0.68, 155.42, 86, 5.98, 161000.69,
                    85, 1.3, 6275.96, 85, 3.67, 71430.7, 80, 1.81, 17260.15, 79, 3.04, 12036.46,
                    75, 1.76, 5088.63, 74, 3.5, 3154.69, 74, 4.68, 801.82, 70, 0.83, 9437.76,
                    62, 3.98, 8827.39, 61, 1.82, 7084.9, 57, 2.78, 6286.6, 56, 4.39, 14143.5,
                    56, 3.47, 6279.55, 52, 0.19, 12139.55, 52, 1.33, 1748.02, 51, 0.28, 5856.48,
                    49, 0.49, 1194.45, 41, 5.37, 8429.24, 41, 2.4, 19651.05, 39, 6.17, 10447.39,
                    37, 6.04, 10213.29, 37, 2.57, 1059.38, 36, 1.71, 2352.87, 36, 1.78, 6812.77,
                    33, 0.59, 17789.85, 30, 0.44, 83996.85, 30, 2.74, 1349.87, 25, 3.16, 4690.48},
            {628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517, 425, 1.59, 3.523,
                    119, 5.796, 26.298, 109, 2.966, 1577.344, 93, 2.59, 18849.23, 72, 1.14, 529.69,
                    68, 1.87, 398.15, 67, 4.41, 5507.55, 59, 2.89, 5223.69, 56, 2.17, 155.42,
                    45, 0.4, 796.3, 36, 0.47, 775.52, 29, 2.65, 7.11, 21, 5.34, 0.98,
                    19, 1.85, 5486.78, 19, 4.97, 213.3, 17, 2.99, 6275.96, 16, 0.03, 2544.31,
                    16, 1.43, 2146.17, 15, 1.21, 10977.08, 12, 2.83, 1748.02, 12, 3.26, 5088.63,
                    12, 5.27, 1194.45, 12, 2.08, 4694, 11, 0.77, 553.57, 10, 1.3, 6286.6,
                    10, 4.24, 1349.87, 9, 2.7, 242.73, 9, 5.64, 951.72, 8, 5.3, 2352.87,
                    6, 2.65, 9437.76, 6, 4.67, 4690.48},
            {52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152, 27, 0.05, 3.52,
                    16, 5.19, 26.3, 16, 3.68, 155.42, 10, 0.76, 18849.23, 9, 2.06, 77713.77,
                    7, 0.83, 775.52, 5, 4.66, 1577.34, 4, 1.03, 7.11, 4, 3.44, 5573.14,
                    3, 5.14, 796.3, 3, 6.05, 5507.55, 3, 1.19, 242.73, 3, 6.12, 529.69,
                    3, 0.31, 398.15, 3, 2.28, 553.57, 2, 4.38, 5223.69, 2, 3.75, 0.98},
            {289, 5.844, 6283.076, 35, 0, 0, 17, 5.49, 12566.15, 3, 5.2, 155.42,
                    1, 4.72, 3.52, 1, 5.3, 18849.23, 1, 5.97, 242.73},
            {114, 3.142, 0, 8, 4.13, 6283.08, 1, 3.84, 12566.15},
            {1, 3.14, 0}
    };

    /** Apparent geocentric ecliptic longitude of the Sun in degrees (FK5, with nutation and aberration). */
    static double apparentLongitude(double jde) {
        // tau is Julian millennia from J2000.0, the series' time argument.
        double tau = (jde - 2451545.0) / 365250.0;
        double l = 0;
        double power = 1;
        // Row n is multiplied by tau to the power n, so the rows sum to L0 + L1 tau + L2 tau^2 and
        // so on.
        for (double[] series : L_SERIES) {
            double sum = 0;
            for (int i = 0; i < series.length; i += 3) {
                // Each triple is A cos(B + C tau), with A in units of 1e-8 radians.
                sum += series[i] * Math.cos(series[i + 1] + series[i + 2] * tau);
            }
            l += sum * power;
            power *= tau;
        }
        // t is Julian centuries, used by the low-precision terms below.
        double t = tau * 10;
        // The Earth's heliocentric longitude plus 180 degrees gives the Sun's geometric longitude.
        double theta = Math.toDegrees(l / 1e8) + 180;
        double m = Math.toRadians(357.52911 + 35999.05029 * t);
        double e = 0.016708634 - 0.000042037 * t;
        // The Sun's distance in astronomical units, from the mean anomaly m and eccentricity e
        // using only the first equation-of-center term; it feeds the aberration term.
        double r = 1.000001018 * (1 - e * e) / (1 + e * Math.cos(m + Math.toRadians(1.914602 * Math.sin(m))));
        double omega = 125.04452 - 1934.136261 * t;
        double sunL = 280.4665 + 36000.7698 * t;
        double moonL = 218.3165 + 481267.8813 * t;
        // Nutation in longitude, in arcseconds, from the four largest terms.
        double nutation = -17.20 * sin(omega) - 1.32 * sin(2 * sunL) - 0.23 * sin(2 * moonL) + 0.21 * sin(2 * omega);
        // All three corrections are in arcseconds, hence the / 3600: the FK5 shift -0.09033,
        // nutation, and aberration -20.4898 / r.
        double lambda = theta + (-0.09033 + nutation - 20.4898 / r) / 3600.0;
        // Reduces the result to 0 <= lambda < 360, including for negative values.
        return lambda - 360 * Math.floor(lambda / 360);
    }

    /** TT - UT in seconds. */
    static double deltaT(double y) {
        double t;
        // Each interval of the decimal year has its own polynomial; from 2050 on, the final return
        // applies, with u in centuries from 1820.
        if (y < 1920) {
            t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        } else if (y < 1941) {
            t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        } else if (y < 1961) {
            t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (y < 1986) {
            t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (y < 2005) {
            t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t
                    + 0.000651814 * t * t * t * t + 0.00002373599 * t * t * t * t * t;
        } else if (y < 2050) {
            t = y - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        double u = (y - 1820) / 100;
        return -20 + 32 * u * u - 0.5628 * (2150 - y);
    }

    /** Julian date at 0h of a Gregorian date (month 1-12). */
    static double julianDay(int year, int month, int day) {
        return julianDayNumber(year, month, day) - 0.5;
    }

    static int julianDayNumber(int year, int month, int day) {
        // Uses a March-based year: a is 1 for January and February, which count as months 10 and
        // 11 of the previous year, so a leap day falls at the year's end. For example, 2000-01-01
        // gives 2451545.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        // (153m + 2) / 5 gives the days before month m in the March-based year.
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /** Splits a Julian date into {year, month(1-12), day, hour, minute, second}, rounded to the second. */
    static int[] toFields(double jd) {
        // Adding 0.5 moves day boundaries from noon to midnight. Rounding to whole seconds first
        // lets a time within half a second of midnight roll into the next day.
        long seconds = Math.round((jd + 0.5) * 86400.0);
        // floorDiv and floorMod keep the day and the second of the day consistent even for
        // negative values.
        int jdn = (int) Math.floorDiv(seconds, 86400L);
        int secOfDay = (int) Math.floorMod(seconds, 86400L);
        // The inverse of julianDayNumber: it recovers the March-based year, month and day, then
        // moves January and February into the next calendar year through m / 10.
        int a = jdn + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        int day = e - (153 * m + 2) / 5 + 1;
        int month = m + 3 - 12 * (m / 10);
        int year = 100 * b + d - 4800 + m / 10;
        return new int[]{year, month, day, secOfDay / 3600, secOfDay / 60 % 60, secOfDay % 60};
    }

    private static double sin(double degrees) {
        // Lets the nutation terms above be written in degrees.
        return Math.sin(Math.toRadians(degrees));
    }

}
