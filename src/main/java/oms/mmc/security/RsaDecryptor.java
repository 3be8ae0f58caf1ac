/*
 * Decrypts one RSA block with PKCS#1 padding using the given key; input longer than one key-sized
 * block makes doFinal throw.
 */
package oms.mmc.security;

import java.security.Key;

import javax.crypto.Cipher;

public class RsaDecryptor {

    public static byte[] decrypt(byte[] encrypted, Key publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        byte[] decrypted = cipher.doFinal(encrypted);

        return decrypted;
    }

}
