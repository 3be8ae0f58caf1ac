/*
 * Custom view that draws a vertical date block in two columns and, near its bottom edge, a
 * centered caption with a QR code drawable and an optional icon stacked above it. The constructor
 * reads XML attributes and builds both paints once. setData supplies the column text and triggers
 * a redraw. onDraw first writes the title one character per row just left of center, then walks
 * the lines in a second column to the right, and finally places the bottom group from the view's
 * current width and height.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.util.view.TypefaceLoader;

import java.util.ArrayList;
import java.util.List;

public class ZeriShareCodeView extends View {
    ColorStateList textColor = null;
    /**
     * Half of this value separates each text column from the horizontal center: the title column
     * ends that far left of center and the lines column starts that far right of it.
     */
    int drawablePadding = 10;
    int textSize = 15;
    String title = "";
    /**
     * Each entry is one segment of the right column. Entries at indexes 1, 3 and 5 are drawn
     * turned sideways along a path; all others are stacked one character per row.
     */
    List<String> lines = new ArrayList<>();
    int bottomTextSize = 15;
    Path path = new Path();

    Typeface typeface;

    TextPaint textPaint;

    /**
     * 二维码下方底部文字画笔
     */
    TextPaint bottomPaint;

    Drawable qrCode;
    int bottomTextColor;
    String bottomText;

    Drawable icon;

    public ZeriShareCodeView(Context context) {
        this(context, null);
    }

    public ZeriShareCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZeriShareCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // android:text becomes the caption under the QR code here, not the column text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HLZeriShareContentItemView);

        icon = ta.getDrawable(R.styleable.HLZeriShareContentItemView_android_src);
        bottomText = (String) ta.getText(R.styleable.HLZeriShareContentItemView_android_text);

        textColor = ta.getColorStateList(R.styleable.HLZeriShareContentItemView_android_textColor);
        textSize = ta.getDimensionPixelSize(R.styleable.HLZeriShareContentItemView_android_textSize, textSize);
        drawablePadding = ta.getDimensionPixelSize(R.styleable.HLZeriShareContentItemView_android_drawablePadding, 10);
        String fontName = ta.getString(R.styleable.HLZeriShareContentItemView_zeri_share_text_face);
        // Only a non-blank font name is looked up. A cached typeface is preferred, and loading is
        // tried only when none is cached; a null result leaves the paint's default typeface.
        if (fontName != null && fontName.length() > 0 && fontName.trim().length() > 0) {
            typeface = TypefaceLoader.findTypeface(fontName);
            if (typeface == null) {
                typeface = TypefaceLoader.loadTypeface(context, fontName);
            }
        }

        bottomTextSize = ta.getDimensionPixelSize(R.styleable.HLZeriShareContentItemView_bottomTextSize, bottomTextSize);
        int defaultLightGray = 0xFF666666;
        bottomTextColor = ta.getColor(R.styleable.HLZeriShareContentItemView_bottomTextColor, defaultLightGray);


        ta.recycle();

        // Without android:textColor the text defaults to dark gray, so initPaints always has a
        // state list to read.
        if (textColor == null) {
            int defaultGray = 0xFF333333;
            textColor = ColorStateList.valueOf(defaultGray);
        }

        qrCode = getResources().getDrawable(R.drawable.almanac_zeri_share_qrcode);
        initPaints();
    }

    public void setData(String title, List<String> lines) {
        this.title = title;
        this.lines = lines;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaints() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);

        // The color is resolved once for the drawable state at construction, so later state
        // changes do not recolor the text.
        textPaint.setColor(textColor.getColorForState(getDrawableState(), 0));
        // Right alignment makes every drawText x the right edge of the glyph, and the column x
        // values below rely on that.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(textSize);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }

        bottomPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        bottomPaint.setColor(bottomTextColor);
        bottomPaint.setTextSize(bottomTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
        drawBottom(canvas);
    }

    /**
     * Measures the tight bounds of one sample glyph with textPaint and returns {width, height}.
     * Every row step and column offset below treats this as the size of one character cell.
     */
    private int[] getTextWH() {
        Rect r = new Rect();
        String text = "顺";
        textPaint.getTextBounds(text, 0, text.length(), r);
        int w = r.right - r.left;
        int h = r.bottom - r.top;
        return new int[]{w, h};
    }

    private void drawContent(Canvas canvas) {
        // The columns are skipped until setData has given a non-empty title and at least one line;
        // the bottom group is still drawn.
        if (TextUtils.isEmpty(title) || lines.size() <= 0) {
            return;
        }

        int x_center = getWidth() / 2;
        int top = drawablePadding / 2;

        // Both columns start one glyph height plus 20dp below the top, so the first baseline
        // clears the top edge.
        int left_height_for_start = getTextWH()[1];
        left_height_for_start += dp2px(getContext(), 20);
        int right_height_for_start = left_height_for_start;

        for (int i = 0; i < title.length(); i++) {
            char c = title.charAt(i);
            // Rows advance by glyph height plus 5 px. With a 40 px glyph, character i sits at
            // baseline 45 * i plus the start offset.
            canvas.drawText(String.valueOf(c), x_center - top, (getTextWH()[1] + 5) * i + left_height_for_start, textPaint);
        }

        int x_r = top + x_center + getTextWH()[0];
        int y_r = Math.abs(getTextWH()[1] - getTextWH()[0]);
        // 横排的行沿竖直路径绘制，x 坐标单独计算
        int path_x = x_r - getTextWH()[1] + y_r;

        for (int i = 0; i < lines.size(); i++) {
            if (i == 1 || i == 3 || i == 5) {
                path.reset();
                String line = lines.get(i);
                // The path starts one glyph height above the current y, and the column y then
                // advances by the measured width of the line, so the next segment begins where
                // this sideways run ends.
                path.moveTo(path_x, right_height_for_start - getTextWH()[1]);
                right_height_for_start += (int) textPaint.measureText(line);
                path.lineTo(path_x, right_height_for_start);
                // The negative vertical offset shifts the run one glyph height across the path.
                canvas.drawTextOnPath(line, path, -getTextWH()[1], 0, textPaint);
                continue;
            }

            int len = lines.get(i).length();
            String line = lines.get(i);
            for (int j = 0; j < len; j++) {
                canvas.drawText(String.valueOf(line.charAt(j)), x_r, (getTextWH()[1] + 5) * j + right_height_for_start, textPaint);
            }
            // After a stacked entry the column y moves down by len cells, so the next entry
            // follows directly below.
            right_height_for_start += (getTextWH()[1] + 5) * len;

        }

    }

    /**
     * The QR drawable's intrinsic width serves as both its width and height; -1 when there is no
     * drawable.
     */
    private int getDrawableC() {
        return qrCode == null ? -1 : qrCode.getIntrinsicWidth();
    }


    private void drawBottom(Canvas canvas) {
        // The caption is centered horizontally with its descent 15dp above the bottom edge.
        float bottom_x = getWidth() / 2 - bottomPaint.measureText(bottomText) / 2;
        float bottom_y = getHeight() - dp2px(getContext(), 15) - bottomPaint.descent();
        canvas.drawText(bottomText, bottom_x, bottom_y, bottomPaint);

        int w = 0;
        int h = 0;
        // The QR code is drawn square at its intrinsic width unless that reaches 90% of the view
        // width, where it is capped. For example, a 600 px drawable in a 500 px view becomes 450 x
        // 450.
        if (getDrawableC() < getWidth() * 0.9f) {
            w = getDrawableC();
            h = getDrawableC();
        } else {
            w = (int) (getWidth() * 0.9f);
            h = (int) (getWidth() * 0.9f);
        }
        int left = getWidth() / 2 - w / 2;
        // The QR code's bottom sits 10dp above the caption's ascent line, that is, above the top
        // of the caption glyphs.
        int bottom = (int) (bottom_y + bottomPaint.ascent() - dp2px(getContext(), 10));

        qrCode.setBounds(left, bottom - h, left + w, bottom);
        qrCode.draw(canvas);

        if (icon != null) {

            int ico_left = getWidth() / 2 - icon.getIntrinsicWidth() / 2;
            // When an icon is set, it is centered 20dp above the top of the QR code.
            bottom =  bottom - h - dp2px(getContext(), 20);
            icon.setBounds(ico_left, bottom - icon.getIntrinsicHeight(), ico_left + icon.getIntrinsicWidth(), bottom);
            icon.draw(canvas);
        }

    }

    /**
     * @param context 上下文
     * @param dp      要转的dp
     * @return px
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 15dp gives
        // 41.25 + 0.5 = 41.75, which becomes 41 px.
        float scale = context.getResources().getDisplayMetrics().density; // 像素比例
        return (int) (dp * scale + 0.5f);
    }
}
