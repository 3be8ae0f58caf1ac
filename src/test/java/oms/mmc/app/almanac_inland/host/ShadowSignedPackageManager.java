package oms.mmc.app.almanac_inland.host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part for the signing certificate at start: a phone has the installed package's
 * certificate before the app starts, so the app's own package info carries the host's
 * certificate (see HostCertificate) from the first call on, the Application's included.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo own = getInternalMutablePackageInfo(packageName);
        if (own != null && own.signatures == null) {
            own.signatures = HostCertificate.signatures();
        }
        return super.getPackageInfo(packageName, flags);
    }
}
