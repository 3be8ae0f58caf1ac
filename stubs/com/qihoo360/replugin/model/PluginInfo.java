// Stand-in for the RePlugin host library (not served): installed-plugin info (none are installed here).
package com.qihoo360.replugin.model;

public class PluginInfo {

    public int getVersion() {
        return -1;
    }

    public boolean isNeedUpdate() {
        return false;
    }

    public boolean isNeedCover() {
        return false;
    }
}
