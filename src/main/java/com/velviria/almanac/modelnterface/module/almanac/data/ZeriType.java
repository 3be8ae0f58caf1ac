/*
 * Serializable record of a named, numbered entry with boolean flags. The fixed serialVersionUID
 * lets earlier serialized instances be read back as long as the constant stays unchanged.
 */
package com.velviria.almanac.modelnterface.module.almanac.data;

import java.io.Serializable;

public class ZeriType implements Serializable {

    private static final long serialVersionUID = -3974539958709824909L;

    public String shownName;
    public String name;
    public int id;
    public boolean isYi = true;
    public boolean isDouble = false;

    public boolean isZeri = true;
    // 如果通过八字计算的项，那么true
    public boolean useBazi = false;

    /**
     * Neither constructor sets shownName, so it stays null until assigned. isZeri keeps true and
     * useBazi keeps false unless a caller changes them.
     */
    public ZeriType(String name, int id, boolean yi, boolean isDouble) {
        this.name = name;
        this.id = id;
        this.isYi = yi;
        this.isDouble = isDouble;
    }

    /**
     * Same as the four-argument form, with isDouble fixed to false.
     */
    public ZeriType(String name, int id, boolean yi) {
        this(name, id, yi, false);
    }

    @Override
    public String toString() {
        return "ZeriType{" +
                "shownName='" + shownName + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", isYi=" + isYi +
                ", isDouble=" + isDouble +
                ", isZeri=" + isZeri +
                ", useBazi=" + useBazi +
                '}';
    }
}
