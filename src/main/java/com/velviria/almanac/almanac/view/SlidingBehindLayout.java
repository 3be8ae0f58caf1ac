/*
 * Two-page panel. Child 0 is a back menu, and child 1 is a front page that is dragged down to
 * reveal the back and up to cover it again. onInterceptTouchEvent records the DOWN and claims a
 * MOVE only when the touched page cannot scroll further and the drag is vertical toward the other
 * page. onTouchEvent then moves and fades the front through handleDrag, and on UP or CANCEL
 * settle() picks a page by distance or fling speed and animates there with showContent or
 * showBehind. All of these read currentIndex, and PanelListener receives the back alpha as
 * progress plus the final page.
 */
package com.velviria.almanac.almanac.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.velviria.almanac.almanac.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SlidingBehindLayout extends ViewGroup {
    private float downX;
    private float downY;
    /**
     * This is the Y where the child declined the drag. handleDrag never updates it, so each drag
     * offset is measured from that point rather than from the previous MOVE.
     */
    private float lastY;

    /**
     * The tracker is obtained on DOWN in handleDown, fed in handleDrag, read by isFlinging during
     * settle and recycled on UP or CANCEL. These steps must run in that order.
     */
    private VelocityTracker velocityTracker;
    private View frontView;
    private View backView;
    /**
     * Milliseconds shared by the front animation and the back alpha animation, so both finish
     * together.
     */
    private int animDuration = 200;
    /**
     * Fraction of the back view's height a drag must cover to switch pages. With a 600 px back
     * view the threshold is 180 px.
     */
    private float settleRatio = 0.3f;
    private float touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Starts on INDEX_CONTENT, the front page.
     */
    private int currentIndex = 1;
    /**
     * Passed inverted to requestDisallowInterceptTouchEvent on every dispatch.
     */
    private boolean allowIntercept = true;
    private PanelListener panelListener;
    /**
     * When set, it replaces View.canScrollVertically in deciding whether the touched page still
     * wants the drag.
     */
    private ScrollCheckHandler scrollCheckHandler;

    public SlidingBehindLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values come scaled from ViewConfiguration, so the slop and fling thresholds follow the
        // screen density.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }
    public void setScrollCheckHandler(ScrollCheckHandler scrollCheckHandler) {
        this.scrollCheckHandler = scrollCheckHandler;
    }
    public interface ScrollCheckHandler {
        /**
         * direction follows View.canScrollVertically: a negative value asks about scrolling toward
         * the top, a positive one toward the bottom.
         */
        boolean canScroll(View v, int direction);
    }

    public void setChangeListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public interface PanelListener {
        void onStateChanged(PanelState state);
        /**
         * progress is the back view's alpha: 0 on the content page and 1 on the back page.
         */
        void onSlide(float progress);
    }

    /**
     * Carries INDEX_CONTENT or INDEX_BEHIND to onStateChanged when a settle animation ends.
     */
    public class PanelState {
        private @IndexMask
        int state = 0;

        public PanelState(@IndexMask int state) {
            this.state = state;
        }
    }

    public SlidingBehindLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public @IndexMask
    int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only stores the index. No view moves and no alpha changes, so the views stay where they are
     * until the next settle.
     */
    public void setCurrentIndex(@IndexMask int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children in this order. The later child is drawn on top, so the front
        // covers the back.
        backView = getChildAt(0); // 下面的菜单
        frontView = getChildAt(1); // 上面的内容主页，可以拉到底部

        // The back starts invisible to match the initial content page.
        backView.setAlpha(0f);
        frontView.setAlpha(1f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before every event, so while allowIntercept is true any disallow request a child
        // made earlier is cleared and onInterceptTouchEvent is consulted again.
        requestDisallowInterceptTouchEvent(!allowIntercept);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // DOWN is never intercepted, so children always see the start of a gesture. Here it
            // only records the start point and prepares the velocity tracker.
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true diverts the rest of the gesture to onTouchEvent.
                return shouldIntercept(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                handleDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settle reads the velocity tracker, so it must run before the tracker is
                // recycled.
                settle();
                releaseVelocityTracker();
                break;

        }
        return true;
    }

    /**
     * 显示内容
     */
    public void showContent() {
        // 根据当前view的实际位置计算
        frontView.animate().translationYBy(0 - frontView.getTranslationY()).alphaBy(1 - frontView.getAlpha()).setDuration(animDuration).start();
        // The front animation above uses relative By steps computed from its current translation
        // and alpha, so it ends at 0 and fully opaque wherever the drag left it. This back fade
        // runs for the same duration and drives the listener.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backView, "alpha", backView.getAlpha(), 0);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads the animated back alpha, which falls from its current value to 0.
                float fraction = (float) animation.getAnimatedValue("alpha");
                if (panelListener != null) {
                    panelListener.onSlide(fraction);
                }
            }
        });
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (panelListener != null) {
                    panelListener.onStateChanged(new PanelState(INDEX_CONTENT));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }


    /**
     * 显示背景
     */
    public void showBehind() {
        int backViewHeight = backView.getHeight();
        // Moves the front down to exactly the back view's height, uncovering the whole back panel,
        // and fades it out. For example, a 600 px back with the front at 200 gives
        // translationYBy(400).
        frontView.animate().translationYBy(backViewHeight - frontView.getTranslationY()).alphaBy(0 - frontView.getAlpha()).setDuration(animDuration).start();
        // Fades the back from its current alpha to 1, reporting progress on each frame and
        // INDEX_BEHIND at the end.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backView, "alpha", backView.getAlpha(), 1);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue("alpha");
                if (panelListener != null) {
                    panelListener.onSlide(fraction);
                }
            }
        });
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (panelListener != null) {
                    panelListener.onStateChanged(new PanelState(INDEX_BEHIND));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Chooses the target page from how far the front sits from its resting position. With a 600 px
     * back view the threshold is 180. On the content page, a front at 200 goes behind and one at
     * 100 springs back. On the back page, a front at 400 is 200 from rest and returns to content.
     * A qualifying fling switches pages regardless of distance.
     */
    private void settle() {
        int viewHeight = backView.getHeight();
        int currentViewHeight = (int) frontView.getTranslationY(); // 当前显示的高度
        int percentSpace = (int) (viewHeight * settleRatio); //离开当前页的百分比

        if (currentIndex == INDEX_CONTENT) {
            if (Math.abs(currentViewHeight) >= percentSpace || isFlinging()) {
                showBehind();
                // currentIndex changes as soon as the animation starts, not when it ends.
                currentIndex = INDEX_BEHIND;
            } else {
                showContent();
                currentIndex = INDEX_CONTENT;
            }
        } else if (currentIndex == INDEX_BEHIND) {
            if (Math.abs(viewHeight - currentViewHeight) >= percentSpace || isFlinging()) {
                showContent();
                currentIndex = INDEX_CONTENT;
            } else {
                showBehind();
                currentIndex = INDEX_BEHIND;
            }
        }
    }

    /**
     * 当前用户的操作是否是抛的操作
     *
     * @return true 滑动 false 不是滑动
     */
    private boolean isFlinging() {
        // 计算出用户抛出时的y轴速度
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity); // 单位时间为1000毫秒（一秒）
        // computeCurrentVelocity above yields pixels per second, capped at the maximum fling
        // velocity. Only motion toward the other page counts: upward (negative Y) on the back page
        // and downward on the content page. It must exceed four times the minimum fling velocity,
        // for example more than 200 px/s when the minimum is 50.
        if (currentIndex == INDEX_BEHIND && (-velocityTracker.getYVelocity() > minFlingVelocity * 4)) {
            return true;
        } else if (currentIndex == INDEX_CONTENT && (velocityTracker.getYVelocity() > minFlingVelocity * 4)) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要拦截事件
     *
     * @param event
     * @return true 拦截事件
     */
    private boolean shouldIntercept(MotionEvent event) {
        View currentView;
        float distanceX = event.getX() - downX;
        float distanceY = event.getY() - downY;
        //1.当前可滚动 -> 不拦截
        currentView = getCurrentTargetView();
        // -distanceY turns finger motion into a scroll direction, so a finger moving down asks
        // whether the page can still scroll toward its top. A page that can still scroll keeps the
        // event.
        if (canChildScroll(currentView, (int) -distanceY, event)) {
            return false;
        }

        // Reset on each MOVE the child declines, so once interception happens the drag offset
        // starts from this point.
        lastY = event.getY();
        //2.滑动距离大于touchSlop并且垂直方向滑动 -> 拦截
        boolean isVerticalScroll = Math.abs(distanceY) > touchSlop && Math.abs(distanceY) >= Math.abs(distanceX);

        //3.到顶和到底部的区分
        boolean toTop = currentIndex == INDEX_CONTENT && frontView.getScrollY() <= 0 && distanceY >= 0;
        // toTop is the content page with its front unscrolled and the finger moving down. toBottom
        // is the back page with the finger moving up.
        boolean toBottom = currentIndex == INDEX_BEHIND && backView.getScrollY() >= 0 && distanceY <= 0;
        // Both conditions are required. A horizontal or sub-slop move, or a drag away from the
        // other page, is left to the children.
        if (isVerticalScroll && (toTop || toBottom)) {
            return true;
        }

        return false;
    }

    /**
     * 触摸点在View内且View可以滚动时返回true
     *
     * @param v         目标View
     * @param direction 滑动方向
     * @param event     触摸事件
     * @return
     */
    private boolean canChildScroll(View v, int direction, MotionEvent event) {
        // A touch outside the page cannot be scrolling it, so it never blocks interception.
        if (!isTouchInView(event, v)) {
            return false;
        }
        return canViewScroll(v, direction);
    }

    public boolean canViewScroll(View v, int direction) {
        if (scrollCheckHandler != null) {
            // The handler's answer replaces the default check entirely.
            return scrollCheckHandler.canScroll(v, direction);
        } else {
            return v.canScrollVertically(direction);
        }
    }
    /**
     * 处理拖动
     *
     * @param event
     */
    private void handleDrag(MotionEvent event) {
        // Content page: a downward drag moves the front by dy with front alpha 1 - dy/height, e.g.
        // 150 of 600 gives 0.75 front and 0.25 back; upward is pinned at 0. Back page: an upward
        // drag puts the front at height + dy with front alpha |dy|/height.
        float dy = event.getY() - lastY;
        // The back view's height is the front's full travel between the two pages.
        int height = backView.getHeight();
        float absDy = Math.abs(dy);
        float frac = absDy / height; // 根据滑动位移的比例确定透明度

        float binding = frac;
        if (currentIndex == INDEX_CONTENT) {
            if (dy >= 0) {
                binding = 1 - frac;
            } else {
                binding = 1;
                // Dragging up on the content page would lift the front above its rest position, so
                // it stays pinned at 0 and fully opaque.
                dy = 0;
            }
        } else {
            if (dy < 0) {
                dy += height;

            } else {
                binding = 0;
                // Dragging down on the back page stays pinned at full travel with the front
                // transparent.
                dy = height;
            }
        }

        // 根据滑动变化做改变
        frontView.setTranslationY(dy);
        frontView.setAlpha(binding);
        // The back always takes the complementary alpha. That value is what onSlide reports, which
        // matches the progress the settle animations report.
        binding = 1 - binding;
        backView.setAlpha(binding);

        if (panelListener != null) {
            panelListener.onSlide(binding);
        }
        // 记录滑动速度
        velocityTracker.addMovement(event);
    }

    /**
     * 处理DOWN事件，记录手指按下的坐标。
     *
     * @param event
     */
    private void handleDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        lastY = (int) event.getY();
        // An existing tracker is reused across gestures and cleared, so earlier movement cannot
        // affect the fling check.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.clear();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            // Nulling the field makes the next DOWN obtain a fresh tracker instead of reusing a
            // recycled one.
            velocityTracker = null;
        }
    }

    /**
     * 根据当前页获取目标View
     */
    public View getCurrentTargetView() {
        // This view's scrollability decides interception: the front on the content page, the back
        // otherwise.
        if (currentIndex == INDEX_CONTENT) {
            return frontView;
        }
        return backView;
    }

    protected boolean isTouchInView(MotionEvent ev, View view) {
        float curX = ev.getRawX();
        float curY = ev.getRawY();

        int[] coord = new int[2];
        // Raw touch coordinates minus the view's window position give a view-relative point, which
        // is checked against the view's width and height.
        view.getLocationInWindow(coord);
        float viewX = curX - coord[0];
        float viewY = curY - coord[1];
        return viewX >= 0 && viewX < (view.getRight() - view.getLeft()) &&
                viewY >= 0 && viewY < (view.getBottom() - view.getTop());
    }

    /**
     * Values for currentIndex and PanelState. IndexMask limits annotated ints to these two for
     * lint.
     */
    public static final int INDEX_BEHIND = 2; // 显示背景
    public static final int INDEX_CONTENT = 1; // 显示内容

    @IntDef({INDEX_BEHIND, INDEX_CONTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IndexMask {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ChildLayoutParams layoutParams = (ChildLayoutParams) child.getLayoutParams();
                // Children with location 0 are stacked, so their widths and heights are summed.
                // Overlay children are measured with the same specs but add nothing to this
                // layout's size. For example, stacked children 300 and 500 high with top and
                // bottom padding of 10 each give a height of 820 before clamping.
                if (child.getVisibility() != GONE && layoutParams.location == 0) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    maxWidth += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                    maxHeight += child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                    childState = combineMeasuredStates(childState, child.getMeasuredState());
                } else {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            }
            // 考虑父view本身的padding值
            maxWidth += getPaddingLeft() + getPaddingRight();
            maxHeight += getPaddingTop() + getPaddingBottom();

            // Check agaist our minimum height and width
            maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
            maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        }
        // Measured state bits come only from stacked children. The height state is shifted into
        // the height position, as resolveSizeAndState expects.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState), resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        int childTop = 0;

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                final ChildLayoutParams lp = (ChildLayoutParams) child.getLayoutParams();

                //左边的要根据父窗口的padding和控件自身设定的margin值决定
                int childLeft = paddingLeft + lp.leftMargin;

                // The right edge comes from the measured width, so children are left-aligned with
                // no gravity.
                int childRight = paddingLeft + child.getMeasuredWidth() + lp.leftMargin;

                // Stacked children go one below another as childTop grows. Overlay children are
                // all placed at the top padding plus their own margin, regardless of childTop.
                if (lp.location == 0) {
                    // 上下布局
                    // 上边是之前子控件的累计高度、父窗口的padding和该控件上方的margin值决定
                    child.layout(childLeft, childTop + paddingTop + lp.topMargin, childRight,
                            child.getMeasuredHeight() + childTop + paddingTop + lp.topMargin);

                    // 考虑当前子控件的高度和布局间隙
                    childTop += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                } else {
                    // 层叠布局
                    child.layout(childLeft, lp.topMargin + paddingTop, childRight, child.getMeasuredHeight() + paddingTop + lp.topMargin);
                }
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout and count as stacked.
        return new ChildLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new ChildLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ChildLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Keeps the casts in onMeasure and onLayout valid. The framework converts other params
        // through generateLayoutParams(LayoutParams).
        return p instanceof ChildLayoutParams;
    }


    /**
     * 布局参数
     */
    public class ChildLayoutParams extends MarginLayoutParams {
        /**
         * Read from the location attribute. The width/height and copy constructors leave it at 0,
         * so such children are stacked.
         */
        protected int location; // 0 上下布局，其他值 层叠布局

        public ChildLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.AlmanacHomePage);
            location = a.getInt(R.styleable.AlmanacHomePage_layout_location, 0);
            a.recycle();
        }

        public ChildLayoutParams(int width, int height) {
            super(width, height);

        }

        public ChildLayoutParams(LayoutParams source) {
            super(source);
        }

    }
}
