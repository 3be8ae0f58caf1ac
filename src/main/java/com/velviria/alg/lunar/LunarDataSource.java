// Engine class (almanac core): source of the names Lunar prints; LunarDataProvider gives the built-in Chinese tables, LunarContext the app's resources.
package com.velviria.alg.lunar;

public interface LunarDataSource {
    String getGan(int index);

    String getZhi(int index);

    String[] getMothLeap();

    String[] getMothLunar();

    String getDay(int index);

    String getShi(int index);

    String getAnimal(int index);

    String getNayin(int index);

    String getRiGanWuxing(int index);

    String getRiZhiWuxing(int index);

    String getJieqi(int index);
}
