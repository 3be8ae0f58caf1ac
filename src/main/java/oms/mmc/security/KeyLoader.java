/*
 * Picks the AES key for asset decryption according to the certificate the app is signed with. The
 * SHA-1 hex of the first signature is compared with four fixed values. A match selects an
 * RSA-encrypted key asset, which is decrypted with the public key from that same certificate; no
 * match falls back to reading simple_key.dat as a raw key.
 */
package oms.mmc.security;

import android.content.Context;
import android.content.pm.Signature;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;

public class KeyLoader {

    public static byte[] loadKey(
            Context context
    ) throws Exception {

        String pkgName = context.getPackageName();
        // Only the first signature is used; a null or empty array throws at the index below, and
        // EncryptedAssets catches that.
        Signature[] signatures = PackageSignatures.getSignatures(context, pkgName);
        // 取第一个签名
        Signature publicKey = signatures[0];
        byte[] publicKeyEncoded = publicKey.toByteArray();
        PublicKey key = PackageSignatures.parseCertificatePublicKey(publicKeyEncoded);
        String sigHash = Sha1Utils.sha1Hex(publicKeyEncoded);

        // The comparison uses equals, so the computed hex must match these strings' exact case.
        if ("67F9AFC6729316FEDFBE540A68BD481774CDB695".equals(sigHash)) {
            return decryptKeyFile(context, "debug_key.dat", key);
        }

        if ("C861143660C3428FEC1AB60479C8B244EBFA6710".equals(sigHash)) {
            return decryptKeyFile(context, "suanming_key.dat", key);
        }

        if ("D4DED8EC2787459479F4325DA6AD8E2C9993F702".equals(sigHash)) {
            return decryptKeyFile(context, "duliban_key.dat", key);
        }

        if ("30077724CFC8CAB51E48C954285C7D783AD01E46".equals(sigHash)) {
            return decryptKeyFile(context, "other_key.dat", key);
        }

        InputStream in = context.getAssets().open("simple_key.dat");
        byte[] rawKey = readStream(in);
        in.close();
        return rawKey;
    }

    private static byte[] decryptKeyFile(
            Context context, String assetName, PublicKey key
    ) throws Exception {

        AssetManager am = context.getAssets();
        InputStream in = am.open(assetName);

        byte[] encrypted = readStream(in);
        // The key file is decrypted with the certificate's public key, so it must have been
        // produced with the matching private key.
        return RsaDecryptor.decrypt(encrypted, key);
    }

    private static byte[] readStream(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        int read = -1;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1; this method does not close the stream.
        while (-1 != (read = in.read(buffer))) {
            out.write(buffer, 0, read);
        }

        return out.toByteArray();
    }

}
