/*
 * Converts between simplified and traditional Chinese with opencc4j's ZhConverterUtil. Empty
 * strings, like null, skip the library and come back unchanged.
 */
package oms.mmc.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * 简繁转换（OpenCC 词库）。null 原样返回。
 */
public class ChineseConverter {

    public static String toTraditional(String text) {
        return text == null || text.isEmpty() ? text : ZhConverterUtil.toTraditional(text);
    }

    public static String toSimplified(String text) {
        return text == null || text.isEmpty() ? text : ZhConverterUtil.toSimple(text);
    }
}
