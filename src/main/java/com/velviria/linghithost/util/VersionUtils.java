/*
 * Maps a three-part dotted version to an int that weights the parts by 100, 10 and 1, formats such
 * an int back, and compares two version strings.
 */
package com.velviria.linghithost.util;

public class VersionUtils {

    /**
     * Version 转 Int
     *
     * @param version 传入version
     * @return version => int 类型
     */
    public static int parseVersionCode(String version) {
        // The regex [.] splits on a literal dot; any other part count gives 100, and a non-numeric
        // part throws NumberFormatException. Example: "2.3.4" gives 234.
        String[] versionStr = version.split("[" + "." + "]");
        if (versionStr.length != 3) {
            return 100;
        }
        return Integer.parseInt(versionStr[0]) * 100 + Integer.parseInt(versionStr[1]) * 10 + Integer.parseInt(versionStr[2]);
    }

    /**
     * 版本号格式化字符串 int => 1.0.0
     *
     * @param versionCode 版本号
     * @return 格式化以后版本号 如：1.0.0
     */
    public static String formatVersionCode(int versionCode) {
        if (versionCode < 0) {
            return "0.8.0";
        }

        String valueStr = String.valueOf(versionCode);

        // Only three-digit codes are formatted, each digit becoming one part: 234 gives "2.3.4",
        // while 50 or 1000 give "1.0.0".
        if (valueStr.length() != 3) {
            return "1.0.0";
        }
        return new StringBuilder().append(valueStr.charAt(0)).append(".").append(valueStr.charAt(1)).append(".").append(valueStr.charAt(2)).toString();
    }

    /**
     * 比较版本号的大小,后者大则返回true
     *
     * @param version1
     * @param version2
     * @return
     */
    public static boolean isNewerVersion(String version1, String version2) {
        String[] parts1 = version1.split("[" + "." + "]");
        String[] parts2 = version2.split("[" + "." + "]");
        // When both strings have three parts, the parts are compared as numbers from left to
        // right, so isNewerVersion("1.2.9", "1.2.10") is true. Equal versions return false, and
        // other shapes fall back to parseVersionCode.
        if (parts1.length == 3 && parts2.length == 3) {
            for (int i = 0; i < 3; i++) {
                int diff = Integer.compare(Integer.parseInt(parts2[i]), Integer.parseInt(parts1[i]));
                if (diff != 0) {
                    return diff > 0;
                }
            }
            return false;
        }
        return parseVersionCode(version2) > parseVersionCode(version1);

    }

}
