package com.velviria.almanac.almanac.zeri.util;

/**
 * 幸运数字工具类
 */
public class LuckyNumberUtil {

    /**
     * 幸运数字
     */
    private static final int[] LUCKY_NUMBERS = new int[]{1, 3, 4, 9};

    /**
     * 获取 对应分数 的 对应[吉凶]
     *
     * @param score 分数
     * @return 获取幸运标识
     */
    public static int getLuckyFlag(int score) {
        // The digit root is 0 to 9, so temp falls in 2 to 11. For example, score 28 gives 2+8=10,
        // then 1, then temp 10, which is mapped to 1 and is lucky (0). Score 0 gives temp 11,
        // which is not lucky (1).
        int level = digitSumRoot(score);
        int temp = 11 - level;
        switch (temp) {
            case 10:
                return getLuckyNumberFlag(1);
            default:
                return getLuckyNumberFlag(temp);
        }
    }

    /**
     * 获取 对应分数 的 对应[吉凶]
     * 正常关联分数
     *
     * @param score 分数
     * @return 获取幸运标识
     */
    public static int getDigitFlag(int score) {
        // Uses the digit root directly. For example, 58 gives 13, then 4, which is lucky (0).
        int level = digitSumRoot(score);
        return getLuckyNumberFlag(level);
    }

    /**
     * 求 某{<tt>num</tt>}各位数字加起来。
     *
     * @param num 基础数字
     * @return 最终 0-9, 吉凶状态码。
     */
    private static int digitSumRoot(int num) {
        // The score must be non-negative. A '-' character is not a digit and parseInt throws on
        // it.
        char[] chars = String.valueOf(num).toCharArray();
        int level = 0, temp;
        for (char value : chars) {
            temp = Integer.parseInt(value + "");
            level += temp;
        }

        if (level < 10) return level; // 0～9
        return digitSumRoot(level); // 10 以上, 需要再次相加。20[2即可]
    }

    /**
     * 获取 幸运标识
     *
     * @param temp 幸运数
     * @return 获取幸运标识
     */
    private static int getLuckyNumberFlag(int temp) {
        // Returns 0 for a value in LUCKY_NUMBERS and 1 for anything else.
        for (int i : LUCKY_NUMBERS) {
            if (temp == i) {
                return 0;
            }
        }
        return 1;
    }
}
