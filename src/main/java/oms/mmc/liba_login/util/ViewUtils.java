/*
 * Small helpers for the login screens: placeholder and gender text from resources, filling
 * key/value rows that contain keyText, valueText and view children, cursor, drawable and keyboard
 * handling on text fields, dp-to-pixel conversion, a connectivity check and an empty-string test.
 * Each method is static and stateless, working only on the context or views passed in.
 */
package oms.mmc.liba_login.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.liba_login.R;

public class ViewUtils {

    public static String getTextOrNothing(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            // Null or empty text is replaced by the shared placeholder string.
            return context.getString(R.string.liba_login_text_nothing);
        }

        return text;
    }

    public static String getGenderText(Context context, String gender) {
        // Only the codes "1" and "0" map to a gender; any other value, including null, shows the
        // placeholder.
        if ("1".equals(gender)) {
            return context.getString(R.string.liba_login_text_boy);
        } else if ("0".equals(gender)) {
            return context.getString(R.string.liba_login_text_girl);
        } else {
            return context.getString(R.string.liba_login_text_nothing);
        }

    }

    public static void setKeyValue(LinearLayout layout, String key, String value) {
        setKeyValue(layout, key, value, true);
    }

    /**
     * The layout must contain keyText, valueText and view children, otherwise findViewById returns
     * null and the calls below throw; boldKey shows the view child and uses the primary text
     * color, and false hides it and uses the secondary color.
     */
    public static void setKeyValue(LinearLayout layout, String key, String value, boolean boldKey) {
        TextView keyTV = (TextView) layout.findViewById(R.id.keyText);
        TextView valueTV = (TextView) layout.findViewById(R.id.valueText);
        keyTV.setText(key);
        valueTV.setText(value);
        if (boldKey) {
            layout.findViewById(R.id.view).setVisibility(View.VISIBLE);
            keyTV.setTextColor(layout.getResources().getColor(R.color.liba_login_primary_text));
        } else {
            layout.findViewById(R.id.view).setVisibility(View.GONE);
            keyTV.setTextColor(layout.getResources().getColor(R.color.liba_login_second_text));
        }
    }

    public static void setVerifyKeyValue(LinearLayout layout, String key, String value) {
        TextView keyTV = (TextView) layout.findViewById(R.id.keyText);
        TextView valueTV = (TextView) layout.findViewById(R.id.valueText);
        keyTV.setText(key);
        valueTV.setText(value);
        // An empty value or "0" counts as unverified and the value text is replaced by the
        // not-verified string; a verified row is greyed and disabled so it cannot be tapped again.
        if (TextUtils.isEmpty(value) || "0".equals(value)) {
            layout.findViewById(R.id.view).setVisibility(View.VISIBLE);
            valueTV.setText(R.string.liba_login_text_noverify);
            valueTV.setTextColor(layout.getResources().getColor(R.color.liba_login_second_text));
        } else {
            layout.findViewById(R.id.view).setVisibility(View.VISIBLE);
            keyTV.setTextColor(layout.getResources().getColor(R.color.liba_login_second_text));
            valueTV.setTextColor(layout.getResources().getColor(R.color.liba_login_second_text));
            layout.setEnabled(false);
        }
    }

    public static void moveCursorToEnd(EditText text) {
        Editable etext = text.getText();
        if (etext != null) {
            // Editable extends Spannable, so the cast holds; placing the selection at the length
            // puts the cursor after the last character.
            Selection.setSelection((Spannable) etext, etext.length());
        }
    }

    public static void setDrawableLeft(TextView textView, Drawable drawable, int dp) {
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so bounds are set to its
            // minimum size first or it may not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(dpToPx(textView.getContext(), dp));
        }
    }

    public static void hideKeyboard(Context context, EditText... editTexts) {
        // Null entries are skipped, and each remaining field's window token is used to hide the
        // soft keyboard.
        for (EditText editText : editTexts) {

            if (editText == null) {
                continue;
            }
            InputMethodManager imm = (InputMethodManager) context
                    .getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }


    public static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return (int) (value * scale + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
        if (networkInfos == null || networkInfos.length < 0) {
            return false;
        }
        // Returns true as soon as any reported network is connected.
        for (NetworkInfo network : networkInfos) {
            if (network != null && network.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyEmpty(String... strings) {
        // A null or zero-length argument list counts as empty, and otherwise one null or ""
        // element is enough: ("a", "") returns true.
        if (strings == null || strings.length <= 0) {
            return true;
        }
        for (String str :
                strings) {
            if (TextUtils.isEmpty(str)) {
                return true;
            }
        }
        return false;
    }
}
