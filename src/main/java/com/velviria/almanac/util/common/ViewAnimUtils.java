/*
 * Plays a one-shot property animation that grows a view from zero to full scale while sliding it
 * in from 100 pixels right and 100 pixels up to its laid-out position.
 */
package com.velviria.almanac.util.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 视图动画辅助类.
 */
public class ViewAnimUtils {

    /**
     * 从右上方缩放平移进入的动画.
     */
    public static void playEntranceAnimation(View target, long duration, Animator.AnimatorListener listener) {
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 100, 0);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -100, 0);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, translationX, translationY, scaleX, scaleY).setDuration(duration);
        // The listener is attached before start so that it also receives the onAnimationStart
        // callback.
        animator.addListener(listener);
        animator.start();
    }
}
