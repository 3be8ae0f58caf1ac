/*
 * Full-screen overlay that dims the activity, leaves a circular or rounded hole over a target view
 * and places an optional tip view beside it. show attaches it to the window's decor view. Each
 * layout pass recomputes the hole from the on-screen positions of target and overlay, rebuilds the
 * mask path and moves the tip against the hole. dispatchDraw paints the mask before the children,
 * so the tip is not dimmed, and every touch is consumed, so views underneath can't be tapped while
 * the guide is up.
 */
package oms.mmc.lib_highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Built with the setter chain (either naming) and added over the activity's content by show().
 * Sizes (mask padding, radius, offsets) are in dp. A tap dismisses the guide: anywhere when
 * auto-dismiss is on, otherwise only inside the highlighted hole.
 */
public class HighLightView extends FrameLayout {

    public enum LOCATIONTYPE {
        /** Tip above the target, starting at its horizontal centre. */
        TOP_RIGHT,
        /** Tip below the target, centred on it. */
        BOTTOM
    }

    public enum MASK_TYPE {
        CIRCLE,
        ROUNDRECT
    }

    private static final int MASK_COLOR = 0xB3000000;

    private final Activity activity;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF hole = new RectF();
    private View target;
    private View tipView;
    private boolean autoDismiss;
    private LOCATIONTYPE location = LOCATIONTYPE.BOTTOM;
    private MASK_TYPE maskType = MASK_TYPE.ROUNDRECT;
    private float maskPadding;
    private float radius;
    private float offsetX;
    private float offsetY;

    public HighLightView(Context context) {
        super(context);
        // The context must be an Activity; show relies on its window and isFinishing.
        this.activity = (Activity) context;
        setWillNotDraw(false);
        maskPaint.setColor(MASK_COLOR);
        setClickable(true);
    }

    public HighLightView setTargetView(View target) {
        this.target = target;
        return this;
    }

    public HighLightView setTarget(View target) {
        return setTargetView(target);
    }

    public HighLightView anchor(View target) {
        return setTargetView(target);
    }

    public HighLightView setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public HighLightView autoRemove(boolean autoRemove) {
        return setAutoDismiss(autoRemove);
    }

    public HighLightView setTipView(View tipView) {
        this.tipView = tipView;
        return this;
    }

    public HighLightView tipView(View tipView) {
        return setTipView(tipView);
    }

    public HighLightView setLocationType(LOCATIONTYPE location) {
        this.location = location;
        return this;
    }

    public HighLightView location(LOCATIONTYPE location) {
        return setLocationType(location);
    }

    public HighLightView setMaskType(MASK_TYPE maskType) {
        this.maskType = maskType;
        return this;
    }

    public HighLightView maskType(MASK_TYPE maskType) {
        return setMaskType(maskType);
    }

    /**
     * The dp value is turned into pixels when set, using the current display metrics.
     */
    public HighLightView setMaskPadding(int paddingDp) {
        this.maskPadding = dp(paddingDp);
        return this;
    }

    public HighLightView radius(int radiusDp) {
        this.radius = dp(radiusDp);
        return this;
    }

    public HighLightView offsetX(int dp) {
        this.offsetX = dp(dp);
        return this;
    }

    public HighLightView offsetY(int dp) {
        this.offsetY = dp(dp);
        return this;
    }

    /** Adds the guide over the activity's window; nothing happens when the activity is finishing. */
    public void show() {
        // Also guards against showing twice: an overlay that is already attached is left alone.
        if (activity.isFinishing() || getParent() != null) {
            return;
        }
        // The tip is added only once, even when show runs again after dismiss.
        if (tipView != null && tipView.getParent() != this) {
            addView(tipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout first places the tip by its default rules; the code below then moves it next
        // to the hole.
        super.onLayout(changed, left, top, right, bottom);
        updateHole();
        if (tipView == null) {
            return;
        }
        int w = tipView.getMeasuredWidth();
        int h = tipView.getMeasuredHeight();
        float x;
        float y;
        if (location == LOCATIONTYPE.TOP_RIGHT) {
            // TOP_RIGHT puts the tip's left edge at the hole's centre and its bottom on the hole's
            // top edge; BOTTOM centres it horizontally under the hole.
            x = hole.centerX();
            y = hole.top - h;
        } else {
            x = hole.centerX() - w / 2f;
            y = hole.bottom;
        }
        // Example: overlay 1080 wide, tip 300 wide and x at 900 gives tx = 780, keeping the tip on
        // screen.
        int tx = clamp(Math.round(x + offsetX), getWidth() - w);
        int ty = clamp(Math.round(y + offsetY), getHeight() - h);
        tipView.layout(tx, ty, tx + w, ty + h);
    }

    private static int clamp(int value, int max) {
        // The inner Math.max(0, max) pins a tip larger than the overlay at 0 instead of letting it
        // go negative.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    private void updateHole() {
        hole.setEmpty();
        // With no target, or a hidden one, the hole stays empty and the mask covers the whole
        // overlay.
        if (target != null && target.isShown()) {
            int[] targetPos = new int[2];
            int[] selfPos = new int[2];
            target.getLocationOnScreen(targetPos);
            getLocationOnScreen(selfPos);
            // Subtracting screen positions puts the hole in this view's own coordinates, the same
            // ones touch events use.
            float l = targetPos[0] - selfPos[0];
            float t = targetPos[1] - selfPos[1];
            hole.set(l - maskPadding, t - maskPadding, l + target.getWidth() + maskPadding,
                    t + target.getHeight() + maskPadding);
        }
        maskPath.reset();
        // With EVEN_ODD the hole overlaps the full rectangle, so the overlap is left unfilled and
        // the target shows through.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!hole.isEmpty()) {
            if (maskType == MASK_TYPE.CIRCLE) {
                // The radius is half the hole's longer side: a 100x60 hole gives a radius of 50.
                float r = Math.max(hole.width(), hole.height()) / 2f;
                maskPath.addCircle(hole.centerX(), hole.centerY(), r, Path.Direction.CW);
            } else {
                maskPath.addRoundRect(hole, radius, radius, Path.Direction.CW);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask goes down first, so children such as the tip are drawn over it.
        canvas.drawPath(maskPath, maskPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Decided on ACTION_UP; event coordinates and the hole share this view's coordinate space.
        if (event.getAction() == MotionEvent.ACTION_UP
                && (autoDismiss || hole.contains(event.getX(), event.getY()))) {
            dismiss();
        }
        // Always returns true, so no touch reaches the views beneath while the guide is shown.
        return true;
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
