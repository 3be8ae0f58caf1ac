/*
 * Entry of WethAll's twenty_four list, parsed by WethInfo. It makes the getters for hourOfDay,
 * tempCurrent, realFeel, humidity, wind, id and name public. It also adds setters for tempCurrent,
 * id and name, so an entry can be changed after parsing, and toJson then writes the changed
 * values.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

public class WethHours extends WethInfo {

    public void setTempCurrent(int tempCurrent) {
        this.tempCurrent = tempCurrent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return super.getId();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public WethHours toBean(String json) {
        return (WethHours) super.toBean(json);
    }

    @Override
    public String getHourOfDay() {
        return super.getHourOfDay();
    }

    @Override
    public int getTempCurrent() {
        return super.getTempCurrent();
    }

    @Override
    public String getRealFeel() {
        return super.getRealFeel();
    }

    @Override
    public String getHumidity() {
        return super.getHumidity();
    }

    @Override
    public String getWindDirec() {
        return super.getWindDirec();
    }

    @Override
    public String getWindSpeed() {
        return super.getWindSpeed();
    }
}
