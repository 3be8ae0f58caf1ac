/*
 * Checks whether a package's first signing certificate hashes to one of a fixed list of SHA-1
 * values. getSignatureHash hashes the certificate, and matchesAnyHash compares that hash
 * case-insensitively with a list. checkSignature applies the built-in list, and verifyAsync does
 * the same on a background thread for the app's own package, throwing SecurityException on a
 * mismatch.
 */
package oms.mmc.security;

import android.content.Context;
import android.content.pm.Signature;
import android.os.AsyncTask;

public class SignatureVerifier {

    /**
     * The same four values KeyLoader compares against, so a change here should be matched there.
     */
    public final static String[] knownHashes = new String[]{
            "67F9AFC6729316FEDFBE540A68BD481774CDB695", // debug签名
            "30077724CFC8CAB51E48C954285C7D783AD01E46",  // 其他签名
            "C861143660C3428FEC1AB60479C8B244EBFA6710",  // 算命签名
            "D4DED8EC2787459479F4325DA6AD8E2C9993F702",  // 独立版
    };

    public static boolean checkSignature(Context context, String pkgName) {
        return matchesAnyHash(context, pkgName, knownHashes);
    }

    public static boolean matchesAnyHash(Context context, String pkgName,
                                         String[] knownHashes
    ) {
        String sigHash = getSignatureHash(context, pkgName);
        // A package that cannot be found yields a null hash and counts as no match.
        if (sigHash == null) {
            return false;
        }
        for (int i = 0; i < knownHashes.length; i++) {
            if (knownHashes[i].equalsIgnoreCase(sigHash)) {
                return true;
            }
        }
        return false;
    }

    public static void verifyAsync(final Context context) {
        try {
            // The SecurityException is raised on the pool thread, not the caller's; the catch
            // below only covers failures while submitting the task.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (!checkSignature(context, context.getPackageName())) {
                        // 验证失败
                        throw new SecurityException();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public static String getOwnSignatureHash(Context context) {
        return getSignatureHash(context, context.getPackageName());
    }

    /**
     * 获得签名的SHA1值
     */
    public static String getSignatureHash(Context context, String pkgName) {
        Signature[] signatures = PackageSignatures.getSignatures(context, pkgName);
        if (signatures == null) {
            return null;
        }
        // 取第一个签名
        Signature publicKey = signatures[0];
        byte[] publicKeyEncoded = publicKey.toByteArray();
        return Sha1Utils.sha1Hex(publicKeyEncoded);
    }
}
