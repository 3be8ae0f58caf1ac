/*
 * Handles one runtime-permission round trip. The fluent setters store the activity and listener,
 * requestPermissions drops the permissions already granted and records the request code, and
 * onRequestPermissionsResult checks that code before it reports. Only one request is tracked at a
 * time: a second requestPermissions call overwrites pendingRequestCode, so the result of the first
 * call is then ignored.
 */
package oms.mmc.permissionshelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted through Activity.requestPermissions. The activity must
 * pass its onRequestPermissionsResult on to this helper; the listener then hears onGranted or
 * onDenied with the refused ones. When everything is granted already, onGranted runs at once.
 */
public class PermissionsHelper {

    private Activity activity;
    private PermissionsListener listener;
    /**
     * -1 means no request is waiting. It is reset before each report, so a repeated result for the
     * same code is ignored.
     */
    private int pendingRequestCode = -1;

    public PermissionsHelper with(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** Same as with. */
    public PermissionsHelper withActivity(Activity activity) {
        return with(activity);
    }

    public PermissionsHelper setListener(PermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    /** Same as setListener. */
    public PermissionsHelper setPermissionsListener(PermissionsListener listener) {
        return setListener(listener);
    }

    /** activity may be null when one was given through with/withActivity. */
    public void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // A non-null argument replaces the stored activity. After the next line the parameter
        // always refers to the stored one.
        if (activity != null) {
            this.activity = activity;
        }
        activity = this.activity;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Below API level M no dialog is shown and onGranted is reported even if some permission
        // was counted as missing. Example: if CAMERA and STORAGE are requested and only CAMERA is
        // granted, above M the dialog asks for STORAGE alone.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pendingRequestCode = -1;
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        pendingRequestCode = requestCode;
        // Only the missing permissions go to the dialog, so the result arrays list just those.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /** To be called from the activity's onRequestPermissionsResult; other request codes are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The code is compared before anything else, so results for any other request leave the
        // state unchanged.
        if (requestCode != pendingRequestCode) {
            return;
        }
        pendingRequestCode = -1;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as denied. Example: two permissions
            // with grantResults [GRANTED] make the second one denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (listener == null) {
            return;
        }
        // An empty permissions array, as when the request is cancelled, goes to onDenied with an
        // empty array instead of onGranted.
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied.toArray(new String[0]));
        }
    }
}
