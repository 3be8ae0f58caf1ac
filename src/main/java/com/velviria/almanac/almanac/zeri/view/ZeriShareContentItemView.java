/*
 * Custom view for one row of the share card: an icon on the left with a short title centered over
 * it, a wrapped content block to its right, and an optional divider along the bottom. Each setter
 * updates a field or a paint, then asks for layout and redraw. The StaticLayout for the content is
 * built during measurement from the resolved width, and onDraw only reuses it, so new content
 * shows after the next measure pass. When the height is not fixed, the row takes the larger of the
 * icon width and the content height, plus vertical padding. Titles longer than three characters
 * are split across two lines inside the icon.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.util.view.TypefaceLoader;

/**
 * 选择日吉界面中自定义内容分享页面的子View
 *
 */

public class ZeriShareContentItemView extends View {
    /**
     * 大标题文字画笔
     */
    TextPaint titlePaint;
    /**
     * 内容文字画笔
     */
    TextPaint contentPaint;
    /**
     * 内容文字布局
     */
    StaticLayout contentLayout;
    /**
     * 分割线画笔
     */
    Paint dividerPaint;

    ColorStateList textColor = null;
    int textSize = 15;
    int drawablePadding = 0;
    float heightRatio = 0.666f;

    Typeface typeface;

    String title;
    String content = "";
    Drawable icon;
    int contentSize = 15;
    int contentColor;
    /**
     * Extra pixels added to the icon's drawn width and height; zero keeps its intrinsic size.
     */
    int extraSpace = 0;
    /**
     * Serves both as the divider's stroke width and as its offset from the bottom edge.
     */
    int dividerWidth = 3;
    boolean showDivider = true;

    public ZeriShareContentItemView(Context context) {
        this(context, null);
    }

    public ZeriShareContentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZeriShareContentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HLZeriShareContentItemView);

        icon = ta.getDrawable(R.styleable.HLZeriShareContentItemView_android_src);
        // title must be non-null before measuring or drawing, because both call title.length();
        // ZeriShareView sets it through setTxt.
        title = (String) ta.getText(R.styleable.HLZeriShareContentItemView_android_text);

        textColor = ta.getColorStateList(R.styleable.HLZeriShareContentItemView_android_textColor);
        textSize = ta.getDimensionPixelSize(R.styleable.HLZeriShareContentItemView_android_textSize, textSize);
        drawablePadding = ta.getDimensionPixelSize(R.styleable.HLZeriShareContentItemView_android_drawablePadding, 0);
        String fontName = ta.getString(R.styleable.HLZeriShareContentItemView_zeri_share_text_face);
        if (fontName != null && fontName.length() > 0 && fontName.trim().length() > 0) {
            typeface = TypefaceLoader.findTypeface(fontName);
            if (typeface == null) {
                typeface = TypefaceLoader.loadTypeface(context, fontName);
            }
        }

        // The content text reuses the bottomTextSize and bottomTextColor attributes, with light
        // gray as the default color.
        contentSize = ta.getDimensionPixelSize(R.styleable.HLZeriShareContentItemView_bottomTextSize, contentSize);
        int defaultLightGray = 0xFF666666;
        contentColor = ta.getColor(R.styleable.HLZeriShareContentItemView_bottomTextColor, defaultLightGray);
        ta.recycle();

        if (textColor == null) {
            int defaultGray = 0xFF333333;
            textColor = ColorStateList.valueOf(defaultGray);
        }

        initPaints();
    }

    public void setDrawablePadding(int padding) {
        this.drawablePadding = padding;
        requestLayout();
        invalidate();
    }

    public void setImg(int resId) {
        this.icon = getResources().getDrawable(resId);
        requestLayout();
        invalidate();
    }

    public void setTxt(String text) {
        this.title = text;
        requestLayout();
        invalidate();
    }

    /**
     * The paint is updated directly because initPaints runs only once, in the constructor.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        titlePaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setContent(String content) {
        this.content = content;
        requestLayout();
        invalidate();
    }

    public void setContentSize(int size) {
        this.contentSize = size;
        // Only the paint changes here; the content layout picks up the new size when it is rebuilt
        // in the next measure pass.
        contentPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    /**
     * A blank name leaves the typeface field as it was. A name that neither lookup finds nulls the
     * field, and the paint then keeps its previous typeface. Only the title paint is changed; the
     * content text keeps the default face.
     */
    public void setFront(String fontName) {
        if (fontName != null && fontName.length() > 0 && fontName.trim().length() > 0) {
            typeface = TypefaceLoader.findTypeface(fontName);
            if (typeface == null) {
                typeface = TypefaceLoader.loadTypeface(this.getContext(), fontName);
            }
        }

        if (typeface != null) {
            titlePaint.setTypeface(typeface);
        }
        requestLayout();
        invalidate();
    }

    private void initPaints() {
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        titlePaint.setColor(textColor.getColorForState(getDrawableState(), 0));

        if (typeface != null) {
            titlePaint.setTypeface(typeface);
        }

        titlePaint.setTextSize(textSize);

        contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        contentPaint.setColor(contentColor);
        contentPaint.setTextSize(contentSize);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        dividerPaint.setColor(0xFFC69B6F);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private int getDrawableWidth() {
        return icon == null ? -1 : icon.getIntrinsicWidth();
    }

    private int getDrawableHeight() {
        return icon == null ? -1 : icon.getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height depends on that width because the content
        // wraps within it.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = measureHeight(width, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Determines the height of this view
     */
    private int measureHeight(int measureSpec1, int measureSpec2) {
        // The first argument is the already resolved width in pixels, not a measure spec.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec2);
        result = MeasureSpec.getSize(measureSpec2);

        if (specMode == MeasureSpec.EXACTLY) {
            // We was told how big to be; the content layout is still built
            measureContentHeight(measureSpec1);
        } else {
            // For example, 10 px top and bottom padding with a 120 px icon and 90 px of content
            // gives 140; under AT_MOST 100 this becomes 100.
            result = (int) (getPaddingTop() + getPaddingBottom() + measureContentHeight(measureSpec1));

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, MeasureSpec.getSize(measureSpec2));
            }
        }
        return result;
    }

    private float measureContentHeight(int measureSpec) {
        int wordCount = title.length();
        float textW = titlePaint.measureText(title);
        float textH = titlePaint.descent() - titlePaint.ascent();
        if (wordCount > 3) {
            textW = 2 * textW / wordCount;
            textH = textH * 2;
        }

        // The icon width doubles as the minimum content height, so the icon is treated as square;
        // it is -1 when there is no icon.
        int maxLen = getDrawableWidth();
        float maxHeight = heightRatio;
        float minLen = (float) Math.sqrt(Math.pow(textW, 2) + Math.pow(textH, 2));
        maxLen = getDrawableWidth();

        // The content width is the total width minus the icon width, drawablePadding and
        // horizontal padding. For example, 1080 - 120 - 28 - 28 - 28 = 876. With empty content or
        // a zero width, the previous layout, if any, is kept.
        if (!TextUtils.isEmpty(content) && measureSpec > 0) {
            int w = (int) (measureSpec - maxLen - drawablePadding) - getPaddingLeft() - getPaddingRight();
            contentLayout = new StaticLayout(content, contentPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false);
        }
        // Returns the taller of the content layout and the icon width.
        if (contentLayout != null && contentLayout.getHeight() > maxLen) {
            return contentLayout.getHeight();
        } else {
            return maxLen;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int iconLeft = this.getPaddingLeft();
        // The icon is left aligned at the left padding and centered vertically; its box grows by
        // extraSpace on each axis.
        int iconTop = getHeight() / 2 - (getDrawableHeight() + extraSpace) / 2;
        int iconRight = iconLeft + getDrawableWidth() + extraSpace;
        int iconBottom = iconTop + getDrawableHeight() + extraSpace;
        icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
        icon.draw(canvas);

        // The title is centered on the center point of the icon box.
        int x = (iconLeft + iconRight) / 2;
        int y = (iconTop + iconBottom) / 2;
        // For more than three characters, the first two sit above the center line and the rest
        // below it.
        if (title.length() > 3) {
            String left = title.substring(0, 2);
            String right = title.substring(2);
            canvas.drawText(left, centerX(x, left), baselineY(y, 1), titlePaint);
            canvas.drawText(right, centerX(x, right), baselineY(y, 2), titlePaint);
        } else {
            canvas.drawText(title, centerX(x, title), baselineY(y, 0), titlePaint);
        }

        if (contentLayout != null) {
            canvas.save();
            // The content starts drawablePadding to the right of the icon box and is centered
            // vertically in the row.
            canvas.translate(iconRight + drawablePadding, getHeight() / 2 - contentLayout.getHeight() / 2);
            contentLayout.draw(canvas);
            canvas.restore();
        }

        if (showDivider) {
            int startX = 0;
            // The line's center lies dividerWidth pixels above the bottom, so the whole stroke
            // stays inside the view.
            int startY = getHeight() - dividerWidth;
            int stopX = getWidth();
            int stopY = getHeight() - dividerWidth;
            canvas.drawLine(startX, startY, stopX, stopY, dividerPaint);
        }
    }

    /**
     * Returns the left x at which text of this measured width ends up centered on x, since
     * titlePaint keeps the default left alignment.
     */
    private float centerX(int x, String movement) {
        float w = titlePaint.measureText(movement);
        return x - w / 2f;
    }

    /**
     * Type 1 puts the descent on y (the text sits above it), type 2 puts the ascent on y (the text
     * hangs below it), and any other type centers the ascent-to-descent span on y. With ascent -30
     * and descent 8 these give y - 8, y + 30 and y + 11.
     */
    private float baselineY(int y, int type) {
        if (type == 1) {
            return y - titlePaint.descent();
        } else if (type == 2) {
            return y - titlePaint.ascent();
        } else {
            float c_y = (titlePaint.ascent() + titlePaint.descent()) / 2;
            return y - c_y;
        }
    }
}
