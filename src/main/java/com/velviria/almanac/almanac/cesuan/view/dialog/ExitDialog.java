/*
 * Shows a dialog with a message and two buttons, and reports which button was tapped. showDialog
 * records a position and shows the dialog; each click then passes a ClickType plus that stored
 * position to the OnExitListener. The waive button reports QUIT without dismissing, which leaves
 * closing to the listener or dismissDialog. The cancel button dismisses first and then reports
 * CANCLE.
 */
package com.velviria.almanac.almanac.cesuan.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;

import oms.mmc.util.ViewUtils;

public class ExitDialog implements View.OnClickListener {

    private Context context = null;
    private Dialog dialog = null;
    private LayoutInflater inflater = null;
    private TextView waiveButton;
    private TextView cancelButton;
    private TextView textView;
    private OnExitListener listener = null;
    private int position;

    /**
     * 加载view
     *
     * @param context  上下文
     * @param listener 回调
     */
    public ExitDialog(Context context, OnExitListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new Dialog(context, R.style.alc_yueli_jishi_style);
        // The layout's root must be a LinearLayout for this cast. It is inflated without a parent
        // because setContentView below supplies the layout params.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.alc_layout_yueli_exit_dialog, null);
        waiveButton = (TextView) ViewUtils.findViewWithListener(view, R.id.alc_yueli_exit_waive_btn, this);
        cancelButton = (TextView) ViewUtils.findViewWithListener(view, R.id.alc_yueli_exit_cancel_btn, this);
        // The message view gets this click listener too, but onClick ignores its id.
        textView = (TextView) ViewUtils.findViewWithListener(view, R.id.alc_yueli_exit_text, this);
        // The context must be an Activity; any other context makes this cast throw.
        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay(); // 屏幕宽
        // The dialog is 80% of the screen width, e.g. 1080px gives 864px.
        int wid = (int) (dis.getWidth() * 0.8);
        this.dialog.setContentView(view, new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // QUIT leaves the dialog open.
        if (v.getId() == R.id.alc_yueli_exit_waive_btn) {
            if (listener != null) {
                listener.onExit(ClickType.QUIT, position);
            }
        } else if (v.getId() == R.id.alc_yueli_exit_cancel_btn) {//按钮的点击事件
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (listener != null) {
                listener.onExit(ClickType.CANCLE, position);
            }
        }
    }

    public void showDialog(int position) {
        // The position is kept so the later click reports it; reusing one dialog across items
        // reports the most recent position.
        this.position = position;
        dialog.show();
    }

    /**
     * A null txt keeps the current message, but null button texts are passed to setText as they
     * are.
     */
    public void setTexts(String txt, String waiveTxt, String cancleTxt) {
        if (txt != null) {
            textView.setText(txt);
        }
        if (waiveButton != null) {
            waiveButton.setText(waiveTxt);
        }

        if (cancelButton != null) {
            cancelButton.setText(cancleTxt);
        }
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * 监听
     */
    public interface OnExitListener {
        /**
         * The first parameter carries whichever button type was clicked, QUIT or CANCLE.
         */
        void onExit(ClickType quit, int position);
    }

    /**
     * 类型
     */
    public enum ClickType {
        QUIT,
        CANCLE
    }

}
