/*
 * Plain holder of device and app descriptors, all strings, filled and read by other code. toString
 * prints every field except extra.
 */
package com.velviria.almanac.base.alcdata;

/**
 * 上传给服务端的设备基础数据。
 */
public class AlcBaseData {
    public String pluginid;
    public String udid;
    public String deviceid;
    public String umid;
    public String devicetoken;
    public String version;
    public String module;
    public String language;
    public String area;
    public String system;
    public String channel;
    public String timezone;
    public String netstatus;
    /**
     * Not included in toString.
     */
    public String extra;

    @Override
    public String toString() {
        return "AlcBaseData{pluginid=" + pluginid + ", udid=" + udid + ", deviceid=" + deviceid
                + ", umid=" + umid + ", devicetoken=" + devicetoken + ", version=" + version
                + ", module=" + module + ", language=" + language + ", area=" + area
                + ", system=" + system + ", channel=" + channel + ", timezone=" + timezone
                + ", netstatus=" + netstatus + "}";
    }
}
