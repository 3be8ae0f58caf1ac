// Random-number helpers used for notification ids and log ids.
package oms.mmc.util;

import java.util.Random;

public class RandomUtil {

    /**
     * One Random is shared by every method, so all of them draw from the same sequence.
     */
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** A random int in [0, bound). */
    public static int random(int bound) {
        // Random.nextInt throws IllegalArgumentException when bound is zero or negative; randomInt
        // below behaves the same way.
        return RANDOM.nextInt(bound);
    }

    /** A random int in [0, bound). */
    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** A random long in [start, end); start when the range is empty. */
    public static long nextLong(long start, long end) {
        if (end <= start) {
            return start;
        }
        // floorMod never returns a negative value for a positive range, so with start 10, end 15
        // and a draw of -7 the result is 10 + 3 = 13.
        return start + Math.floorMod(RANDOM.nextLong(), end - start);
    }
}
