/*
 * Returns the SHA-1 digest of a byte array as hex text built byte by byte through HexUtils, or
 * null if the SHA1 algorithm is unavailable.
 */
package oms.mmc.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {

    public static String sha1Hex(byte[] input) {
        MessageDigest da = null;
        try {
            da = MessageDigest.getInstance("SHA1");

            byte[] digest = da.digest(input);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                HexUtils.appendHex(digest[i], sb);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
