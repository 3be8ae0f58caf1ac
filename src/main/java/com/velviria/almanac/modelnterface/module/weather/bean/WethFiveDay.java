/*
 * Entry of WethAll's five-day list. It parses through WethInfo, and its overrides only make the
 * day, timestamp, id, name and min/max temperature getters public. getTimestamp still returns
 * WethInfo's value times 1000.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

public class WethFiveDay extends WethInfo {

    @Override
    public WethFiveDay toBean(String json) {
        return (WethFiveDay)super.toBean(json);
    }

    @Override
    public String getDay(){
        return super.getDay();
    }

    @Override
    public long getTimestamp() {
        return super.getTimestamp();
    }

    @Override
    public String getId(){
        return super.getId();
    }

    @Override
    public String getName(){
        return super.getName();
    }

    @Override
    public int getTempMin(){
        return super.getTempMin();
    }

    @Override
    public int getTempMax(){
        return super.getTempMax();
    }
}
