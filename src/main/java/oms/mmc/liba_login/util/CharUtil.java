/*
 * Tells whether one char is a CJK ideograph, judged by its Unicode block.
 */
package oms.mmc.liba_login.util;

public class CharUtil {

    /** True for CJK ideographs (unified, extension A and compatibility blocks). */
    public static boolean isChinese(char c) {
        // A char holds one UTF-16 unit, so ideographs outside the Basic Multilingual Plane arrive
        // as surrogates and are never matched.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
