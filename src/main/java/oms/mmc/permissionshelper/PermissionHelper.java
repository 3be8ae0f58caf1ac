/*
 * Subclass of PermissionsHelper whose setters return PermissionHelper for chaining.
 * setPermissionCallback delegates to setListener and attach delegates to with.
 */
package oms.mmc.permissionshelper;

import android.app.Activity;

public class PermissionHelper extends PermissionsHelper {

    public PermissionHelper setPermissionCallback(PermissionCallback callback) {
        setListener(callback);
        return this;
    }

    public PermissionHelper attach(Activity activity) {
        with(activity);
        return this;
    }
}
