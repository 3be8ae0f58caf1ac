/*
 * Wraps a single-line EditText in a padded layout for entering a nickname; callers read the
 * trimmed result and can close the keyboard.
 */
package oms.mmc.liba_login.widget;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.FrameLayout;

import oms.mmc.liba_login.util.ViewUtils;

public class NicknameInputView extends FrameLayout {
    private final EditText input;

    /** Starts with nickname filled in and the cursor at its end; input is capped at 20 characters. */
    public NicknameInputView(Context context, String nickname) {
        super(context);
        int padding = ViewUtils.dpToPx(context, 20);
        // 20dp at the sides, 10dp on top, none below.
        setPadding(padding, padding / 2, padding, 0);
        input = new EditText(context);
        input.setSingleLine(true);
        // Set before setText so the filter also cuts a longer starting nickname to 20 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        input.setText(nickname);
        ViewUtils.moveCursorToEnd(input);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The trimmed text. */
    public String getNickname() {
        // Input of only spaces gives an empty string.
        return input.getText().toString().trim();
    }

    public void hideKeyboard(Context context) {
        ViewUtils.hideKeyboard(context, input);
    }
}
