/*
 * Form-field checks that return true when the input passes, so a caller can stop with one if on
 * false. It also switches a password field between shown and hidden. The validate methods only
 * forward to the matching check methods.
 */
package oms.mmc.liba_login.util;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Each check toasts the given message and focuses the field when it fails.
 */
public class Session {

    public boolean validateField(EditText field, int messageRes) {
        return checkNotEmpty(field, messageRes);
    }

    public boolean checkNotEmpty(EditText field, int messageRes) {
        // Whitespace-only text counts as empty.
        if (!TextUtils.isEmpty(field.getText().toString().trim())) {
            return true;
        }
        ToastUtils.showToast(field.getContext(), messageRes);
        field.requestFocus();
        return false;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public boolean validatePhone(EditText field, String message) {
        return checkPhone(field, message);
    }

    public boolean checkPhone(EditText field, String message) {
        // matches needs the whole trimmed text to fit the pattern: "12345678901" passes, while
        // "+8612345678901" or a 10-digit number fails.
        if (field.getText().toString().trim().matches("1\\d{10}")) {
            return true;
        }
        ToastUtils.showToast(field.getContext(), message);
        field.requestFocus();
        return false;
    }

    /**
     * Shows the password when visible is false (it is the state before the toggle), hides it
     * otherwise. The toggle image is selected while the password is shown.
     */
    public void togglePassword(EditText field, ImageView toggle, boolean visible) {
        // Example: visible true masks the text again and clears the toggle's selected state;
        // visible false shows plain text and selects the toggle.
        field.setTransformationMethod(visible
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        toggle.setSelected(!visible);
        ViewUtils.moveCursorToEnd(field);
    }
}
