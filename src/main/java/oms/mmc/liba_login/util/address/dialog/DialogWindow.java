/*
 * Holds a platform Dialog whose window shows one FrameLayout at the bottom of the screen over a
 * transparent background with no title. setContent swaps the frame's single child and setSize
 * changes the frame's layout size, and both are meant to run before show, as BaseDialog does.
 */
package oms.mmc.liba_login.util.address.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.CallSuper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;

public class DialogWindow {
    private FrameLayout contentFrame;
    private Dialog dialog;

    public DialogWindow(Context context) {
        initDialog(context);
    }

    private void initDialog(Context context) {
        contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        contentFrame.setFocusable(true);
        contentFrame.setFocusableInTouchMode(true);

        dialog = new Dialog(context);
        // Tapping outside or pressing back closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must come before setContentView, or Android throws when the feature is
        // requested after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(contentFrame);
    }

    @CallSuper
    public void show() {
        dialog.show();
    }

    @CallSuper
    public void dismiss() {
        dialog.dismiss();
    }

    public void setContent(View view) {
        // Clearing first keeps at most one child, so each rebuild on show replaces the old view
        // instead of stacking.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    
    public void setSize(int width, int height) {
        LayoutParams layoutParams = contentFrame.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        // Setting the params again makes the new size take effect on the next layout.
        contentFrame.setLayoutParams(layoutParams);
    }
    

    
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }
}
