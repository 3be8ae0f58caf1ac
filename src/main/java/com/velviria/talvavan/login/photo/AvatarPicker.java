/*
 * Runs a three-step avatar flow on the given activity: a storage permission request, then a
 * gallery pick, then a square crop in CorpActivity, with each step started only by the previous
 * step's success. State lives in the picker, so the activity must keep one instance and route its
 * results to it. A failure ends the flow with a toast or silently; only a non-empty crop path
 * reaches the listener.
 */
package com.velviria.talvavan.login.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import oms.mmc.liba_login.CorpActivity;
import oms.mmc.liba_login.R;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.picker.CropImageView;
import oms.mmc.permissionshelper.PermissionsHelper;
import oms.mmc.permissionshelper.PermissionsListener;

/**
 * Picks an avatar: asks for storage access, opens the gallery, crops the chosen image square in
 * CorpActivity and reports the cropped file's path. The activity must forward its
 * onActivityResult and onRequestPermissionsResult (through getPermissionHelper()).
 */
public class AvatarPicker {
    /**
     * onActivityResult matches on these codes, so they must differ from any request code the host
     * activity uses itself.
     */
    static final int REQUEST_PERMISSION = 1101;
    static final int REQUEST_GALLERY = 1102;
    static final int REQUEST_CROP = 1103;

    private final Activity activity;
    private final PermissionsHelper permissionHelper = new PermissionsHelper();
    private OnAvatarPickedListener listener;

    public AvatarPicker(Activity activity) {
        this.activity = activity;
        // A grant leads straight to the gallery; a denial shows a toast and ends the flow.
        permissionHelper.with(activity).setListener(new PermissionsListener() {
            @Override
            public void onGranted() {
                openGallery();
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                ToastUtils.showToast(AvatarPicker.this.activity, R.string.liba_login_toast_avatar_permission);
            }
        });
    }

    public void setOnAvatarPickedListener(OnAvatarPickedListener listener) {
        this.listener = listener;
    }

    public PermissionsHelper getPermissionHelper() {
        return permissionHelper;
    }

    public void pickAvatar() {
        permissionHelper.requestPermissions(activity, REQUEST_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, R.string.liba_login_toast_avatar_no_gallery);
        }
    }

    /** Other request codes and cancelled results are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled step or an empty result ends the flow without any message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A gallery result without a URI is ignored.
        if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            Uri uri = data.getData();
            Intent crop = new Intent(activity, CorpActivity.class);
            crop.putExtra("uri", uri);
            crop.putExtra("mode", CropImageView.CropMode.SQUARE);
            activity.startActivityForResult(crop, REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            String path = data.getStringExtra("path");
            // If no listener is set at this moment the path is dropped, so set the listener before
            // calling pickAvatar.
            if (!TextUtils.isEmpty(path) && listener != null) {
                listener.onAvatarPicked(path);
            }
        }
    }

    public interface OnAvatarPickedListener {
        void onAvatarPicked(String path);
    }
}
