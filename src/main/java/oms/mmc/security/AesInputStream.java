/*
 * Input stream that decrypts AES data as it is read by passing each overridden read and close to a
 * CipherInputStream wrapped around the source stream.
 */
package oms.mmc.security;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class AesInputStream extends InputStream {

    private CipherInputStream mCipherInputStream;

    public AesInputStream(byte[] key, InputStream in) throws Exception {
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        // With just "AES", the provider picks its default mode and padding, so the data must have
        // been encrypted with the same settings. A bad key or missing algorithm throws from this
        // constructor.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, aesKey);
        mCipherInputStream = new CipherInputStream(in, cipher);
    }

    @Override
    public int read() throws IOException {
        return mCipherInputStream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return mCipherInputStream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return mCipherInputStream.read(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        mCipherInputStream.close();
    }
}
