/*
 * Custom-drawn card. A background bitmap fills the top contentHeight pixels, and an icon bitmap
 * straddles the lower edge of that area. A title and a main text are each drawn vertically, one
 * character per line, with the main text larger and in a loaded font. Sizes, texts and bitmaps
 * come from XML attributes in the two-argument constructor, onSizeChanged computes the draw
 * rectangles from the width, and setMainText swaps the text and redraws.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.util.view.TypefaceLoader;

public class YunshiContentView extends View {
    private Paint paint;
    private String titleText;
    private String mainText;
    private float mainTextSize;
    private float titleTextSize;
    private int titleColor = 0xff999999;
    private int mainColor = 0xff333333;
    private float contentHeight;
    private float density;
    Typeface fontTypeface;
    private Bitmap iconBitmap;
    private Bitmap backgroundBitmap;

    private Rect bgSrcRect;
    private Rect bgDestRect;
    private Rect iconSrcRect;
    private Rect iconDestRect;


    /**
     * Sets nothing beyond the base view, so sizes stay 0 and texts, bitmaps and paint stay null.
     * Such a view measures with no content height, and onDraw draws nothing.
     */
    public YunshiContentView(Context context) {
        super(context);
    }

    public YunshiContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YunshiContentView);
        // Placeholder shown until setMainText supplies a value.
        mainText = "暫無";
        titleText = context.getString(typedArray.getResourceId(R.styleable.YunshiContentView_titleText, R.string.almanac_daily_yunshi_luck_color_txt));

        // Defaults are 19dp and 12dp converted with density. At density 2 that gives 38 px and 24
        // px.
        mainTextSize = typedArray.getDimensionPixelSize(R.styleable.YunshiContentView_mainTextSize, (int) (19 * density));
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.YunshiContentView_titleTextSize, (int) (12 * density));

        int bottomDrawable = typedArray.getResourceId(R.styleable.YunshiContentView_bottom_drawable, R.drawable.alc_ic_caiwei_mark);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), bottomDrawable);
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.almanac_lucky_item_lucky_bg);
        typedArray.recycle();
        initPaintAndFont(context);
    }

    private void initPaintAndFont(Context context) {
        // The text area is five main-text sizes tall, for example 190 px for a 38 px size.
        contentHeight = mainTextSize * 5;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 设置字体
        if (!isInEditMode()) {
            // Tries the path-only lookup first and loads through the context only when that
            // returns null. Skipped in the layout editor.
            fontTypeface = TypefaceLoader.getTypeface("font/mingchaoti.otf");
            if (fontTypeface == null) {
                fontTypeface = TypefaceLoader.getTypeface(context, "font/mingchaoti.otf");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = contentHeight;
        if (iconBitmap != null) {
            height = contentHeight + iconBitmap.getHeight();
        }
        // The parent's height spec is replaced by an AT_MOST limit of content height plus icon
        // height, for example 190 + 40 = 230 px. The default View measurement then takes that
        // limit as the height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Source and destination are the same rectangle, so the background is drawn unscaled from
        // its top-left corner, cropped to width by contentHeight.
        bgSrcRect = new Rect(0, 0, getWidth(), (int) contentHeight);
        bgDestRect = new Rect(0, 0, getWidth(), (int) contentHeight);

        if (iconBitmap != null) {
            iconSrcRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
            // The icon starts at 36% of the width and is vertically centred on the content-height
            // line. A 40 px icon with contentHeight 190 spans 170 to 210 px.
            iconDestRect = new Rect((int) (getWidth() / 5.0F * 1.8), (int) (contentHeight - iconBitmap.getHeight() / 2),
                    (int) (getWidth() / 5.0F * 1.8 + iconBitmap.getWidth()),
                    (int) (contentHeight + iconBitmap.getHeight() / 2));
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, bgSrcRect, bgDestRect, paint);
        }
        if (iconBitmap != null) {
            canvas.drawBitmap(iconBitmap, iconSrcRect, iconDestRect, paint);
        }

        if (titleText != null) {
            paint.setColor(titleColor);
            paint.setTextSize(titleTextSize);
            // The paint is shared and the main text sets a custom typeface below, so the title
            // resets to the default typeface on each frame.
            paint.setTypeface(null);
            for (int i = 0; i < titleText.length(); i++) {
                // Each character is drawn on its own, one font spacing below the previous one,
                // starting a quarter of the way down at x = width/4.3.
                canvas.drawText(titleText, i, i + 1, getWidth() / 4.3F, getHeight() / 4.0F + paint.getFontSpacing() * i, paint);
            }

        }
        if (mainText != null) {
            paint.setColor(mainColor);
            paint.setTextSize(mainTextSize);
            if (fontTypeface != null) {
                paint.setTypeface(fontTypeface);
            }
            for (int i = 0; i < mainText.length(); i++) {
                // The main column sits at width/2.3 and starts one line lower than the title (i +
                // 1).
                canvas.drawText(mainText, i, i + 1, getWidth() / 2.3F, getHeight() / 4.0F + paint.getFontSpacing() * (i + 1), paint);

            }
        }
    }

    public void setMainText(String main) {
        this.mainText = main;
        // invalidate only schedules a redraw, because measurement does not depend on the text.
        invalidate();
    }
}
