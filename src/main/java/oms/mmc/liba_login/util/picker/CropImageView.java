/*
 * Image view that draws a movable crop frame over a fit-centred bitmap and cuts the framed region
 * out of the source bitmap. The frame lives in view coordinates and is built lazily: a change of
 * image, ratio or mode sets it to null, and the next onDraw or getCroppedBitmap computes it from
 * imageRect. Touch moves the frame within the image, and getCroppedBitmap maps it back through the
 * inverse image matrix into bitmap pixels.
 */
package oms.mmc.liba_login.util.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The frame has the aspect ratio of setAspectRatio (1:1 in SQUARE mode), is centred on the image
 * and sized to initialFrameScale of the largest frame that fits. Dragging moves it inside the
 * image. getCroppedBitmap returns the pixels of the source bitmap under the frame.
 */
public class CropImageView extends ImageView {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.CUSTOM;
    private float ratioX = 1;
    private float ratioY = 1;
    private float initialFrameScale = 1f;
    /**
     * Null until drawn after each reset; then the frame in view coordinates, padding included.
     */
    private RectF frame;
    /**
     * Previous touch point; updated on every event so each move adds only the delta since the last
     * one.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        frame = null;
        super.setImageBitmap(bm);
    }

    /** Used when the frame is next laid out (new image, ratio, mode or rotation). */
    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        frame = null;
        invalidate();
    }

    /** null keeps the current mode. */
    public void setCropMode(CropMode mode) {
        if (mode != null) {
            cropMode = mode;
            frame = null;
            invalidate();
        }
    }

    public void rotate(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.value);
        // Rotated copy with filtering; at 90 degrees width and height swap, and setImageBitmap
        // resets the frame to fit the new shape.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    public Bitmap getCroppedBitmap() {
        RectF imageRect = imageRect();
        if (bitmap == null || imageRect == null) {
            return null;
        }
        // Falls back to the initial frame when nothing has been drawn yet, so cropping works
        // before the first draw.
        RectF crop = new RectF(frame != null ? frame : initialFrame(imageRect));
        // Padding is removed before inverting, the reverse of imageRect, because the image matrix
        // maps into the content area.
        crop.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(crop);
        // E.g. on a 1000-px-wide bitmap a crop from x=900.2, 150 wide, gives left 900 and width
        // min(100, 150) = 100.
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height()));
        // Null when the frame lies wholly outside the bitmap or rounds to nothing.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF imageRect = imageRect();
        if (imageRect == null) {
            return;
        }
        if (frame == null) {
            frame = initialFrame(imageRect);
        }
        // Four bands around the frame: top and bottom span the image width, left and right only
        // the frame height, so no area is dimmed twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF imageRect = imageRect();
        if (frame == null || imageRect == null) {
            return super.onTouchEvent(event);
        }
        // Only moves shift the frame; returning true for every event, including the down, keeps
        // the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // dx is clamped between the gap to the image's left edge (zero or less) and to its
            // right edge (zero or more), e.g. 10px to spare on the right stops a 25px drag at 10.
            float dx = clamp(event.getX() - lastX, imageRect.left - frame.left, imageRect.right - frame.right);
            float dy = clamp(event.getY() - lastY, imageRect.top - frame.top, imageRect.bottom - frame.bottom);
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Where the image is drawn, in view coordinates; null before layout or without an image. */
    private RectF imageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private RectF initialFrame(RectF imageRect) {
        float rx = cropMode == CropMode.SQUARE ? 1 : ratioX;
        float ry = cropMode == CropMode.SQUARE ? 1 : ratioY;
        float width = imageRect.width();
        // Starts at full image width with the ratio's height and fits the height instead when too
        // tall: a 300x200 drawn image at 4:3 gives 300x225, so 266.7x200; scale 0.8 makes it
        // 213.3x160, centred.
        float height = width * ry / rx;
        if (height > imageRect.height()) {
            height = imageRect.height();
            width = height * rx / ry;
        }
        width *= initialFrameScale;
        height *= initialFrameScale;
        float cx = imageRect.centerX();
        float cy = imageRect.centerY();
        return new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
    }

    /** CUSTOM uses setAspectRatio; SQUARE forces 1:1. */
    public enum CropMode {
        CUSTOM, SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }
}
