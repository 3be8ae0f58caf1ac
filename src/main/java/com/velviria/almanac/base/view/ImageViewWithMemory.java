/*
 * An ImageView that, while memoryEnabled is true, draws the byte count of its bitmap near the
 * top-right corner. Color and unit are static, so setColor and setUnit affect every instance at
 * once. The paint is created only while memoryEnabled is true, and onDraw creates it when it is
 * missing.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Title: 图片带内存
 * Description: 自定义ImageView，只有在开启时会显示图片占用的内存。
 */

public class ImageViewWithMemory extends AppCompatImageView {
    public static void setColor(@ColorInt int color) {
        ImageViewWithMemory.color = color;
    }

    public static void setUnit(@UNIT int unit) {
        ImageViewWithMemory.unit = unit;
    }

    /**
     * 字体颜色
     */
    @ColorInt
    private static int color = Color.RED;
    /**
     * 字体
     */
    private Paint paint;
    /**
     * 图片单位
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UNIT {
    }

    /**
     * 单位，为0时代表kb，其他代表mb
     */
    private static int unit = 0;

    private static boolean memoryEnabled = false;

    public ImageViewWithMemory(Context context) {
        this(context, null);
    }

    public ImageViewWithMemory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }



    private void initPaint() {
        if (memoryEnabled) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (memoryEnabled) {
            if (paint == null) {
                initPaint();
            }

            // The drawable must be a BitmapDrawable, or this cast throws.
            BitmapDrawable draw = (BitmapDrawable) getDrawable();

            if (draw != null) {
                Bitmap bm = draw.getBitmap();
                if (bm == null) {
                    return;
                }
                paint.setColor(color);
                int width = getWidth();
                int height = getHeight();

                // 字体高度
                int textSize = (int) (12 * getResources().getDisplayMetrics().density);
                // Example: a 100×100 ARGB_8888 bitmap has 40000 bytes, which is shown as 39.06K.
                float b = bm.getByteCount() / 1024.0f;
                if (unit != 0) {
                    b = b / 1024;
                }
                String str = String.format("%." + 2 + "f", b) + (unit == 0 ? "K" : "M");
                int lenth = str.length();
                // Shrinks the text so that the character count times the size fits the shorter
                // side. Example: a 100 px square view with text size 24 and "39.06K" (6
                // characters) needs 144, so the size becomes 100 / 6 = 16.
                if (Math.min(width, height) <= textSize * lenth) {
                    textSize = Math.min(width, height) / lenth;
                }
                // 绘制
                paint.setTextSize(textSize);
                // The x position assumes the text is about four text sizes wide, and the baseline
                // at textSize puts the text at the top.
                canvas.drawText(str, width - 4 * textSize, textSize, paint);
            }
        }

    }
}
