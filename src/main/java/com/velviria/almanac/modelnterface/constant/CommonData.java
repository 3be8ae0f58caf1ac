/*
 * Groups the calendar note enums and the region setting as nested types.
 */
package com.velviria.almanac.modelnterface.constant;

/**
 * 公共常量与枚举。枚举的 ordinal 会写入数据库，顺序不可改动。
 */
public interface CommonData {

    interface YueLiEnum {

        /** 记事类型 */
        enum NoteType {
            JISHI, RICHENG, BIRTH, JIERI, CHONGFU, DINGYUE;

            /**
             * Maps a stored ordinal back to a constant. Negative or too large values fall back to
             * JISHI instead of throwing.
             */
            public static NoteType valueOf(int ordinal) {
                NoteType[] values = values();
                return ordinal >= 0 && ordinal < values.length ? values[ordinal] : JISHI;
            }
        }

        /** 记事状态 */
        enum NoteStatus {
            /**
             * There is no int lookup here, so values()[i] throws on an out-of-range ordinal.
             */
            NO_COMPLETE, COMPLETE, DELETE
        }

        /** 日期类型 */
        enum DateType {
            SOLAR, LUNAR
        }

        /** 重复类型 */
        enum RepeatType {
            ONES, DAY, WEEK, MONTH, YEAR;

            /**
             * Same fallback, to ONES: valueOf(2) gives WEEK and valueOf(7) gives ONES.
             */
            public static RepeatType valueOf(int ordinal) {
                RepeatType[] values = values();
                return ordinal >= 0 && ordinal < values.length ? values[ordinal] : ONES;
            }
        }

        /** 提醒类型 */
        enum RemindType {
            NULL, O_MIN, FIVE_MIN, TEN_MIN, THIRTY_MIN, ONE_DAY, THREE_DAY;

            /**
             * Same fallback, to NULL. The String valueOf generated for every enum still exists
             * beside this overload.
             */
            public static RemindType valueOf(int ordinal) {
                RemindType[] values = values();
                return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NULL;
            }
        }
    }

    interface Settings {

        /** 版本地区 */
        enum Country {
            CN, HK, TW
        }
    }
}
