/*
 * Gives the simplified and traditional forms of a search keyword by passing it to ChineseConverter
 * in each direction and returning the result as is.
 */
package com.velviria.almanac.util.analytics;

import oms.mmc.util.ChineseConverter;

/**
 * 搜索关键字的简繁两种写法，用于同时匹配简体与繁体的内容。
 */
public class KeywordConverter {

    /** 简体写法。 */
    public static String toPrimaryForm(String keyword) {
        return ChineseConverter.toSimplified(keyword);
    }

    /** 繁体写法。 */
    public static String toAlternateForm(String keyword) {
        return ChineseConverter.toTraditional(keyword);
    }
}
