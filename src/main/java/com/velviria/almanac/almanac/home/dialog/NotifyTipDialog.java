/*
 * Wraps a plain Dialog that asks the user to turn on notifications. The constructor sets the
 * layout, widens the window and wires two buttons. Either button closes the dialog and logs the
 * choice; the go button also opens the notification settings. The static helpers read and set a
 * stored preference flag through PreferenceUtils.
 */
package com.velviria.almanac.almanac.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;

public class NotifyTipDialog implements View.OnClickListener {
    private Dialog dialog;
    private TextView cancelView;
    private TextView goView;

    public NotifyTipDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.almanac_notify_tip);
        sizeWindow();
        cancelView = (TextView) dialog.findViewById(R.id.almanac_noti_cancel);
        goView = (TextView) dialog.findViewById(R.id.almanac_noti_go);
        cancelView.setOnClickListener(this);
        goView.setOnClickListener(this);
    }

    private void sizeWindow() {
        Window window = dialog.getWindow();
        Point point = new Point();
        // getSize fills the display size in pixels. At 80 percent, a 1080-pixel-wide display gives
        // a dialog 864 pixels wide.
        window.getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (point.x * .8f);
        window.setAttributes(attributes);
    }

    public void show() {
        // Calling show while the dialog is already open does nothing.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first and then log; the boolean tells the event which button was
        // used.
        if (v == cancelView) {
            dialog.dismiss();
            EventTracker.onTongzhiClick(v.getContext(), false);
        } else if (v == goView) {
            dialog.dismiss();
            EventTracker.onTongzhiClick(v.getContext(), true);
            AppEditionUtils.goNotifySetting(v.getContext());
        }
    }

    public static boolean isTipEnabled(Context context) {
        return PreferenceUtils.isNotiTipShown(context);
    }

    public static void markTipShown(Context context) {
        PreferenceUtils.markNotiTipShown(context);
    }
}
