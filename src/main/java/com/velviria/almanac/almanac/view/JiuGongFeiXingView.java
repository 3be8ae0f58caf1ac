/*
 * Custom view that draws a 3x3 grid; once setDatas has been called, it also draws the number from
 * the matching array cell in each square. Cell size and text size are recomputed from the view
 * size on every draw, so the board scales with its layout.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 九宫飞星盘：3x3 格，每格一颗星（1-9），上南下北。
 */
public class JiuGongFeiXingView extends View {

    /**
     * Indexed [row][column]; it needs at least 3 rows of at least 3 values. When null, only the
     * empty grid is drawn.
     */
    private int[][] datas;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JiuGongFeiXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#B0A58A"));
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDatas(int[][] datas) {
        this.datas = datas;
        // invalidate schedules a redraw so that the new numbers appear.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 3f;
        float ch = getHeight() / 3f;
        // The text size is half the shorter cell side; a 300x240 view gives 100x80 cells and 40px
        // text.
        textPaint.setTextSize(Math.min(cw, ch) / 2);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                canvas.drawRect(c * cw, r * ch, (c + 1) * cw, (r + 1) * ch, linePaint);
                if (datas != null) {
                    // The CENTER align centers the digit horizontally. The baseline sits a third
                    // of the text size below the cell middle to bring the digit roughly to center;
                    // with 40px text in an 80px row, that is 40 + 13.3 ≈ 53.3 px down.
                    canvas.drawText(String.valueOf(datas[r][c]), c * cw + cw / 2,
                            r * ch + ch / 2 + textPaint.getTextSize() / 3, textPaint);
                }
            }
        }
    }
}
