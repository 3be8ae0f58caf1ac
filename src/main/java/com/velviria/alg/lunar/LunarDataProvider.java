/*
 * Implements LunarDataSource by reading the static tables held in Lunar. Each indexed getter
 * returns the element at the given position, so an index outside that table's bounds throws
 * ArrayIndexOutOfBoundsException. The two array getters hand back whole tables.
 */
package com.velviria.alg.lunar;

public class LunarDataProvider implements LunarDataSource {
    
    @Override
    public String getGan(int index) {
        return Lunar.DATA_GAN[index];
    }

    @Override
    public String getZhi(int index) {
        return Lunar.DATA_ZHI[index];
    }

    @Override
    public String[] getMothLeap() {
        // Returns the shared array reference itself, so any write by a caller changes the table
        // that every other reader sees.
        return Lunar.DATA_MOTH_LEAP;
    }

    @Override
    public String[] getMothLunar() {
        return Lunar.DATA_MOTH_LUNAR;
    }

    @Override
    public String getDay(int index) {
        return Lunar.DATA_DAYS[index];
    }

    @Override
    public String getShi(int index) {
        return Lunar.DATA_SHI[index];
    }

    @Override
    public String getAnimal(int index) {
        return Lunar.DATA_ANIMALS[index];
    }

    @Override
    public String getNayin(int index) {
        return Lunar.DATA_NAYIIN[index];
    }

    @Override
    public String getRiGanWuxing(int index) {
        return Lunar.DATA_RIGANWUXING[index];
    }

    @Override
    public String getRiZhiWuxing(int index) {
        return Lunar.DATA_RIZHIWUXING[index];
    }

    @Override
    public String getJieqi(int index) {
        return Lunar.DATA_JIEQI[index];
    }
}
