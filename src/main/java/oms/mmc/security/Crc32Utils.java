/*
 * Computes the CRC-32 checksum of a whole byte array, either as a long or as lowercase hex without
 * leading zeros.
 */
package oms.mmc.security;

import java.io.IOException;
import java.util.zip.CRC32;

public class Crc32Utils {


    public static long crc32(byte[] bytes) throws IOException {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return crc32.getValue();
    }

    public static String crc32Hex(byte[] bytes) throws IOException {
        return Long.toHexString(crc32(bytes));
    }

}
