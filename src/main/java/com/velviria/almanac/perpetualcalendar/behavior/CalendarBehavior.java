/*
 * Positions a 60dp strip that depends on a CoordinatorLayout sibling with id alc_header and slides
 * it vertically as that sibling's height changes. The strip is laid out just above the parent's
 * top edge, and each change maps the header's current height onto a y offset between 0 and minus
 * the strip's own height.
 */
package com.velviria.almanac.perpetualcalendar.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.perpetualcalendar.R;

public class CalendarBehavior extends CoordinatorLayout.Behavior<View> {

  private View headerView;
  float scrollRange;
  public boolean needsRangeUpdate = false;

  public CalendarBehavior(Context context, AttributeSet attrs) {

    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

    if (dependency.getId() == R.id.alc_header) {
      // headerView stores the child, not the dependency, so every headerView height below is the
      // strip's own height.
      headerView = child;
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {

    child.layout(0,
        -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, Resources.getSystem()
            .getDisplayMetrics()), parent.getWidth(), 0);
    return true;
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

    final ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
    float expandableDistance = layoutParams.height;
    // A negative height is MATCH_PARENT or WRAP_CONTENT, so the measured height plus vertical
    // margins is used instead.
    if(expandableDistance < 0){
      expandableDistance = dependency.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
    }
    if (scrollRange == 0) {
      scrollRange = dependency.getHeight() - headerView.getHeight();
    }
    if(needsRangeUpdate) {
      needsRangeUpdate = false;
      scrollRange = dependency.getHeight() - headerView.getHeight();
    }
    // Example: header 300, strip 60, range 240; a height of 300 gives ratio 1 and y -60 (hidden),
    // a height of 60 gives y 0 (shown).
    float ratio = (expandableDistance - headerView.getHeight()) / scrollRange;
    float value = ratio * (0 - headerView.getHeight());
    final float finalY = value;
    child.setY(finalY);
    return true;
  }
}
