/*
 * A plain Dialog that only adds a default theme; the two-argument constructor accepts any other
 * theme.
 */
package com.velviria.almanac.base.view.dailog;

import android.app.Dialog;
import android.content.Context;

import com.velviria.almanac.base.R;

public class DeclarationDialog extends Dialog {

    public DeclarationDialog(Context context) {
        this(context, R.style.qifu_declaration_dialog);
    }

    public DeclarationDialog(Context context, int theme) {
        super(context, theme);
    }
}
