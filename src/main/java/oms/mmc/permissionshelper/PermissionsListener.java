/*
 * Callback pair through which PermissionsHelper reports a request; for each report it calls
 * exactly one of the two methods.
 */
package oms.mmc.permissionshelper;

public interface PermissionsListener {

    /** Some permissions were refused (or the request was cancelled); these are they. */
    void onDenied(String[] deniedPermissions);

    /** Every requested permission is granted. */
    void onGranted();
}
