/*
 * Draws a translucent black overlay and cuts transparent holes over each target view. onDraw fills
 * the dim color only when at least one target exists. For each target it converts the view's
 * screen position into this view's coordinates with getViewBounds, then draws a rectangle, circle
 * or rounded rectangle. The paint is transparent with SRC_OUT, so each shape clears the dim pixels
 * beneath it. The view draws in a software layer.
 */
package com.velviria.almanac.base.view.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.velviria.almanac.base.R;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.core.log.AppLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.DisplayUtil;

public class ClipView extends View {
    /**
     * addTargets only appends. A target added twice is cut twice.
     */
    private List<Highlight> targets = new ArrayList<>();
    private Path path = new Path();
    private Paint paint = new Paint();
    private static final Xfermode CLEAR_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    /**
     * Created on first use by the rounded-rectangle mode and reused on later draws.
     */
    private RectF rect;

    /**
     * Has no members and is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MODE {

    }

    public static class Highlight {
        // 0: rectangle, 1: circle, 2: rounded rectangle
        public int mode;
        /**
         * Bounds are read from this view at every draw, so it should be laid out and on screen.
         */
        public View view;

    }

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(CLEAR_XFERMODE);
    }

    public void addTargets(List<Highlight> list) {
        this.targets.addAll(list);
        invalidate();
    }

    /**
     * Returns coordinates relative to this view as {left, top, right, bottom}.
     */
    public int[] getViewBounds(View view) {
        int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);
        int[] ownLocation = new int[2];
        getLocationOnScreen(ownLocation);
        int x = screenLocation[0] - ownLocation[0];

        int y = screenLocation[1] - ownLocation[1];

        return new int[]{x, y, x + view.getWidth(), y + view.getHeight()};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Paints the dim color once, before the first cut, so a view with no targets draws
        // nothing.
        boolean isFirst = true;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        AppLogger.log("clipView", "dm height:" + displayMetrics.heightPixels + "heigth dp:" + DisplayUtil.pxToDp(getContext(), displayMetrics.heightPixels));
        AppLogger.log("clipView", "dm width:" + displayMetrics.widthPixels + "width dp:" + DisplayUtil.pxToDp(getContext(), displayMetrics.widthPixels));
        for (Highlight highlight : targets) {
            if (isFirst) {
                isFirst = false;
                canvas.drawColor(0xB5000000);
            }

            View targetView = highlight.view;
            int mode = highlight.mode;
            AppLogger.log("clipView", " view height:" + targetView.getMeasuredHeight() + " view top:" + targetView.getTop());
            int[] location = getViewBounds(targetView);
            int left = location[0];
            int top = location[1];
            int right = location[2];
            int bottom = location[3];
            AppLogger.log("clipView", " left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
            if (mode == 0) {
                canvas.drawRect(left, top, right, bottom, paint);
            } else if (mode == 1) {
                path.reset();
                // Uses the larger half-dimension with integer division. An 80x40 view gets radius
                // 40.
                int radius = Math.max(targetView.getMeasuredHeight() / 2, targetView.getMeasuredWidth() / 2);
                // The width is halved as an int before 0.5 is added, and the cast truncates. left
                // 10 with width 41 gives 10 + 20 + 0.5, which becomes 30.
                int x = (int) (left + targetView.getMeasuredWidth() / 2 + 0.5f);
                int y = (int) (top + targetView.getMeasuredHeight() / 2 + 0.5f);
                // The circle's center is shifted down by the pixel size of the mmc_text_size_2
                // dimension.
                path.addCircle(x, y + ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_2), radius, Path.Direction.CCW);
                canvas.drawPath(path, paint);
            } else if (mode == 2) {
                path.reset();
                if (rect == null) {
                    rect = new RectF();
                }
                int padding = ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_5);
                // Padding widens the left, right and bottom edges but not the top. The corners use
                // a radius of 10 px.
                rect.set(left - padding, top, right + padding, bottom + padding);
                path.addRoundRect(rect, 10, 10, Path.Direction.CCW);
                canvas.drawPath(path, paint);
            }
        }
        // Restores the canvas state saved above.
        canvas.restore();
    }
}
