/*
 * Draws an adapter's items as a vertical wheel built on three pieces of state: currentItem, a
 * pixel offset of the whole strip from rest, and a scrolling flag. Touch moves feed scrollBy,
 * which turns whole item heights of offset into currentItem changes and keeps the rest as offset.
 * On release the wheel either flings through the Scroller or calls settle, and computeScroll
 * replays Scroller positions into scrollBy until the motion ends and finishScrolling runs. Item
 * views come from the adapter as needed, are measured to the content width and are cached by index
 * until the data or the view size changes.
 */
package oms.mmc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.widget.wheel.AbstractWheelTextAdapter;

/**
 * Shows VISIBLE_ITEMS items with the current one in the middle between two lines. Dragging moves
 * the items; on release (or at the end of a fling) the wheel settles on the nearest item. A cyclic
 * wheel wraps past its ends. Changed listeners hear every change of the current item; scroll
 * listeners hear when a drag starts and when the wheel has settled.
 */
public class WheelView extends View {

    /**
     * Called from setCurrentItem, so a single scrollBy step that crosses several items reports one
     * change from the old index to the final one.
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * Started fires on the first drag move or fling; finished fires once the wheel rests with
     * offset 0.
     */
    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    /**
     * Sets the measured height to five item heights; onDraw draws one more row beyond each visible
     * edge.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length of the settle animation in milliseconds.
     */
    private static final int SETTLE_DURATION = 200;

    private AbstractWheelTextAdapter adapter;
    /**
     * Cached item views by index; cleared when data changes or the view is resized, because each
     * view is measured against the current width.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<>();
    private final Scroller scroller;
    private final Paint linePaint = new Paint();
    private final GradientDrawable topShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});
    private final GradientDrawable bottomShade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});
    /**
     * 40dp in pixels; used as the item height until item 0 has a positive measured height.
     */
    private final int defaultItemHeight;
    private final int minFlingVelocity;

    /**
     * Kept in [0, count) by setCurrentItem whenever the adapter has items.
     */
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixels the strip is shifted from rest, positive meaning down. After each scrollBy its size
     * is under one item height, and under half of one at either end of a non-cyclic wheel.
     */
    private int offset;
    /**
     * Guards the scroll listeners so started and finished each fire once per gesture.
     */
    private boolean scrolling;
    /**
     * True while the Scroller runs a settle animation rather than a fling; computeScroll uses it
     * to tell which motion ended.
     */
    private boolean settling;
    /**
     * Scroller positions are absolute from 0, so the difference from the last value is fed to
     * scrollBy.
     */
    private int lastScrollerY;
    private float lastTouchY;
    /**
     * Non-null only during a touch gesture; computeScroll checks for null so it never settles
     * while a finger is down.
     */
    private VelocityTracker velocityTracker;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may show old data, so all are rebuilt on the next draw.
            itemViews.clear();
            int count = getItemsCount();
            // When the list shrinks the index is pulled back, e.g. count 3 with currentItem 7
            // becomes 2; an empty adapter leaves it unchanged.
            if (count > 0 && currentItem >= count) {
                setCurrentItem(count - 1);
            }
            // The item height, and so the measured height, may change with the new data.
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        defaultItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFCCCCCC);
        // Line width is defaultItemHeight / 40, which is 1dp, but never less than one pixel.
        linePaint.setStrokeWidth(Math.max(1f, defaultItemHeight / 40f));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (this.adapter != null) {
            // Detaches from the old adapter so its changes no longer reach this view.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Run by hand so the cache is cleared and the index clamped for the new adapter, or for
        // none.
        dataObserver.onChanged();
    }

    /** Registers the listener for both item changes and scrolling start/finish. */
    public <L extends OnWheelChangedListener & OnWheelScrollListener> void addListener(L listener) {
        changedListeners.add(listener);
        scrollListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Jumps to the item (wrapped on a cyclic wheel, clamped otherwise) without animation. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps negatives and overflow: with count 5, index -1 gives 4 and index 7 gives 2.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // No change means no listener call and no offset reset.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Any partial drag is dropped; scrollBy saves the remainder before calling this and
        // restores it afterwards.
        offset = 0;
        // Iterates over a copy so a listener may add or remove listeners while being called.
        for (OnWheelChangedListener l : new ArrayList<>(changedListeners)) {
            l.onChanged(this, old, index);
        }
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        int count = getItemsCount();
        if (count > 0) {
            // Every row is assumed to be as tall as item 0.
            View item = getItemView(0);
            if (item != null && item.getMeasuredHeight() > 0) {
                return item.getMeasuredHeight();
            }
        }
        return defaultItemHeight;
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // No convert view is passed, so the adapter builds a fresh view for each uncached
            // index.
            view = adapter.getItem(index, null, null);
            int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
            // Before layout the width is 0 and the item is measured unspecified; that size stays
            // cached until onSizeChanged clears it.
            view.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Laid out at the origin so onDraw can place it with a canvas translation.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            itemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached views were measured against the old width.
        itemViews.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 80px items and no padding this asks for 400px; resolveSize then applies the
        // parent's limit.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        // Top of the selection slot: a 400px view with 80px items gives 160.
        float centerTop = getHeight() / 2f - itemHeight / 2f;
        // half is 3, so seven rows, i from -3 to 3, are drawn and a row sliding in with a nonzero
        // offset is already painted.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Cyclic wheels wrap the index; otherwise rows beyond either end are skipped. An empty
            // adapter skips every row, so getItemView is never called without an adapter.
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = getItemView(index);
            canvas.save();
            // Row i sits i item heights from the slot, plus the drag offset: i = -1 with offset 20
            // gives 160 - 80 + 20 = 100.
            canvas.translate(getPaddingLeft(), centerTop + i * itemHeight + offset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        // The shades are drawn after the items so they fade the rows above and below the slot.
        topShade.setBounds(0, 0, getWidth(), (int) centerTop);
        topShade.draw(canvas);
        bottomShade.setBounds(0, (int) (centerTop + itemHeight), getWidth(), getHeight());
        bottomShade.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves a disabled or empty wheel's touches to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or settle; clearing settling keeps computeScroll from
                // reporting a finish mid-gesture.
                scroller.forceFinished(true);
                settling = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                // The movement since the last event; dragging down gives a positive delta and
                // moves towards earlier items.
                scrollBy((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                // Null also tells computeScroll that the finger has lifted.
                velocityTracker = null;
                // ACTION_CANCEL is treated like a release, so the wheel always flings or settles
                // afterwards.
                if (Math.abs(velocity) > minFlingVelocity) {
                    startScrolling();
                    lastScrollerY = 0;
                    // The fling starts at 0 with very wide bounds, so only friction ends it, or
                    // scrollBy at a non-cyclic end.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    // A tap with no drag reaches settle with offset 0 and finishes without any
                    // listener call, since scrolling was never set.
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            // A fling has ended (scrolling, not settling, finger up), so the wheel now snaps to
            // the nearest item.
            if (scrolling && !settling && velocityTracker == null) {
                settle();
            } else if (settling) {
                settling = false;
                offset = 0;
                finishScrolling();
            }
            return;
        }
        int y = scroller.getCurrY();
        scrollBy(y - lastScrollerY);
        lastScrollerY = y;
        if (scroller.isFinished()) {
            // On the last frame this runs again at once, so the end branch above handles it
            // without waiting for another frame.
            computeScroll();
        } else {
            postInvalidateOnAnimation();
        }
    }

    /** Moves the items by delta pixels (positive: down, towards earlier items). */
    private void scrollBy(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        offset += delta;
        // Integer division truncates towards zero: with 80px items, offset 170 gives 2 steps and a
        // rest of 10, and offset -90 gives -1 step and a rest of -10.
        int steps = offset / itemHeight;
        if (steps != 0) {
            int target = currentItem - steps;
            if (!cyclic) {
                int clamped = Math.max(0, Math.min(target, count - 1));
                if (clamped != target) {
                    // Hitting an end stops the fling, so it does not keep pressing against the
                    // end.
                    scroller.forceFinished(true);
                }
                // Steps are recounted from the clamped target, so the rest keeps the overshoot,
                // which the checks below trim.
                steps = currentItem - clamped;
                target = clamped;
            }
            int rest = offset - steps * itemHeight;
            // setCurrentItem zeroes offset, so the remainder is saved before the call and restored
            // after it.
            setCurrentItem(target);
            offset = rest;
        }
        if (!cyclic) {
            if (currentItem == 0 && offset > 0) {
                // Overscroll past the first item is limited to half an item height.
                offset = Math.min(offset, itemHeight / 2);
            }
            if (currentItem == count - 1 && offset < 0) {
                offset = Math.max(offset, -itemHeight / 2);
            }
        }
        invalidate();
    }

    /** Animates to the nearest item. */
    private void settle() {
        int itemHeight = getItemHeight();
        int distance = -offset;
        // Past halfway the wheel moves on: with 80px items and offset 50 the distance is 30, and
        // scrollBy then reaches 80 and steps to the previous item.
        if (Math.abs(offset) > itemHeight / 2) {
            distance = offset > 0 ? itemHeight - offset : -itemHeight - offset;
            boolean atStart = !cyclic && currentItem == 0 && offset > 0;
            boolean atEnd = !cyclic && currentItem == getItemsCount() - 1 && offset < 0;
            // At a non-cyclic end there is no item to move on to, so the wheel returns to rest.
            if (atStart || atEnd) {
                distance = -offset;
            }
        }
        if (distance == 0) {
            offset = 0;
            finishScrolling();
            invalidate();
            return;
        }
        settling = true;
        lastScrollerY = 0;
        // The animation always starts at 0; computeScroll feeds its progress into scrollBy.
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener l : new ArrayList<>(scrollListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    /**
     * Does nothing unless scrolling, so a finish without a start fires no callback.
     */
    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }
}
