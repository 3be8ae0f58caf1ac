/*
 * Wraps a DialogWindow and builds its content on each show: onBeforeCreate, then createView, then
 * attaching the view, then onViewAttached, then sizing and showing. Screen size is captured once
 * at construction. Key presses reach onKeyEvent only on ACTION_DOWN.
 */
package oms.mmc.liba_login.util.address.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import oms.mmc.liba_login.util.address.util.ScreenUtils;

public abstract class BaseDialog<V extends View> implements DialogInterface.OnKeyListener {
    protected Activity activity;
    protected int screenWidth;
    protected int screenHeight;
    private DialogWindow window;
    private int width = 0;
    private int height = 0;
    private boolean fillHeight = false;
    private boolean halfHeight = false;

    public BaseDialog(Activity activity) {
        this.activity = activity;
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(activity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        window = new DialogWindow(activity);
        window.setOnKeyListener(this);
    }

    /**
     * onBeforeCreate must run before createView so parameters it sets are in place when the view
     * is built; every show builds a fresh view.
     */
    private void applyLayout() {
        onBeforeCreate();
        V view = createView();
        window.setContent(view);
        onViewAttached(view);
        // Width and height are private and set only here, so the size is computed on the first
        // show and reused afterwards, and later changes to fillHeight or halfHeight have no
        // effect. fillHeight wins over halfHeight: with halfHeight only and a 1920-pixel screen
        // the height is 960.
        if (width == 0 && height == 0) {
            width = screenWidth;
            if (fillHeight) {
                height = LayoutParams.MATCH_PARENT;
            } else if (halfHeight) {
                height = screenHeight / 2;
            } else {
                height = LayoutParams.WRAP_CONTENT;
            }
        }
        window.setSize(width, height);
    }

    /**
     * show前调用，用于提供参数，这里的onBeforeCreate顺序在createView之前
     */
    protected void onBeforeCreate() {
    }

    protected abstract V createView();

    protected void onViewAttached(V view) {

    }

    /**
     * Overrides must call this, or the content is never built and sized before the window shows.
     */
    @CallSuper
    public void show() {
        applyLayout();
        window.show();
    }

    public void dismiss() {
        window.dismiss();
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false for other actions such as ACTION_UP leaves the dialog's default key
        // handling, like back cancelling, in place.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyEvent(keyCode, event);
        }
        return false;
    }

    /**
     * Called when a KeyEvent with ACTION_DOWN is received.<br>
     * Back:keyCode=4<br>
     * Menu:keyCode=82<br>
     *
     * @return true if no others can process this KeyEvent
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }
}
