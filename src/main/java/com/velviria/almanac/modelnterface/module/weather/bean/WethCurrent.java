/*
 * Current-conditions entry of WethAll. Parsing comes from WethInfo, and toBean only narrows the
 * return type; the cast holds because WethInfo.toBean returns this. The getter overrides change
 * only visibility, making WethInfo's protected getters for id, name, temperatures, wind and
 * humidity public.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

public class WethCurrent extends WethInfo {

    @Override
    public WethCurrent toBean(String json) {
        return (WethCurrent) super.toBean(json);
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
    public int getTempMax() {
        return super.getTempMax();
    }

    @Override
    public int getTempMin() {
        return super.getTempMin();
    }

    @Override
    public String getWindSpeed() {
        return super.getWindSpeed();
    }

    @Override
    public String getWindDirec() {
        return super.getWindDirec();
    }

    @Override
    public String getHumidity() {
        return super.getHumidity();
    }

    @Override
    public int getTempCurrent() {
        return super.getTempCurrent();
    }

    @Override
    public String getDress() {
        return super.getDress();
    }

    @Override
    public String getComfort() {
        return super.getComfort();
    }
}
