/*
 * Turns UTF-8 text into one-line Base64 and decodes Base64 back into bytes.
 */
package oms.mmc.codec;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码（UTF-8 文本）。
 */
public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Bad Base64 input surfaces as the checked IOException instead of the runtime
            // exception.
            throw new IOException(e);
        }
    }
}
