/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte result as 32 uppercase hex
 * digits, one byte at a time, through HexUtils.appendHex.
 */
package oms.mmc.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具。
 */
public class DigestUtil {

    /** UTF-8 文本的 MD5，32 位大写十六进制。 */
    public static String digest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                HexUtils.appendHex(b, sb);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run; it turns
            // the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
