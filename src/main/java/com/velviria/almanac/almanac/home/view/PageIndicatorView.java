/*
 * Draws a centered row of dots, one per page, with size and margin given in dp and converted to
 * pixels when constructed. setPageCount rebuilds the dots, and setSelectedPage recolors them. With
 * fewer than two pages, neither method gives a dot a background. setPageCount must run before
 * setSelectedPage, since the dot list starts out null.
 */
package com.velviria.almanac.almanac.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.util.common.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 页面滑动的指示器
 *
 */
public class PageIndicatorView extends LinearLayout {

  private Context context = null;
  /**
   * Given in dp here and replaced by pixel values in init.
   */
  private int dotSize = 8;
  private int dotMargin = 5;

  private List<View> dots = null;

  public PageIndicatorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    this.setGravity(Gravity.CENTER);
    this.setOrientation(HORIZONTAL);
    dotSize = ResourceUtils.dpToPx(context, dotSize);
    dotMargin = ResourceUtils.dpToPx(context, dotMargin);
  }


  public void setPageCount(int pageCount) {
    if (dots == null) {
      dots = new ArrayList<>();
    } else {
      dots.clear();
      removeAllViews();
    }

    // One layout params object is shared by every dot.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
    params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
    for (int i = 0; i < pageCount; i++) {
      View dotView = new View(context);
      // A single page's dot gets no background, so it draws nothing.
      if (pageCount >= 2) {
        dotView.setBackgroundResource(R.drawable.alc_indicator_normal_bg);
      }
      this.addView(dotView, params);
      dots.add(dotView);
    }
    if (dots.size() >= 2)
      dots.get(0).setBackgroundResource(R.drawable.alc_indicator_selected_bg);
  }


  /**
   * The page index is zero-based, and an index outside the list leaves every dot normal.
   */
  public void setSelectedPage(int page) {
    if (dots.size() >= 2) {
      for (int i = 0; i < dots.size(); i++) {
        if (i == page) {
          dots.get(i).setBackgroundResource(R.drawable.alc_indicator_selected_bg);
        } else {
          dots.get(i).setBackgroundResource(R.drawable.alc_indicator_normal_bg);
        }
      }
    }
  }
}
