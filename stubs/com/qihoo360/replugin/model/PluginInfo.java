// Stand-in for the RePlugin host library (not served): an installed plugin's name, version and package file.
package com.qihoo360.replugin.model;

public class PluginInfo {

    private final String name;
    private final int version;
    private final String path;

    public PluginInfo(String name, int version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    /**
     * Always false in this stub; RePlugin's PluginInfo reports whether an update is pending.
     */
    public boolean isNeedUpdate() {
        return false;
    }

    public boolean isNeedCover() {
        return false;
    }

    @Override
    public String toString() {
        return "PluginInfo{" + name + " v" + version + " " + path + "}";
    }
}
