// Engine class (almanac core): LunarDataSource backed by the app's localized name arrays.
package com.velviria.almanac.base.algorithmic;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarDataSource;
import com.velviria.almanac.base.R;

/**
 * Reads the oms_mmc_* name arrays once. Hour names and nayin have no resource array and come
 * from Lunar's built-in tables.
 */
public class LunarContext implements LunarDataSource {
    /**
     * All arrays are loaded once, in the constructor. The getters index them directly, so an index
     * outside an array's length throws ArrayIndexOutOfBoundsException.
     */
    private final String[] gan;
    private final String[] zhi;
    private final String[] lunarMonths;
    private final String[] leapMonths;
    private final String[] days;
    private final String[] animals;
    private final String[] riGanWuxing;
    private final String[] riZhiWuxing;
    private final String[] jieqi;

    /**
     * Reads every array eagerly, so a missing resource fails here rather than on first use. Only
     * the Resources are used, and context is not kept.
     */
    public LunarContext(Context context) {
        Resources res = context.getResources();
        gan = res.getStringArray(R.array.oms_mmc_tian_gan);
        zhi = res.getStringArray(R.array.oms_mmc_di_zhi);
        lunarMonths = res.getStringArray(R.array.oms_mmc_lunar_month);
        leapMonths = res.getStringArray(R.array.oms_mmc_leap_month);
        days = res.getStringArray(R.array.oms_mmc_lunar_day);
        animals = res.getStringArray(R.array.oms_mmc_animals);
        riGanWuxing = res.getStringArray(R.array.oms_mmc_rigan_wuxing);
        riZhiWuxing = res.getStringArray(R.array.oms_mmc_rizhi_wuxing);
        jieqi = res.getStringArray(R.array.oms_mmc_jieqi);
    }

    @Override
    public String getGan(int index) {
        return gan[index];
    }

    @Override
    public String getZhi(int index) {
        return zhi[index];
    }

    /**
     * Both month getters return the array field itself, so a caller that writes into it changes
     * what every later call sees.
     */
    @Override
    public String[] getMothLeap() {
        return leapMonths;
    }

    @Override
    public String[] getMothLunar() {
        return lunarMonths;
    }

    @Override
    public String getDay(int index) {
        return days[index];
    }

    /**
     * Ignores the app's resources; names come from Lunar.DATA_SHI, as getNayin's come from
     * Lunar.DATA_NAYIIN.
     */
    @Override
    public String getShi(int index) {
        return Lunar.DATA_SHI[index];
    }

    @Override
    public String getAnimal(int index) {
        return animals[index];
    }

    @Override
    public String getNayin(int index) {
        return Lunar.DATA_NAYIIN[index];
    }

    @Override
    public String getRiGanWuxing(int index) {
        return riGanWuxing[index];
    }

    @Override
    public String getRiZhiWuxing(int index) {
        return riZhiWuxing[index];
    }

    @Override
    public String getJieqi(int index) {
        return jieqi[index];
    }
}
