/*
 * Shows the pay introduction layout in a dialog built with the fullscreen dialog style, and closes
 * it when the user taps anywhere on the inflated content.
 */
package com.velviria.almanac.base.view.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.velviria.almanac.base.R;

public class PayIntroDialog extends Dialog {
    public PayIntroDialog(@NonNull Context context) {
        super(context, R.style.alc_dialog_fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.alc_pay_introduct,null);
        // The click listener sits on the root of the inflated layout, so a tap on any part that
        // does not consume the click closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }
}
