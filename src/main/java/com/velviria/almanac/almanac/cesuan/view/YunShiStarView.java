/*
 * Draws a row of totalStars icons: the first activeStars use the active bitmap and the rest use
 * the inactive one. The constructor reads the sizes, drawables, counts and padding from XML
 * attributes. onMeasure derives the view size and the centring offsets startX and startY that
 * onDraw then uses. setActiveSize changes the active count and requests a redraw from whichever
 * thread calls it.
 */
package com.velviria.almanac.almanac.cesuan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.util.alc.KeyboardUtil;

public class YunShiStarView extends View {
    private int totalStars = 5;
    private int activeStars = 3;

    private Bitmap activeBitmap;
    private Bitmap inactiveBitmap;

    private Paint paint;
    private float starWidth;
    private float starHeight;

    private int starPadding;
    private int startX;
    private int startY;
    private int starStep;

    public YunShiStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public YunShiStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        int activeDrbResId = 0;
        int inactiveDrbResId = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YunShiRateViewStyle);

            // A width or height of 0 means "not given"; the bitmap's own size is filled in further
            // down.
            starWidth = a.getDimensionPixelOffset(R.styleable.YunShiRateViewStyle_yunshi_width, 0);
            starHeight = a.getDimensionPixelOffset(R.styleable.YunShiRateViewStyle_yunshi_height, 0);
            activeDrbResId = a.getResourceId(R.styleable.YunShiRateViewStyle_yunshi_active_drawable, R.drawable.almanac_hl_yunshi_smile);
            inactiveDrbResId = a.getResourceId(R.styleable.YunShiRateViewStyle_yunshi_disactive_drawable, R.drawable.almanac_hl_yunshi_cry);

            totalStars = a.getInteger(R.styleable.YunShiRateViewStyle_yunshi_size, 5);
            activeStars = a.getInteger(R.styleable.YunShiRateViewStyle_yunshi_active_size, 3);
            // The 10px default applies only when attributes exist; without them the padding stays
            // 0.
            starPadding = a.getDimensionPixelOffset(R.styleable.YunShiRateViewStyle_yunshi_padding, 10);
            a.recycle();
        }

        // init
        activeBitmap = BitmapFactory.decodeResource(getResources(), activeDrbResId);
        inactiveBitmap = BitmapFactory.decodeResource(getResources(), inactiveDrbResId);

        // starStep is the distance between the left edges of neighbouring icons, e.g. a 40px
        // bitmap with 10px padding gives 50. It uses the bitmap width, not starWidth.
        starStep = starPadding + activeBitmap.getWidth();

        paint = new Paint();

        if (starHeight <= 0) {
            starHeight = activeBitmap.getHeight();
        }
        if (starWidth <= 0) {
            starWidth = activeBitmap.getWidth();
        }

        // The inactive bitmap is scaled to the active one's size so both states occupy the same
        // slot.
        if (activeBitmap.getWidth() != inactiveBitmap.getWidth()
                || activeBitmap.getHeight() != inactiveBitmap.getHeight()) {
            inactiveBitmap = Bitmap.createScaledBitmap(inactiveBitmap, activeBitmap.getWidth(), activeBitmap.getHeight(), false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //widthMeasureSpec   ---> 32位的数据
        //前两位代表 测量模式，后30位代表 测量尺寸
        //我们无法直接地取到MeasureSpec的数值,只有得到SpecModel与SpecSize的数值
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        int height = heightSize;
        // For AT_MOST or UNSPECIFIED the width wraps the icons, e.g. 5 × 50 = 250, which includes
        // one trailing padding.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = starStep * totalStars;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = (int) starHeight;
        }
        // calWidth is n icons plus n−1 gaps, e.g. 5 × 40 + 4 × 10 = 240. With width 250 this gives
        // startX = 5; with an exact width of 300 it gives startX = 30.
        int calWidth = (int) (totalStars * starWidth + (totalStars <= 1 ? 0 : (totalStars - 1) * starPadding));
        // This vertically centres the row. It is negative when the view is shorter than an icon,
        // and is then clamped to 0 below.
        int calHight = (int) ((height - starHeight) / 2);
        startX = (width - calWidth) / 2;
        startY = calHight > 0 ? calHight : 0;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An activeStars above totalStars draws that many active icons and no inactive ones, while
        // zero or less draws only inactive icons.
        for (int i = 0; i < activeStars; i++) {
            canvas.drawBitmap(activeBitmap, startX + starStep * i, startY, paint);
        }

        for (int i = activeStars; i < totalStars; i++) {
            canvas.drawBitmap(inactiveBitmap, startX + starStep * i, startY, paint);
        }
    }

    /**
     * invalidate must run on the UI thread, so calls from other threads go through postInvalidate.
     * The view is not re-measured, so its width stays the same.
     */
    public void setActiveSize(int products) {
        this.activeStars = products;
        if (KeyboardUtil.isMainThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
