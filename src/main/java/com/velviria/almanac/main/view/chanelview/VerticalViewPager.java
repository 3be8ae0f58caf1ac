/*
 * Turns ViewPager's horizontal paging vertical in two halves. The page transformer cancels the
 * horizontal offset and stacks pages vertically. swapXY maps touch coordinates so that ViewPager's
 * horizontal drag logic reads vertical swipes.
 */
package com.velviria.almanac.main.view.chanelview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: each page is moved back under the pager horizontally and the
 * touch coordinates are swapped, so an upward swipe turns to the next page.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalPageTransformer(false, null);
    }

    /**
     * Installs the vertical placement plus the caller's transformer, which then only has to set
     * the vertical translation and any other effects.
     */
    public void setVerticalPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // ViewPager shifts each page by position widths, and this cancels that shift. The
                // default then places position 1 one height below.
                page.setTranslationX(page.getWidth() * -position);
                if (transformer != null) {
                    transformer.transformPage(page, position);
                } else {
                    page.setTranslationY(position * page.getHeight());
                }
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // No size yet means no mapping, which also avoids dividing by zero.
        if (width == 0 || height == 0) {
            return ev;
        }
        // In a 1080 by 1920 pager, (108, 1536) becomes (864, 192). An upward move lowers the new
        // x, which ViewPager reads as a drag to the next page. Applying the mapping twice returns
        // the original point.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back so that children receiving this event see their real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
