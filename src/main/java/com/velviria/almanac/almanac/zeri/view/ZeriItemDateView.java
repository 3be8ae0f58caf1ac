/*
 * Draws one fixed-height list cell for a date: a thin border, a day column on the left and up to
 * four detail rows on the right, all placed in dp multiplied by the screen density. setContent
 * stores the texts and flags and, outside the layout editor, recolours the paints through
 * updateColors, which also requests the redraw. onDraw reads only the stored fields. The
 * highlighted flag switches the left column between a large day figure and a small festival label
 * with a state icon, and theme and isYi choose the colours.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.almanac.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日历item 中日期控件
 */
public class ZeriItemDateView extends View {
    /**
     * Source-only marker on setContent's state argument; it declares no allowed values, and theme
     * codes 0 and 1 are matched only in initPaints and updateColors.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private Paint smallPaint;
    private Paint largePaint;
    private Paint linePaint;
    private Paint detailPaint;
    //日期左侧距离
    private float paddingLeft, density;
    private float detailX;

    private String dayFraction;
    private String dayNumber;
    private String tomorrowText;
    private String lunarDate;
    private String ganZhiText;
    private String noAnimalText;
    private String starLine;
    private String deityLine;
    private String deityExtra;
    private String mansionLine;
    private String festival;

    /**
     * Colour theme: 0 gives dark grey day texts and 1 gives red; any other value leaves the
     * colours as they were.
     */
    private int theme = 0;
    private Bitmap yiBitmap;
    private Bitmap jiBitmap;
    private boolean isYi;
    private boolean highlighted;

    private Context context;

    public ZeriItemDateView(Context context) {
        this(context, null);
    }

    public ZeriItemDateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray tintTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ZeriItemDateView);
        paddingLeft = tintTypedArray.getFloat(R.styleable.ZeriItemDateView_padding1, 48f);
        detailX = tintTypedArray.getFloat(R.styleable.ZeriItemDateView_padding2, 116f);
        tintTypedArray.recycle();
        // density must be set before initPaints, because every text size there is density times a
        // dp figure.
        density = context.getResources().getDisplayMetrics().density;
        initPaints(context);
        if (isInEditMode()) {
            loadPreview();
        }

    }

    private void loadPreview() {
        setContent("24", "7", "明天", "九月初五"
                , "星期二", "冲虎"
                , "丁酉年 庚戌月 甲申日", "星神：金匮"
                , "十二神：开日", 1
                , false, "二十八宿：虚", true, "结婚");
    }

    private void initPaints(Context context) {
        smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        largePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        detailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint.setStrokeWidth(1);
        linePaint.setTextSize(1);
        linePaint.setColor(0xFFB5B5B5);
        yiBitmap = loadStateBitmap(true);
        jiBitmap = loadStateBitmap(false);

        // These are the starting colours; setContent later stores the theme, and updateColors
        // recolours the paints to match it.
        if (theme == 0) {
            smallPaint.setColor(0xFF333333);
            largePaint.setColor(0xFF333333);
        } else if (theme == 1) {
            smallPaint.setColor(0xFFBB353E);
            largePaint.setColor(0xFFBB353E);
        }
        smallPaint.setTextSize(density * 13);
        largePaint.setTextSize(45f * density);
        detailPaint.setTextSize(13f * density);
        smallPaint.setTextAlign(Paint.Align.CENTER);
        largePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed at 126 dp whatever the spec asks for; width takes the spec's size.
        setMeasuredDimension(widthSize, (int) (density * 126));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        float lineWidth = 0.5f;
        // The border lines sit 0.5 px inside the edges, so the 1 px stroke stays within the view.
        canvas.drawLine(lineWidth, lineWidth, widthSize, lineWidth, linePaint);
        canvas.drawLine(lineWidth, heightSize - lineWidth, widthSize - lineWidth, heightSize - lineWidth, linePaint);
        canvas.drawLine(lineWidth, lineWidth, lineWidth, heightSize - lineWidth, linePaint);
        canvas.drawLine(widthSize - lineWidth, lineWidth, widthSize - lineWidth, heightSize - lineWidth, linePaint);
        // cdNum carries the width of the last measured row into the next text placed on the same
        // baseline: deityExtra follows deityLine plus four spaces at 81 dp, and the no-animal text
        // follows mansionLine plus four spaces at 106 dp.
        float cdNum=0;
        if (!TextUtils.isEmpty(dayNumber)) {
            String dayText = dayNumber;
            // Without highlight both values share the small line; dayNumber "7" and dayFraction
            // "24" give "7.24".
            if (!this.highlighted) {
                dayText += "." + dayFraction;
            }
            canvas.drawText(dayText, paddingLeft * density, 72f * density, smallPaint);
        }
        if (this.highlighted) {
            // The text size is set on every draw, because the two branches use different sizes on
            // the same paint.
            largePaint.setTextSize(45f * density);
            if (!TextUtils.isEmpty(dayFraction)) {
                canvas.drawText(dayFraction, paddingLeft * density, 50f * density, largePaint);
            }
        } else {
            largePaint.setTextSize(density * 14);
            float fontWidth = largePaint.measureText(festival);
            canvas.drawText(festival, (paddingLeft + 10f) * density, 50f * density, largePaint);
            Bitmap bitmap = isYi ? yiBitmap : jiBitmap;
            if (bitmap != null) {
                // With centred alignment the festival text spans half its width on each side of
                // (paddingLeft+10) dp, so the icon is shifted left by its own width plus that half
                // width and lands just before the text.
                cdNum = bitmap.getWidth() + fontWidth / 2f;
                canvas.drawBitmap(bitmap, (paddingLeft + 8f) * density - cdNum
                        , 36f * density, largePaint);
            }
        }
        if (!TextUtils.isEmpty(tomorrowText)) {
            canvas.drawText(tomorrowText, paddingLeft * density, 90f * density, smallPaint);
        }
        if (!TextUtils.isEmpty(lunarDate) && !TextUtils.isEmpty(ganZhiText)) {
            detailPaint.setColor(0xFF666666);
            canvas.drawText(lunarDate + "  " + ganZhiText, detailX * density, 31f * density, detailPaint);
            cdNum = detailPaint.measureText(lunarDate + "  " + ganZhiText + "  ");
        }
        if (!TextUtils.isEmpty(starLine)) {
            detailPaint.setColor(0xFF333333);
            canvas.drawText(starLine, detailX * density, 56f * density, detailPaint);
            cdNum = detailPaint.measureText(starLine + "  ");
        }
        if (!TextUtils.isEmpty(deityLine)) {
            detailPaint.setColor(0xFF333333);
            canvas.drawText(deityLine, detailX * density, 81f * density, detailPaint);
            cdNum = detailPaint.measureText(deityLine + "    ");
        }
        if (!TextUtils.isEmpty(deityExtra)) {
            detailPaint.setColor(0xFF333333);
            canvas.drawText(deityExtra, detailX * density + cdNum,
                    81f * density, detailPaint);
        }
        if (!TextUtils.isEmpty(mansionLine)) {
            detailPaint.setColor(0xFF333333);
            canvas.drawText(mansionLine, detailX * density, 106f * density, detailPaint);
            cdNum = detailPaint.measureText(mansionLine + "    ");
        }
        if (!TextUtils.isEmpty(noAnimalText)) {
            detailPaint.setColor(0xFF333333);
            // The animal text is inserted into a string resource as its single format argument.
            canvas.drawText(context.getString(R.string.alc_almanac_zeri_item_no_animal,noAnimalText),
                    detailX * density + cdNum
                    , 106f * density, detailPaint);
        }
    }


    private Bitmap loadStateBitmap(boolean isYi) {
        int dRes = isYi ? R.drawable.almanac_zeri_yi : R.drawable.almanac_zeri_ji;
        return BitmapFactory.decodeResource(getResources(), dRes);
    }

    /**
     * Several arguments go into differently named fields: week goes to ganZhiText (first detail
     * row), ganZi to starLine (second row), and star and deity to deityLine and deityExtra (third
     * row). highlighted and isYi are stored before updateColors reads them.
     */
    public void setContent(String dayFraction, String dayNumber, String tomorrowText,
                           String lunarDate, String week, String animal, String ganZi,
                           String star, String deity, @State int state, boolean highlighted,
                           String mansion, boolean isYi, String festival) {
        this.dayFraction = dayFraction;
        this.dayNumber = dayNumber;
        this.tomorrowText = tomorrowText;
        this.lunarDate = lunarDate;
        this.ganZhiText = week;
        this.noAnimalText = animal;
        this.deityLine = star;
        this.deityExtra = deity;
        this.starLine = ganZi;
        this.theme = state;
        this.isYi = isYi;
        this.festival = festival;
        this.highlighted = highlighted;
        this.mansionLine = mansion;
        // In the layout editor the colours stay as initPaints left them, and no redraw is
        // requested here.
        if (!isInEditMode()) {
            updateColors();
        }
    }

    /**
     * Without highlight only largePaint changes, red when isYi is set and green otherwise, while
     * smallPaint keeps its previous colour.
     */
    private void updateColors() {
        if (this.theme == 0) {
            if (this.highlighted) {
                smallPaint.setColor(0xFF333333);
                largePaint.setColor(0xFF333333);
            } else {
                if (this.isYi) {
                    largePaint.setColor(0xFFBB353E);
                } else {
                    largePaint.setColor(0xFF47885E);
                }
            }
        } else if (theme == 1) {
            if (this.highlighted) {
                smallPaint.setColor(0xFFBB353E);
                largePaint.setColor(0xFFBB353E);
            } else {
                if (this.isYi) {
                    largePaint.setColor(0xFFBB353E);
                } else {
                    largePaint.setColor(0xFF47885E);
                }
            }
        }
        // setContent relies on this call to redraw with the new fields and colours.
        invalidate();
    }
}
