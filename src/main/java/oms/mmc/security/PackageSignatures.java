/*
 * Reads an installed package's signing certificates from PackageManager and extracts the public
 * key from an encoded X.509 certificate. Both methods print the stack trace and return null when
 * the package is not found or the certificate cannot be parsed, so callers must check the result.
 */
package oms.mmc.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class PackageSignatures {

    public static Signature[] getSignatures(Context context, String pkgName) {
        PackageManager pkgManager = context.getPackageManager();

        try {
            // GET_SIGNATURES fills signatures with Signature objects whose toByteArray gives the
            // encoded certificate that parseCertificatePublicKey expects.
            PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName,
                    PackageManager.GET_SIGNATURES);

            return pkgInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PublicKey parseCertificatePublicKey(
            byte[] certEncoded) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            ByteArrayInputStream bais = new ByteArrayInputStream(certEncoded);

            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(bais);

            return cert.getPublicKey();
        } catch (CertificateException ce) {
            ce.printStackTrace();
            return null;
        }
    }

}
