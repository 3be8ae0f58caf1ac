/*
 * Validates a name by its length and then by the characters allowed, checking one UTF-16 char at a
 * time.
 */
package com.velviria.almanac.util.alc;

import android.text.TextUtils;

/**
 * 姓名校验。
 */
public class NameUtils {

    private static final int MAX_LENGTH = 20;

    /** 1 到 20 个字，只含汉字、字母、空格或间隔号「·」。 */
    public static boolean isValidName(String name) {
        // Length counts UTF-16 chars, so a character stored as a surrogate pair takes two of the
        // 20.
        if (TextUtils.isEmpty(name) || name.length() > MAX_LENGTH) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean han = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
            // Character.isLetter admits letters of any script, and both '·' and '•' pass as
            // separators.
            if (!han && !Character.isLetter(c) && c != ' ' && c != '·' && c != '•') {
                return false;
            }
        }
        return true;
    }
}
