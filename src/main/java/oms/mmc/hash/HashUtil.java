// Hash helper: MD5 digest of a string as upper-case hex (callers lower-case it for request signs).
package oms.mmc.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private HashUtil() {
    }

    /** MD5 of the UTF-8 bytes of text, 32 upper-case hex digits; null text counts as "". */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble is masked after the shift because bytes are signed: 0xA3 is -93,
                // -93 >> 4 is -6, and -6 & 0xF is 10, giving 'A'. The 16 digest bytes give 32
                // characters.
                out[i * 2] = HEX[(digest[i] >> 4) & 0xF];
                out[i * 2 + 1] = HEX[digest[i] & 0xF];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
