/*
 * Value object for one festival on a given day. FeastCalendar builds it from a FeastRecord and
 * sorts a list of them with compareTo before handing them out. It is Serializable and offers a
 * hand-built JSON string and a debug string.
 */
package com.velviria.feast.core;

import java.io.Serializable;

public class Feast implements Serializable, Comparable<Feast> {

    public static final int FESTIVAL_TYPE_INTERNATION = 0;
    public static final int FESTIVAL_TYPE_NATIVE = 1;
    public static final int FESTIVAL_TYPE_TRADITION = 2;
    public static final int FESTIVAL_TYPE_FO = 0;
    public static final int FESTIVAL_TYPE_DAO = 0;

    public int level;          // 节日等级，越小越高，值为0表示法定节日
    public int festivalType;      // 0-国际 1-民俗 2-传统 3-道 4-佛
    public int dateType;       // 日期类型
    public int id;             // 节日编号
    public String name;        // 节日名称

    public Feast(int id, int level, int festivalType, int dateType, String name) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.festivalType = festivalType;
        this.dateType = dateType;
    }


    /**
     * Writes the quoted key, then the value, quoted only when it is a String, then a comma;
     * numbers are written bare.
     */
    private StringBuilder append(StringBuilder sb, String key, Object value) {
        sb.append("\"" + key + "\":");
        if (value instanceof String) {
            sb.append("\"" + value + "\"");
        } else {
            sb.append(value);
        }
        sb.append(",");

        return sb;
    }

    public String toJson() {
        StringBuilder sb = new StringBuilder();

        sb.append("{");

        append(sb, "id", id);
        append(sb, "level", level);
        append(sb, "name", name);
        append(sb, "festvialType", festivalType);
        append(sb, "dateType", dateType);

        sb.append("}");
        return sb.toString();
    }

    @Override
    public int compareTo(Feast o) {
        // A lower level sorts first. On equal levels the higher festivalType comes first: two
        // level-2 feasts with types 1 and 2 give -(1-2)=1, placing the type-2 feast ahead.
        int d = level - o.level;
        if (d == 0) {
            return -(festivalType - o.festivalType);
        }
        return d;
    }

    @Override
    public String toString() {
        return "Feast [level=" + level + ", festivalType=" + festivalType + ", dateType="
                + dateType + ", id=" + id + ", name=" + name + "]";
    }

}
