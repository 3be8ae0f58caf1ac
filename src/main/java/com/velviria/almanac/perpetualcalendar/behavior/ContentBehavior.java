/*
 * Couples a scrolling content view to the header sibling with id alc_header: vertical nested
 * scrolls shrink the header's layout height and move the content's translationY by the same
 * amount, between a 60dp floor and the header height found at first layout. Pre-scroll collapses,
 * leftover downward scroll expands, and on stop the header snaps fully open or closed by a linear
 * animation whose length scales with the distance left. Header alpha follows content translation
 * divided by expandedHeight. One ValueAnimator field is shared, and every new animation or
 * accepted scroll cancels the previous one.
 */
package com.velviria.almanac.perpetualcalendar.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.velviria.almanac.perpetualcalendar.R;

import java.lang.ref.WeakReference;

public class ContentBehavior extends CoordinatorLayout.Behavior {

  private WeakReference<View> headerRef;

  private WeakReference<View> contentRef;

  /**
   * -1 means not yet measured; the first onLayoutChild fills this and minHeight.
   */
  private float expandedHeight = -1;

  private int minHeight = -1;

  private boolean shouldSnapOpen;

  /**
   * Set false by any pre-scroll or animation start, and back to true once a snap has been
   * launched.
   */
  private boolean scrollIdle = true;

  /**
   * 1 means the last scroll moved up (dy > 0) and snaps closed; 2 means down and snaps open.
   */
  private int snapDirection = 1;

  private ValueAnimator animator;
  public boolean needsReset = false;

  public ContentBehavior() {
  }

  public ContentBehavior(Context context, AttributeSet attrs) {

    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

    if (dependency != null && dependency.getId() == R.id.alc_header) {
      headerRef = new WeakReference<>(dependency);
      contentRef = new WeakReference<>(child);
      return true;
    }

    return false;
  }

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {

    child.layout(0, 0, parent.getWidth(), parent.getHeight() - headerRef.get()
        .getHeight());

    // Only the first layout records the expanded height and pushes the content down below the
    // header; needsReset repeats this on a later layout.
    if (expandedHeight == -1) {
      expandedHeight = headerRef.get().getHeight();
      minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, Resources.getSystem()
          .getDisplayMetrics());
      child.setTranslationY(expandedHeight);
    }
    if (needsReset) {
      needsReset = false;
      expandedHeight = headerRef.get().getHeight();
      child.setTranslationY(expandedHeight);
    }

    return true;
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

    float translateValue = child.getTranslationY();
    // Example: translation 150 over an expanded height of 300 gives header alpha 0.5.
    float ratio = translateValue / expandedHeight;
    headerRef.get().setAlpha(ratio);
    return true;
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View
      directTargetChild, View target, int nestedScrollAxes) {

    // Compares for equality, so only a purely vertical scroll is taken.
    if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
      return true;
    }
    return false;
  }

  @Override
  public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View
      directTargetChild, View target, int nestedScrollAxes) {

    cancelAnimation();
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[]
      consumed) {

    scrollIdle = false;
    View header = headerRef.get();
    ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
    float childTranslation = child.getTranslationY();


    // Collapse: clamps to minHeight and consumes the whole dy so the list does not scroll while
    // the header shrinks; e.g. min 90, translation 120, dy 50 gives 70, clamped to 90.
    if (dy > 0 && childTranslation > minHeight && childTranslation <= expandedHeight) {
      int nextHeight = (int)
          (childTranslation - dy);
      if (nextHeight < minHeight) {
        nextHeight = minHeight;
      }
      layoutParams.height = nextHeight;
      header.setLayoutParams(layoutParams);
      child.setTranslationY(nextHeight);

      consumed[1] = dy;
    }
    // Direction is recorded on every pre-scroll, even when nothing was consumed.
    if (dy > 0) {
      snapDirection = 1;
    } else {
      snapDirection = 2;
    }
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int
      dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    // Only leftover downward motion, with the list already at its top, expands; e.g. translation
    // 200 and dyUnconsumed -30 give 230, and a step past expandedHeight is dropped rather than
    // clamped.
    if (dyUnconsumed > 0) {
      return;
    }
    View header = headerRef.get();
    ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
    int childTranslation = (int) child.getTranslationY();
    if (dyUnconsumed < 0 && layoutParams != null) {
      int nextTranslationY = childTranslation - dyUnconsumed;
      if (nextTranslationY >= 0 && nextTranslationY <= expandedHeight) {
        layoutParams.height = nextTranslationY;
        header.setLayoutParams(layoutParams);
        child.setTranslationY(nextTranslationY);
      }
    }
  }

  @Override
  public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {

    final int headerHeight = headerRef.get().getHeight();
    float contentTranslation = contentRef.get().getTranslationY();
    // Content lying below the header's bottom slides back up; e.g. translation 250, header 200,
    // expanded 300 gives 50/300 of 400 ms, which truncates to 66 ms.
    if (contentTranslation > headerHeight) {
      shouldSnapOpen = true;
    } else {
      shouldSnapOpen = false;
    }
    if (shouldSnapOpen) {

      float distance = ((contentTranslation - headerHeight) * 1.0f) / expandedHeight;
      int duration = (int) (400 * distance);
      animateTranslation(contentTranslation, headerHeight, duration);
    }
    // animateTranslation clears scrollIdle, so this snap can follow it and, through
    // cancelAnimation, replace it. A header strictly between floor and full height snaps in the
    // last direction; e.g. expanded 300, min 90, header 195 gives half of 400 ms either way.
    if (!scrollIdle && headerHeight > minHeight && headerHeight <= expandedHeight) {
      contentRef.get().setScrollY(0);
      float distance;
      int duration;
      if (snapDirection == 1) {
        distance = ((headerHeight - minHeight) * 1.0f) / (expandedHeight - minHeight);
        duration = (int) (400 * distance);
        animateHeight(headerHeight, minHeight, duration);
        snapDirection = 2;
      } else if(snapDirection == 2) {
        distance = ((expandedHeight - headerHeight) * 1.0f) / (expandedHeight - minHeight);
        duration = (int) (400 * distance);
        animateHeight(headerHeight, expandedHeight, duration);
        snapDirection = 1;
      }
      scrollIdle = true;
    }
  }

  @Override
  public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float
      velocityY) {

    // Swallows the fling while the header is above its floor; the velocity is ignored.
    return isHeaderExpandable(child, velocityY);
  }

  @Override
  public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float
      velocityY, boolean consumed) {

    // Always reports the fling as consumed.
    return true;
  }

  private boolean isHeaderExpandable(View view, float velocityY) {

    return headerRef.get().getHeight() > minHeight;
  }

  /**
   * currentVelocityY is the start height and expandedHeight the target; each frame sets header
   * height and content translation to the same value, keeping them in step.
   */
  private void animateHeight(float currentVelocityY, final float expandedHeight, int duration) {

    cancelAnimation();
    scrollIdle = false;
    animator = ValueAnimator.ofFloat(currentVelocityY, expandedHeight);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        float value = (float) animation.getAnimatedValue();
        View header = headerRef.get();
        ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
        layoutParams.height = (int) (value);
        header.setLayoutParams(layoutParams);
        View content = contentRef.get();
        content.setTranslationY(value);
      }
    });
    animator.setDuration(duration);
    animator.setInterpolator(new LinearInterpolator());
    animator.start();
  }

  /**
   * Moves only the content; with no interpolator set, ValueAnimator's default
   * accelerate-decelerate curve applies.
   */
  private void animateTranslation(float currentTransaltion, final float translatonY, int duration) {

    cancelAnimation();
    scrollIdle = false;
    animator = ValueAnimator.ofFloat(currentTransaltion, translatonY);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        float value = (float) animation.getAnimatedValue();
        View content = contentRef.get();
        content.setTranslationY(value);
      }
    });
    animator.setDuration(duration);
    animator.start();
  }

  /**
   * Cancelling stops the animator where it is, leaving header and content at the last frame's
   * values.
   */
  private void cancelAnimation() {
    if (animator != null) {
      animator.cancel();
    }
  }
}
