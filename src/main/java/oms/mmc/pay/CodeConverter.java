/*
 * Builds a String from an int array, one char per entry; an empty array gives "".
 */
package oms.mmc.pay;

/**
 * Turns a table of character codes back into its text.
 */
public class CodeConverter {

    /** Each int is one UTF-16 char, e.g. {97, 98} gives "ab". */
    public static String fromCodes(int[] codes) {
        StringBuilder text = new StringBuilder(codes.length);
        for (int code : codes) {
            // The cast keeps the low 16 bits, e.g. 65601 becomes 'A' (65).
            text.append((char) code);
        }
        return text.toString();
    }
}
