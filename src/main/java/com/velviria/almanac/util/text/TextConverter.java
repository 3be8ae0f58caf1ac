/*
 * Converts text to traditional characters by returning the result of
 * ChineseConverter.toTraditional.
 */
package com.velviria.almanac.util.text;

import oms.mmc.util.ChineseConverter;

/**
 * 把简体文字转成繁体（繁体界面显示服务端下发的简体文字时使用）。
 */
public class TextConverter {

    public static String convert(String text) {
        return ChineseConverter.toTraditional(text);
    }
}
