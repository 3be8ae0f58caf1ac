/*
 * Formats almanac text whose items are separated by '#' characters. The helpers replace the
 * separator with one, two or four spaces or a style-dependent separator, split on it, or lay out
 * two-character items ahead of longer ones. Another helper picks a duty-star label by finding the
 * day branch in a table row chosen by the year branch. Most helpers turn null or empty input into
 * an empty string, while splitByHash returns null instead.
 */
package com.velviria.almanac.util.common;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.almanac.base.R;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.util.alc.AlcConfig;

/**
 * 文本格式化辅助类.
 *
 */
public class TextFormatUtils implements CommonData {

    /**
     * 根据干支日返回值日星神.
     *
     * @param context the context
     * @param yGanZhi 年地支.
     * @param dGanZhi 日地支.
     * @return 今日值日星神文本
     */
    public static String getZhiRiXingShenText(Context context, int yGanZhi, int dGanZhi) {
        // Both values are reduced mod 12, so for example 14 becomes 2. Java's % keeps the sign, so
        // inputs must be non-negative to land in 0..11.
        dGanZhi = dGanZhi % 12;
        yGanZhi = yGanZhi % 12;

        int[] ws = HuangLiFactory.ZHI_RI_XING_SHEN[yGanZhi];
        // If the day branch is not found in the row, dei stays 0 and the first star in the arrays
        // is returned.
        int dei = 0;
        for (int i = 0; i < ws.length; i++) {
            if (ws[i] == dGanZhi) {
                dei = i;
                break;
            }
        }
        String[] zhiRiXingShenArr = getStringArray(context, R.array.almanac_zhirixingshen);
        String[] dao = getStringArray(context, R.array.almanac_zhirixingshen_dao);

        // Both string arrays are indexed by the same position, so they must be parallel and at
        // least as long as the table row.
        return zhiRiXingShenArr[dei] + dao[dei];
    }

    /**
     * 将文本中的“#”，替换为一个空格.
     *
     * @param text 文本.
     * @return 新字符串.
     */
    public static String replaceHashWithSpace(String text) {
        String des = text;
        if (TextUtils.isEmpty(des)) {
            des = "";
        } else {
            if (des.contains("#")) {
                // replaceAll treats its first argument as a regular expression, but '#' has no
                // special meaning there, so each occurrence is replaced literally.
                des = des.replaceAll("#", " ");
            }
        }
        return des;
    }

    /**
     *  格式化对齐方式，达到排版效果
     */
    public static String formatAlignedText(String params) {
        String des = params;
        if (TextUtils.isEmpty(des)) {
            des = "";
        } else {
            if (des.contains("#")) {
                des = des.replaceAll("#", " ");
            }
        }

        if (TextUtils.isEmpty(des)) {
            des = "";
        }

        if (des.equals("")) {
            return "";
        }
        String[] split = null;
        if (params.contains("#")) {
            split = params.split("#");
        } else {
            split = new String[]{params.toString()};
        }

        // One piece means the text comes back unchanged. For example, "abcd#" splits to just
        // "abcd" because split drops trailing empty pieces, and the original "abcd#" is returned
        // with its '#'.
        if (split.length == 1) {
            return params;
        }

        int position = 0;
        String forX = "";
        String forY = "";
        // Two-character pieces are joined into forX, and position records the index of the last
        // one seen. Longer or shorter pieces go into forY, padded according to position and their
        // distance from it; a last piece of another length is not added. Trace for "ab#cde#fg#h":
        // forX becomes "ab fg " and forY " cde ", giving "ab fg  cde ". A non-two-character piece
        // at index 0 has space 0, matches no branch and is left out.
        for (int i = 0; i < split.length; i++) {
            if (split[i].length() == 2) {
                if (i != split.length - 1) {
                    forX += split[i] + " ";
                } else {
                    forX += split[i];
                }
                position = i;
            } else {
                int space = i - position;
                if (i != split.length - 1) {
                    if (position == 0  && space == 1) {
                        forY += " " + split[i] + " ";
                    } else if (position == 0  && space == 2) {
                        forY += split[i] + " ";
                    } else if (position == 0  && space == 3) {
                        forY += split[i] + " ";
                    } else if (position == 0  && space >= 4) {
                        forY += split[i] + "       ";
                    } else if (position == 1 && space == 1) {
                        forY += "   " + split[i];
                    } else if (position == 1 && space == 2) {
                        forY += " " + split[i] + " ";
                    } else if (position == 1 && space >= 3) {
                        forY += "   " + split[i] + "     ";
                    } else if (position == 2 && space == 1) {
                        forY += split[i];
                    } else if (position == 2 && space >= 2) {
                        forY += " " + split[i];
                    } else if (position == 3 && space >= 1) {
                        forY += split[i] + "    ";
                    } else if (position == 4 && space >= 1) {
                        forY += "     " + split[i];
                    } else if (position == 5 && space >= 1) {
                        forY = "";
                    } else if (position >= 6) {
                        break;
                    }
                }
            }
        }
        return forX + forY;
    }

    /**
     * 将文本中的“#”，替换为二个空格.
     *
     * @param text 文本.
     * @return 新字符串.
     */
    public static String replaceHashWithDoubleSpace(String text) {
        String des = text;
        if (TextUtils.isEmpty(des)) {
            des = "";
        } else {
            if (des.contains("#")) {
                des = des.replaceAll("#", "  ");
            }
        }

        return des;
    }

    public static String replaceHashWithQuadSpace(String text) {
        String des = text;
        if (TextUtils.isEmpty(des)) {
            des = "";
        } else {
            if (des.contains("#")) {
                des = des.replaceAll("#", "    ");
            }
        }

        return des;
    }

    /**
     * 将#替换成空格，并将所有的空格移除.
     *
     * @param text 文本.
     * @return 新字符串.
     */
    public static String replaceHashAndRemoveSpaces(String text) {
        String des = replaceHashWithSpace(text);
        // Removes every space, including spaces already present in the text, not only those that
        // replaced '#'.
        return des.replaceAll(" ", "");
    }

    /**
     * 将#替换为分割符，根据显示设置用空格或是逗号来展现.
     *
     * @param context the context
     * @param text    文本.
     * @return 新字符串.
     */
    public static String replaceHashWithSeparator(Context context, String text) {
        String des = text;
        String spaces = " ";
        // displayStyle 4 on the shared AlcConfig switches the separator to a comma and space; any
        // other value keeps a single space.
        if (AlcConfig.displayStyle == 4) {
            spaces = ", ";
        }

        if (TextUtils.isEmpty(des)) {
            des = "";
        } else {
            if (des.contains("#")) {
                des = des.replaceAll("#", spaces);
            }
        }
        return des;
    }

    /**
     * 将“#”分割成字符串数组.
     *
     * @param text 文本.
     * @return 字符串数组.
     */
    public static String[] splitByHash(String text) {
        // Unlike the replace helpers, null or empty input gives null here. split also drops
        // trailing empty pieces, so "a#b#" yields two elements.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return text.split("#");
    }

    private static final String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
