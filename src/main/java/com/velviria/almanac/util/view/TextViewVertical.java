/*
 * Draws text one character per cell in vertical columns. The first column sits at the right edge
 * and fills from top to bottom, and each next column moves one column width to the left. The rows
 * per column come from the padded height divided by the font's line height. That same count drives
 * both measuring the width and placing each character while drawing.
 */
package com.velviria.almanac.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 竖排文字：从上到下书写，一列写满后从右向左换列。读取布局中的 android:textSize 与 android:textColor。
 */
public class TextViewVertical extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public TextViewVertical(Context context) {
        this(context, null);
    }

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The defaults of 14sp and a fixed colour are used when the layout sets neither attribute.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        int color = 0xFF333333;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
            // Indexes 0 and 1 follow the order of the attribute array passed just above.
            size = a.getDimension(0, size);
            color = a.getColor(1, color);
            a.recycle();
        }
        paint.setTextSize(size);
        paint.setColor(color);
        // Centre alignment makes the x passed to drawText the middle of the column.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        // The width depends on the text length, so new text needs a new measure and not only a
        // redraw.
        requestLayout();
        invalidate();
    }

    private float charHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float columnWidth() {
        return paint.getTextSize() * 1.2f;
    }

    private int rowsPerColumn(int height) {
        int rows = (int) ((height - getPaddingTop() - getPaddingBottom()) / charHeight());
        // At least one row, so the divisions in onMeasure and onDraw never divide by zero, even
        // when the height is smaller than one character.
        return Math.max(rows, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty text still counts as one character, so the view does not measure to zero.
        int count = Math.max(text.length(), 1);
        int wantedHeight = (int) Math.ceil(count * charHeight()) + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wantedHeight, heightMeasureSpec);
        // Ceiling division: 10 characters with 4 rows per column give (10 + 3) / 4 = 3 columns.
        int columns = (count + rowsPerColumn(height) - 1) / rowsPerColumn(height);
        int wantedWidth = (int) Math.ceil(columns * columnWidth()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = rowsPerColumn(getHeight());
        float ch = charHeight();
        float cw = columnWidth();
        float ascent = -paint.getFontMetrics().ascent;
        float right = getWidth() - getPaddingRight();
        for (int i = 0; i < text.length(); i++) {
            // With 4 rows, index 5 lands in column 1, row 1: one column left of the rightmost, one
            // line down.
            int column = i / rows;
            int row = i % rows;
            float x = right - cw * column - cw / 2f;
            // Adding the ascent turns the top of the cell into the baseline drawText needs.
            float y = getPaddingTop() + row * ch + ascent;
            canvas.drawText(text, i, i + 1, x, y, paint);
        }
    }
}
