/*
 * Cycles through a list of child views, each sliding up into place from one height below while the
 * previous one slides out upward, with an optional fade. The MarqueeLayout attributes set the
 * animation duration and the fade flag, and setupAnimations then builds the animations from them.
 * setEasyViews replaces the children and wires each one to report its list position through
 * OnItemClickListener. startMarquee then begins flipping.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.velviria.almanac.almanac.R;

import java.util.List;

public class MarQueeLayout extends ViewFlipper {
	private int interval = 1000;
	/**
	 * Length of each slide and fade in milliseconds; the duration attribute overrides the 2000
	 * default.
	 */
	private int duration = 2000;
	private OnItemClickListener onItemClickListener;
	private boolean gradient = true;
	int index = 0;

	public interface OnItemClickListener {
		void onItemClick(int position, View v);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public MarQueeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeLayout, defStyle, 0);
		interval = a.getInteger(R.styleable.MarqueeLayout_interval, interval);
		duration = a.getInteger(R.styleable.MarqueeLayout_duration, duration);
		gradient = a.getBoolean(R.styleable.MarqueeLayout_gradient, gradient);
		// Built only after the attributes are read, since the animations use duration and
		// gradient.
		setupAnimations();
	}

	private void setupAnimations() {
		AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
		alphaIn.setDuration(duration);
		AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
		alphaOut.setDuration(duration);

		// The incoming view moves from one of its own heights below to its normal spot; the
		// outgoing view moves from its spot to one height above.
		TranslateAnimation translateIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		TranslateAnimation translateOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		translateIn.setDuration(duration);
		translateOut.setDuration(duration);

		// false lets each child animation keep its own interpolator.
		AnimationSet in = new AnimationSet(false);
		in.addAnimation(translateIn);

		AnimationSet out = new AnimationSet(false);
		out.addAnimation(translateOut);

		if (gradient) {
			in.addAnimation(alphaIn);
			out.addAnimation(alphaOut);
		}

		setInAnimation(in);
		setOutAnimation(out);
	}


	public void setEasyViews(final List<View> views) {
		index = 0;
		// A null or empty list leaves the current children as they are.
		if (views != null && views.size() > 0) {
			removeAllViews();

			for (index = 0; index < views.size(); index++) {
				// The tag stores the list index; the click handler reads it back to find both the
				// position and the view.
				views.get(index).setTag(index);
				views.get(index).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							Integer position = (Integer) v.getTag();
							onItemClickListener.onItemClick(position, views.get(position));
						}
					}
				});
				addView(views.get(index));
			}
		}
	}

	public void startMarquee() {
		startFlipping();
	}
}
