// Rebuilt from its callers: pull-to-zoom ScrollView of the weather detail page (header tagged "header", zoomed view tagged "zoom").
package com.velviria.almanac.weather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * The first child holds the page. Inside it, an optional view tagged "header" is the top area
 * (reported through onHeaderScroll and, with parallax on, moved at half speed) and an optional
 * view tagged "zoom" grows while the page is pulled down at the top and springs back on release.
 */
public class PullZoomView extends ScrollView {

    private OnScrollListener scrollListener;
    private boolean parallax = true;
    private boolean zoomEnable = true;
    private float sensitive = 1.5f;
    private int zoomTime = 500;

    private View headerView;
    private View zoomView;
    /**
     * Y of the gesture start; -1 means none, and it is set back to -1 on each up or cancel.
     */
    private float downY = -1;
    /**
     * True while this gesture has scaled the zoom view, so a later move or the release knows to
     * undo it.
     */
    private boolean zooming;

    public PullZoomView(Context context) {
        super(context);
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setIsParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setIsZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    /** Higher values need a longer pull for the same zoom. */
    public void setSensitive(float sensitive) {
        this.sensitive = sensitive;
    }

    /** Duration in milliseconds of the spring-back after release. */
    public void setZoomTime(int zoomTime) {
        this.zoomTime = zoomTime;
    }

    /** Whether the user may scroll the view (always: nothing turns it off). */
    public boolean isScrollEnabled() {
        return true;
    }

    /**
     * Searches only the first child; with no zoom tag the header itself is scaled, and both stay
     * null when neither tag is present.
     */
    private void findTaggedViews() {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        headerView = content.findViewWithTag("header");
        zoomView = content.findViewWithTag("zoom");
        if (zoomView == null) {
            zoomView = headerView;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no header the height is 0, so parallax is skipped and every offset goes to
        // onContentScroll unchanged.
        int headerHeight = headerView == null ? 0 : headerView.getHeight();
        if (parallax && t < headerHeight) {
            // Half speed: at scroll 200 the header is shifted down 100, so on screen it rises only
            // 100.
            headerView.setTranslationY(t / 2f);
        }
        if (scrollListener == null) {
            return;
        }
        scrollListener.onScroll(l, t, oldl, oldt);
        // Example with a 600 px header: scroll 300 gives onHeaderScroll(300, 600); scroll 650
        // gives onContentScroll with t 50.
        if (t < headerHeight) {
            scrollListener.onHeaderScroll(t, headerHeight);
        } else {
            scrollListener.onContentScroll(l, t - headerHeight, oldl, oldt - headerHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomEnable && zoomView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0) {
                        // If the down event was not seen here, the first move becomes the start
                        // point.
                        downY = ev.getY();
                    }
                    float dy = ev.getY() - downY;
                    // Zooms only at the very top while pulling below the start; consuming the
                    // event keeps ScrollView from handling it.
                    if (getScrollY() == 0 && dy > 0) {
                        zooming = true;
                        setZoom(dy / sensitive);
                        return true;
                    }
                    if (zooming) {
                        // Moving back above the start or away from the top drops the scale to 1 at
                        // once, without animation.
                        setZoom(0);
                        zooming = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (zooming) {
                        zooming = false;
                        // A release after a zoom animates back and consumes the event instead of
                        // passing it to ScrollView.
                        springBack();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoom(float extra) {
        int height = zoomView.getHeight();
        // Height is 0 before layout; returning avoids dividing by it.
        if (height <= 0) {
            return;
        }
        // Pulling 300 px with sensitive 1.5 gives extra 200; on a 400 px view the scale is 1 +
        // 200/400 = 1.5, and a negative extra gives 1.
        float scale = 1f + Math.max(0f, extra) / height;
        // Pivot at the top keeps the top edge fixed, so the view grows downward.
        zoomView.setPivotY(0);
        zoomView.setScaleX(scale);
        zoomView.setScaleY(scale);
    }

    private void springBack() {
        // Starts from the scale the gesture left and animates to 1 over zoomTime ms.
        final float startScale = zoomView.getScaleY();
        ValueAnimator animator = ValueAnimator.ofFloat(startScale, 1f);
        animator.setDuration(zoomTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                zoomView.setScaleX(value);
                zoomView.setScaleY(value);
            }
        });
        animator.start();
    }

    /** Every addView overload of ScrollView ends here, so the tagged views are found once the page is attached. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Runs on every add, so the tagged views are found again whenever the content is replaced.
        findTaggedViews();
    }

    /**
     * Scroll callbacks; override only the ones needed. onHeaderScroll gets the scroll offset
     * inside the header and the header height; onContentScroll gets offsets measured from the
     * header's bottom edge.
     */
    public static class OnScrollListener {
        public void onScroll(int l, int t, int oldl, int oldt) {
        }

        public void onHeaderScroll(int currentY, int maxY) {
        }

        public void onContentScroll(int l, int t, int oldl, int oldt) {
        }
    }
}
