/*
 * Draws a multi-day weather forecast as side-by-side columns, each itemWidth wide and itemHeight
 * tall, with the weekday and date at the top, the daytime description and icon below them, the
 * night description and icon near the bottom, and two temperature polylines in the band between.
 * setData stores the list, derives maxTemp/minTemp from it and triggers a fresh layout and redraw.
 * onMeasure sizes the width from the number of days, and onDraw turns the temperatures into pixel
 * positions using those bounds and baselines taken from the first column.
 */
package com.velviria.almanac.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.weather.util.TemperatureUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;


public class WeatherLineChartView extends View {

    private Paint bitmapPaint;
    /**
     * Shared by the weekday labels, both weather descriptions, the temperature dots and their
     * labels; its colour is set again before each of these, so the order of calls in onDraw
     * decides the colours.
     */
    private TextPaint textPaint;

    private Paint gridPaint;
    private Paint linePaint;
    private Paint datePaint;

    /**
     * One entry per column; null means nothing is drawn and the measured width is padding only.
     */
    private List<WeatherDaliy> dailyList;

    /**
     * Rebuilt on every onDraw: reset, moveTo for the first day, then lineTo for each later day.
     */
    private Path highPath;
    private Path lowPath;

    /**
     * 高低温折线图顶部基线
     */
    private float highBaseY;
    /**
     * 高低温折线图底部基线
     */
    private float lowBaseY;
    /**
     * 温差跨度
     */
    private float chartSpan;
    /**
     * 度数等分
     */
    private float degreeScale;
    /**
     * 最大温度
     */
    private float maxTemp = 50;
    /**
     * 最小温度
     */
    private float minTemp = 0;

    /**
     * Pixel sizes read in readAttributes; itemWidth is one column's width, itemHeight the whole
     * chart's height and marginSize the vertical spacing step used throughout onDraw.
     */
    private float weatherTextSize;
    private float tempTextSize;
    private float dateTextSize;
    private float weatherTextSizeAlt;
    private float itemWidth;
    private float itemHeight;
    private float marginSize;


    public WeatherLineChartView(Context context) {
        super(context);
        initPaints();
    }


    public WeatherLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Each dimension falls back to a resource dimension when the attribute is absent. It must run
     * before initPaints, because the paints copy the text sizes when they are created.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeatherLineChartViewStyle);
        weatherTextSize = typedArray.getDimension(R.styleable.WeatherLineChartViewStyle_weatherTextSize, ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_14));
        dateTextSize = typedArray.getDimension(R.styleable.WeatherLineChartViewStyle_dateTextSize, ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_14));
        weatherTextSizeAlt = typedArray.getDimension(R.styleable.WeatherLineChartViewStyle_weatherTextSize, ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_14));
        tempTextSize = typedArray.getDimension(R.styleable.WeatherLineChartViewStyle_tempTextSize, ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_14));
        itemWidth = typedArray.getDimension(R.styleable.WeatherLineChartViewStyle_itemWidth, ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_80));
        itemHeight = typedArray.getDimension(R.styleable.WeatherLineChartViewStyle_itemHigh, ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_250));
        marginSize = typedArray.getDimension(R.styleable.WeatherLineChartViewStyle_marginSize, ResourceUtils.getDimensionPixelSize(R.dimen.mmc_text_size_10));
    }

    private void initPaints() {

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(R.color.alc_weather_color_black));
        textPaint.setTextSize(weatherTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        datePaint = new Paint();
        datePaint.setTextSize(dateTextSize);
        datePaint.setColor(getResources().getColor(R.color.alc_weather_color_gray));
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.alc_weather_color_gray_line));
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(ResourceUtils.dpToPx(getContext(), 1.0F));

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ResourceUtils.dpToPx(getContext(), 1.0F));
        linePaint.setAntiAlias(true);

        highPath = new Path();
        lowPath = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("WeatherLineChartView", "onDraw....");
        // An empty list passes this check but draws nothing, since every loop below runs zero
        // times.
        if (dailyList == null) {
            setDrawingCacheEnabled(true);
            return;
        }
        // The paths are fields kept across frames, so without the reset each redraw would append
        // its points to those of the previous frame.
        highPath.reset();
        lowPath.reset();

        //绘制网格
        for (int i = 1; i < dailyList.size(); i++) {
            // Starting at 1 draws only the separators between columns: 7 days give 6 lines, at
            // itemWidth × 1 through × 6, with none at the outer edges.
            canvas.drawLine(itemWidth * i, 0, itemWidth * i, itemHeight, gridPaint);
        }

        Resources resources = getResources();
        String pkg = getContext().getPackageName();
        Rect rect = new Rect();
        for (int i = 0; i < dailyList.size(); i++) {
            WeatherDaliy daily = dailyList.get(i);
            long time = DateUtils.parseTime("yyyy-MM-dd", daily.date);
            //绘制日期
            String week = WeatherUtils.getWeekdayLabel(time);
            textPaint.getTextBounds(week, 0, week.length(), rect);
            // textPaint is centre-aligned, so x is the column centre less the glyph bounds' left
            // offset; with itemWidth 80 and i = 2 the centre is 200.
            float weekX = (itemWidth * i + itemWidth / 2) - rect.left;
            float weekY = marginSize;
            textPaint.setColor(resources.getColor(R.color.alc_weather_color_black));
            canvas.drawText(week, weekX, weekY, textPaint);

            // The weekday label receives the parsed time as is, while the date string is formatted
            // from that value divided by 1000.
            String date = DateUtils.formatTime(time / 1000, "MM-dd");
            datePaint.getTextBounds(date, 0, date.length(), rect);
            float dateX = (itemWidth * i + itemWidth / 2) - rect.left;
            float dateY = weekY + marginSize;
            canvas.drawText(date, dateX, dateY, datePaint);
            //绘制白天天气
            String text_day = daily.text_day;
            textPaint.getTextBounds(text_day, 0, text_day.length(), rect);
            float text_dayX = (itemWidth * i + itemWidth / 2) - rect.left;

            textPaint.setColor(resources.getColor(R.color.alc_weather_color_brown));
            int maxWidth = (int) itemWidth;
            // save/restore wrap the translate so the drawing that follows uses untranslated
            // coordinates again.
            canvas.save();
            // Wraps text_day to the column width with line spacing scaled by 0.8; the layout's
            // height then places the day icon beneath it.
            StaticLayout center = new StaticLayout(text_day, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 0.8f, 0.0f, false);
            canvas.translate(text_dayX, dateY + marginSize / 3);
            center.draw(canvas);
            canvas.restore();

            int bitmapSize;
            // The drawable is looked up by name built from the day's weather code and decoded
            // again on every draw; a bitmap that could not be decoded counts as size 0 and is
            // skipped.
            int code = resources.getIdentifier("alc_weather_code_" + daily.code_day, "drawable", pkg);
            Bitmap code_day_bitmap = BitmapFactory.decodeResource(resources, code);
            if(null != code_day_bitmap){
                bitmapSize = code_day_bitmap.getHeight();
            }else {
                bitmapSize = 0;
            }
            //绘制白天天气图标
            float code_dayX = (itemWidth * i + itemWidth / 2) - bitmapSize / 2;
            float code_dayY = dateY + center.getHeight() + marginSize/3;
            if (null != code_day_bitmap) {
                canvas.drawBitmap(code_day_bitmap, code_dayX, code_dayY, bitmapPaint);
            }

            canvas.save();
            //绘制晚上天气
            String text_night = daily.text_night;
            textPaint.getTextBounds(text_night, 0, text_night.length(), rect);
            StaticLayout night = new StaticLayout(text_night, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 0.8f, 0.0f, false);
            float text_nightX = (itemWidth * i + itemWidth / 2) - rect.left;
            // Placed up from the bottom edge: with itemHeight 250, marginSize 10 and a layout 40
            // px tall, the night text starts at 250 − 10 − 20 = 220.
            float text_nightY = itemHeight - marginSize - night.getHeight()/2;
            textPaint.setColor(resources.getColor(R.color.alc_weather_color_yellow));
            canvas.translate(text_nightX, text_nightY);
            night.draw(canvas);
            canvas.restore();

            //绘制晚上天气图标
            int nightCode = resources.getIdentifier("alc_weather_code_" + daily.code_night, "drawable", pkg);
            Bitmap code_night_bitmap = BitmapFactory.decodeResource(resources, nightCode);
            int code_nightSize;

            if(code_night_bitmap !=null){
                code_nightSize = code_night_bitmap.getHeight();
            }else{
                code_nightSize =0;
            }
            // The night icon sits directly above the night text, its bottom edge at text_nightY.
            float code_nightY = text_nightY - code_nightSize;
            float code_nightX = (itemWidth * i + itemWidth / 2) - code_nightSize/2;
            bitmapPaint.setFilterBitmap(true);
            if (null != code_night_bitmap) {
                canvas.drawBitmap(code_night_bitmap, code_nightX, code_nightY, bitmapPaint);
            }

            if (i == 0) {
                // The first column's icon positions fix the chart band for every column. Example:
                // code_dayY 60, bitmap 40 and margin 10 give highBaseY 110, and code_nightY 180
                // gives lowBaseY 170.
                lowBaseY = code_nightY - marginSize;
                highBaseY = code_dayY + bitmapSize + marginSize;
                chartSpan = lowBaseY - highBaseY;
                // Pixels per degree, whatever the signs of the bounds (a bound of 0 included).
                // Example: span 200 px, max 30, min 10 gives 10 px per degree.
                degreeScale = chartSpan / (maxTemp - minTemp);

            }

            // A missing or non-numeric high falls back to maxTemp, so it lands on the top
            // baseline; a low does the same with minTemp and the bottom baseline.
            float high = TextUtils.isEmpty(daily.high) ? maxTemp : parseTemp(daily.high, maxTemp);
            float low = TextUtils.isEmpty(daily.low) ? minTemp : parseTemp(daily.low, minTemp);
            // maxTemp maps to highBaseY and cooler highs move down: maxTemp 30, high 25 and 3 px
            // per degree give highBaseY + 15.
            float highHeight = highBaseY + (maxTemp - high) * degreeScale;

            // minTemp maps to lowBaseY and warmer lows move up: minTemp 10, low 16 and 3 px per
            // degree give lowBaseY − 18. The two lines share one scale but are measured from
            // opposite baselines.
            float lowHeight = lowBaseY - (low == minTemp ? 0 : (low - minTemp) * degreeScale);

            // The point sits at the column centre; later columns shift it right by itemWidth × i.
            float x = itemWidth / 2;
            if (i == 0) {
                highPath.moveTo(x, highHeight);
                lowPath.moveTo(x, lowHeight);
            } else {
                x += itemWidth * i;
                highPath.lineTo(x, highHeight);
                lowPath.lineTo(x, lowHeight);
            }

            textPaint.setColor(resources.getColor(R.color.alc_weather_color_brown));
            // A 5 px dot filled with textPaint's current colour marks each point.
            canvas.drawCircle(x, highHeight, 5, textPaint);
            // When the high is empty the label shows the daytime description instead of a
            // temperature; the low label at 261 does the same.
            String tmp_high = TextUtils.isEmpty(daily.high) ? daily.text_day : TemperatureUtils.formatTemperature(daily.high);
            // High labels sit half a margin above their dot, and low labels a full margin below
            // theirs.
            canvas.drawText(tmp_high, x, highHeight - marginSize / 2, textPaint);

            textPaint.setColor(resources.getColor(R.color.alc_weather_color_yellow));
            canvas.drawCircle(x, lowHeight, 5, textPaint);
            String tmp_low = TextUtils.isEmpty(daily.low) ? daily.text_day : TemperatureUtils.formatTemperature(daily.low);
            canvas.drawText(tmp_low, x, lowHeight + marginSize, textPaint);
        }

        // The paths are stroked after the loop, so both lines are drawn over the dots and labels.
        linePaint.setColor(resources.getColor(R.color.alc_weather_color_brown));
        canvas.drawPath(highPath, linePaint);
        linePaint.setColor(resources.getColor(R.color.alc_weather_color_yellow));
        canvas.drawPath(lowPath, linePaint);


        // 开启绘图缓存功能
        setDrawingCacheEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMode, widthSize, 0), measureSize(heightMode, heightSize, 1));
    }

    /**
     * type 0 measures width, any other value height. Example: 7 days, itemWidth 80 and 16 px
     * padding on each side give 592; under AT_MOST 400 the result is 400. Height is itemHeight
     * plus vertical padding, whatever the data.
     */
    public int measureSize(int mode, int size, int type) {
        int measureSize = size;
        if (mode != MeasureSpec.EXACTLY) {
            if (type == 0) {
                int width = 0;
                if (null != dailyList) {
                    width = (int) (itemWidth * dailyList.size() + getPaddingLeft() + getPaddingRight());
                } else {
                    width = getPaddingLeft() + getPaddingRight();
                }
                if (mode == MeasureSpec.AT_MOST) {
                    measureSize = Math.min(width, size);
                } else {
                    measureSize = width;
                }
            } else {
                int height = (int) (itemHeight + getPaddingTop() + getPaddingBottom());
                if (mode == MeasureSpec.AT_MOST) {
                    measureSize = Math.min(height, size);
                } else {
                    measureSize = height;
                }
            }
        }
        return measureSize;
    }

    /**
     * Callers screen out null and empty strings with TextUtils.isEmpty first, so only non-numeric
     * text reaches the catch.
     */
    private static float parseTemp(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setData(List<WeatherDaliy> daily) {
        this.dailyList = daily;
        if (null != this.dailyList && !this.dailyList.isEmpty()) {
            Integer[] highs = new Integer[this.dailyList.size()];
            Integer[] lows = new Integer[this.dailyList.size()];
            // 解析失败时沿用上一天的温度
            int high = 20;
            int low = 15;
            for (int i = 0; i < this.dailyList.size(); i++) {
                WeatherDaliy weatherDaliy = this.dailyList.get(i);
                try {
                    // If the high parses but the low throws, the high is updated while the low
                    // keeps the previous day's value; a first day that fails keeps 20 and 15.
                    high = Integer.parseInt(weatherDaliy.high);
                    low = Integer.parseInt(weatherDaliy.low);
                } catch (Exception e) {

                }
                highs[i] = high;
                lows[i] = low;
            }
            // A null or empty list leaves the old bounds in place.
            maxTemp = Collections.max(Arrays.asList(highs));
            minTemp = Collections.min(Arrays.asList(lows));
        }

        //因数据发送了变化，所以要清空图像缓存
        setDrawingCacheEnabled(false);
        invalidate();
        requestLayout();

    }
}
