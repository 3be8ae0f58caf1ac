package oms.mmc.app.almanac_inland.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part for the app's signing certificate: a phone installs the app with the
 * certificate it was signed with; here the installed package gets this host's own certificate
 * (host/app-cert.der), which matches none of the hashes the app knows.
 */
public final class HostCertificate {

    private HostCertificate() {
    }

    public static void install(Context context) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = signatures();
    }

    /** The host's certificate, as the installed package's signatures. */
    static Signature[] signatures() {
        try (InputStream in = HostCertificate.class.getResourceAsStream("/host/app-cert.der")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new Signature[]{new Signature(out.toByteArray())};
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
