/*
 * Encodes bytes as uppercase hex, high nibble first.
 */
package oms.mmc.security;

/**
 * 十六进制编码。
 */
public class HexUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** 以两位大写十六进制追加一个字节。 */
    public static void appendHex(byte b, StringBuffer sb) {
        // The mask after the shift drops sign-extended bits: b = -1 gives (b >> 4) & 0x0F = 15, so
        // "FF".
        sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
    }
}
