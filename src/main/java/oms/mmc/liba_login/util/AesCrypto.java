/*
 * Singleton that turns strings into upper-case hex ciphertext and back. Encryption first
 * Base64-encodes the text, then runs AES/ECB/PKCS5Padding with a 16-byte key built from a fixed
 * prefix and a string resource, then hex-encodes the result. Decryption reverses these steps in
 * the opposite order. Cipher failures are printed and give null.
 */
package oms.mmc.liba_login.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.codec.Base64Util;
import oms.mmc.liba_login.R;

public class AesCrypto {
    /**
     * Created once from the first Context passed in; later contexts are ignored.
     */
    private static AesCrypto aes;
    private String keyPrefix = "MTIzNDU2Nzg5";
    private String key;

    private AesCrypto(Context context) {
        // The whole concatenated string is decoded in buildKey, so the prefix and the resource
        // string together form the encoded key text.
        key = keyPrefix + context.getString(R.string.liba_login_master_base);
    }

    /**
     * 获取单例
     */
    public static AesCrypto getInstance(Context context) {
        if (aes == null) {
            synchronized (AesCrypto.class) {
                if (aes == null) {
                    aes = new AesCrypto(context);
                }
            }
        }
        return aes;
    }

    /**
     * 生成Key
     */
    private SecretKeySpec buildKey() {
        if (key == null) {
            key = "";
        }
        // The decoded text is padded with '0' characters up to 16 or cut to 16, then converted to
        // UTF-8 bytes for the AES key.
        StringBuilder sb = new StringBuilder(16);
        try {
            String baseKey = new String(Base64Util.decode(key));
            sb.append(baseKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] bytes = null;
        try {
            bytes = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(bytes, "AES");
    }

    /**
     * 加密
     */
    private byte[] encrypt(byte[] content) {
        try {
            SecretKeySpec key = buildKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 加密某个字符串，返回转码后的加密并十六进制的字符串
     */
    public String encryptString(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Base64 comes first, so the cipher input is plain ASCII whatever the original characters.
        content = Base64Util.encode(content);

        byte[] contentBytes = null;
        try {
            contentBytes = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] encrypt = encrypt(contentBytes);
        return bytesToHex(encrypt);
    }

    /**
     * 解密
     */
    private byte[] decrypt(byte[] content) {
        try {
            SecretKeySpec key = buildKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 传入一个加密并十六进制后的字符串转换为原始字符串
     */
    public String decryptString(String content) {
        // Returns "" for empty input; it returns null when decryption or either decoding step
        // fails.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        byte[] temp = null;
        try {
            temp = hexToBytes(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        temp = decrypt(temp);
        if (temp == null) {
            return null;
        }

        try {
            // This is the Base64 text that encryptString produced, decoded next to give the
            // original string.
            content = new String(temp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        try {
            content = new String(Base64Util.decode(content));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return content;
    }

    /**
     * byte转换为Hex
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // The 0xff mask treats the byte as unsigned. A byte of 10 gives "a", is padded to "0a"
            // and becomes "0A" after toUpperCase.
            String str = Integer.toHexString(b & 0xff);
            if (str.length() == 1) {
                sb.append("0");
            }
            sb.append(str);
        }
        return (sb.toString()).toUpperCase();
    }

    /**
     * Hex转换为byte
     */
    private byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return new byte[]{};
        }
        // Input shorter than one hex pair gives an empty array.
        if (hexString.length() < 2) {
            return new byte[]{};
        }
        hexString = hexString.toLowerCase();
        // Each output byte uses two characters, so a trailing odd character is not read.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            String subStr = hexString.substring(i * 2, i * 2 + 2);
            // Parses each pair in base 16; for example, "0a" becomes 10.
            bytes[i] = (byte) (Integer.parseInt(subStr, 16) & 0xff);
        }
        return bytes;
    }
}
