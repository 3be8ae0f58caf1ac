/*
 * Shows a solar-term panel as an overlay inside the activity's own window instead of a separate
 * dialog window. The constructor inflates a backdrop container and the panel into it once. show()
 * attaches the container to the decor view with a 300 ms enter animation. dismiss() detaches it
 * either at once or after a 300 ms exit animation. Taps on the close image or on the backdrop both
 * lead to the animated dismiss.
 */
package com.velviria.almanac.almanac;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * <pre>
 *     desc   : 24节气弹框
 * </pre>
 */

public class JieQiDialog implements View.OnClickListener {

    private Activity activity;
    private ImageView closeButton;
    private ViewGroup container;
    private ViewGroup decorView;

    private boolean dismissed = false;

    public JieQiDialog(Activity activity) {
        this.activity = activity;

        initViews();
    }

    private void initViews() {
        // The decor view is the window's top-level view, so the container added to it covers the
        // whole window.
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated against decorView with attachToRoot false, so the root's layout parameters suit
        // that parent while the attaching waits for show().
        container = ((ViewGroup) LayoutInflater.from(activity).inflate(R.layout.alc_almanac_dialog_layout, decorView, false));
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alc_dialog_jieqi_dialog_layout, container, false);
        closeButton = (ImageView) dialogView.findViewById(R.id.alc_almanac_jieqi_tool_close);
        closeButton.setOnClickListener(this);
        container.addView(dialogView);

        container.setOnClickListener(this);
    }

    public void show() {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.almanac_mingli_tool_in);
        anim.setDuration(300);
        // Removing first lets show() run again while the container is still attached, since
        // addView throws if the view already has a parent.
        decorView.removeView(container);
        decorView.addView(container);
        container.startAnimation(anim);
        dismissed = false;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton || v == container) {
            dismiss(false);
        }
    }

    public void dismiss(boolean immediate) {
        dismissed = true;
        if (immediate) {
            decorView.removeView(container);
        } else {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.almanac_mingli_tool_out);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Detaching only when the animation ends keeps the container on screen long
                    // enough for the exit animation to play.
                    decorView.removeView(container);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            container.startAnimation(anim);
        }
    }
}
