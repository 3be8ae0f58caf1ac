// Engine class (almanac core): per-year cache of computed solar-term moments.
package com.velviria.alg.lunar;

import java.util.HashMap;
import java.util.Map;

public final class LunarCache {
    /**
     * Holds one array per Gregorian year until clear() is called. getSolarTerms returns the stored
     * array itself, so writing into it changes what every later caller sees.
     */
    private static final Map<Integer, double[]> TERMS = new HashMap<>();

    private LunarCache() {
    }

    /** Beijing-clock Julian dates of the 24 terms of a Gregorian year, index 0 = Xiaohan. */
    static synchronized double[] getSolarTerms(int year) {
        double[] terms = TERMS.get(year);
        if (terms == null) {
            // The terms are computed while the class lock is held, so concurrent first requests
            // for the same year run the series only once.
            terms = SolarTermCalculator.compute(year);
            TERMS.put(year, terms);
        }
        return terms;
    }

    public static synchronized void clear() {
        TERMS.clear();
    }
}
