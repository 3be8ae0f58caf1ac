/*
 * Draws a dashed upper semicircle sitting on a horizontal baseline, with the sunrise and sunset
 * times under its two ends. If the current time falls between them, it also draws a filled sweep
 * and a sun icon at the matching point on the arc. The constructors read styled attributes into
 * fields. setWeatherSunsetSun stores a SunTime and requests a redraw. onDraw draws the baseline
 * first and then the arc and labels. isInSunTime parses the times into startTime and endTime, and
 * drawSunProgress reads those fields, so it must run after that parse. A zero arcRadius is
 * replaced by a size-derived value on the first draw and kept from then on.
 */
package com.velviria.almanac.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velviria.almanac.modelnterface.module.weather.bean.SunTime;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.weather.R;

import java.util.Calendar;

/**
 * 显示日出日落时间和太阳位置的半圆视图
 */
public class WeatherSunView extends View {

    /**
     * One Paint is shared by every draw step, so style, colour, stroke width, text size and path
     * effect carry over from one step to the next.
     */
    private Paint paint;

    private float textSize; // 时间字体大小
    private int timeTextColor; // 时间字体颜色
    private Drawable weatherDrawable; // 天气图标
    private float bottomLineHeight; //日出日落到底部的线的高度
    private int bottomLineColor; // 底部线的颜色
    private int arcColor;   // 半圆(虚线)颜色
    private int arcSolidColor;  // 半圆(实线)颜色
    private float arcDashWidth;
    private float arcDashGapWidth;
    private float arcDashHeight;
    /**
     * Zero means no radius was given; drawSunArc then derives it from the view size and stores it,
     * so later measure passes use the wrap-content branches.
     */
    private float arcRadius;    // 半圆的半径

    private int sunColor;   // 太阳颜色（没有drawable 时的颜色
    private float textPadding; // 文字的底部内间距
    private String emptyTextTips; // 没有日出日落数据时的提示语

    /**
     * Filled by isInSunTime each time it parses sunInfo; drawSunProgress reads these values as the
     * ends of the progress fraction.
     */
    private long startTime; // 日出的时间
    private long endTime;   // 日落时间
    private float defaultSize;

    /**
     * When null, the arc shows emptyTextTips instead of time labels.
     */
    private SunTime sunInfo; // 这个类自带了日出日落的时间

    /**
     * postInvalidate only schedules a redraw and may be called from any thread; no new measure
     * pass is requested.
     */
    public void setWeatherSunsetSun(SunTime sunTime) {
        this.sunInfo = sunTime;
        postInvalidate();
    }

    /**
     * This constructor calls readAttributes without an attribute set, so the default values are
     * used.
     */
    public WeatherSunView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * 传递属性
     *
     * @param context
     * @param attrs
     */
    public WeatherSunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public WeatherSunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Attributes missing from the XML (or all of them when attrs is null) fall back to the
     * resource defaults given here. It ends by creating a new Paint.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlcWeatherViewStyle);
        textSize = a.getDimension(R.styleable.AlcWeatherViewStyle_timeTextSize, getResources().getDimension(R.dimen.almanac_textsize_13));

        timeTextColor = a.getColor(R.styleable.AlcWeatherViewStyle_timeTextColor, getResources().getColor(R.color.alc_weather_color_brown));
        weatherDrawable = a.getDrawable(R.styleable.AlcWeatherViewStyle_weatherDrawable);
        bottomLineHeight = a.getDimension(R.styleable.AlcWeatherViewStyle_bottomLineHeight, getResources().getDimension(R.dimen.mmc_text_size_2));
        bottomLineColor = a.getColor(R.styleable.AlcWeatherViewStyle_bottomLineColor, getResources().getColor(R.color.alc_weather_color_brown));
        arcColor = a.getColor(R.styleable.AlcWeatherViewStyle_arcColor, getResources().getColor(R.color.alc_weather_color_yellow));
        arcSolidColor = a.getColor(R.styleable.AlcWeatherViewStyle_arcSolidColor, getResources().getColor(R.color.alc_weather_color_yellow));
        arcDashWidth = a.getDimension(R.styleable.AlcWeatherViewStyle_arcDashWidth, getResources().getDimension(R.dimen.mmc_text_size_3)); // 弧线 虚线的宽度
        arcDashGapWidth = a.getDimension(R.styleable.AlcWeatherViewStyle_arcDashGapWidth, getResources().getDimension(R.dimen.mmc_text_size_5)); // 弧线 虚线的空格宽度
        arcDashHeight = a.getDimension(R.styleable.AlcWeatherViewStyle_arcDashHeight, getResources().getDimension(R.dimen.mmc_text_size_2)); // 弧线 虚线的线宽
        arcRadius = a.getDimension(R.styleable.AlcWeatherViewStyle_arcRadius, 0); // 默认高和宽里取小
        sunColor = a.getColor(R.styleable.AlcWeatherViewStyle_sunColor, getResources().getColor(R.color.alc_weather_color_yellow));
        textPadding = a.getDimension(R.styleable.AlcWeatherViewStyle_textPadding, 0);
        emptyTextTips = a.getString(R.styleable.AlcWeatherViewStyle_emptyTextTips);
        a.recycle();
        // Used as the sun size when there is no drawable, and as its half-height when measuring.
        defaultSize= getResources().getDimension(R.dimen.mmc_text_size_20);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With no radius yet there is nothing to wrap, so the view takes the spec sizes; the
        // radius is worked out later in drawSunArc.
        if (arcRadius == 0) {
            setMeasuredDimension(widthSize, heightSize);
            return; // 等onDraw 方法再获取弧线的大小
        }

        // For wrap content, width is the diameter plus horizontal padding. Height is the radius
        // plus vertical padding, one text line, textPadding, the line thickness, and half the
        // drawable height (integer division) or defaultSize. Any mode other than AT_MOST keeps the
        // spec size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension((int) ((arcRadius * 2) + getPaddingRight() + getPaddingLeft()), (int) (arcRadius + getPaddingTop() + getPaddingBottom() + getTextHeight() + textPadding + bottomLineHeight + (weatherDrawable == null ? defaultSize : weatherDrawable.getIntrinsicHeight() / 2)));

        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension((int) ((arcRadius * 2) + getPaddingRight() + getPaddingLeft()), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, (int) (arcRadius + getPaddingTop() + getPaddingBottom() + getTextHeight() + textPadding + bottomLineHeight + (weatherDrawable == null ? defaultSize : weatherDrawable.getIntrinsicHeight() / 2)));
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The baseline is drawn before the arc, so the arc and sun paint over it.
        drawBottomLine(canvas);

        drawSunArc(canvas);

    }

    /**
     * 画底部一条线
     *
     * @param canvas
     */
    private void drawBottomLine(Canvas canvas) {
        paint.setColor(bottomLineColor);
        paint.setStrokeWidth(bottomLineHeight);
        paint.setStyle(Paint.Style.FILL);
        // The y value equals the arc centre computed in drawSunArc, so the line runs along the
        // semicircle's diameter with one text line plus textPadding left below it for the labels.
        canvas.drawLine(getPaddingLeft(), getHeight() - getPaddingBottom() - getTextHeight() - textPadding
                , getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - getTextHeight() - textPadding, paint);
    }

    /**
     * 画半圆弧线和太阳
     *
     * @param canvas
     */
    private void drawSunArc(Canvas canvas) {
        RectF arcRectF;
        // The radius is half the smaller of the free width and the free height above the label
        // strip, so the upper half fits in both directions.
        if (arcRadius == 0) {
            arcRadius = ((Math.min(getHeight() - getPaddingTop() - getPaddingBottom() - getTextHeight() - textPadding
                    , getWidth() - getPaddingLeft() - getPaddingRight())) / 2);
        }

        paint.setStyle(Paint.Style.STROKE);// 只描边，不填充
        paint.setColor(arcColor);
        paint.setStrokeWidth(arcDashHeight);
        // The arc is placed one third into the free horizontal space, not centred. With width 300,
        // no padding and radius 100: left = 100/3 ≈ 33.3 and right ≈ 233.3.
        float rectfLeft = getPaddingLeft() + ((getWidth() - getPaddingLeft() - getPaddingRight() - (arcRadius * 2)) / 3);
        // Putting top at centreY minus radius makes the circle's centre lie exactly on the
        // baseline, so only the upper half shows above it.
        float rectfTop = getHeight() - arcRadius - getPaddingBottom() - getTextHeight() - textPadding;
        float rectfRight = rectfLeft + (arcRadius * 2);
        float rectfBottom = rectfTop + (arcRadius * 2);
        arcRectF = new RectF(rectfLeft, rectfTop, rectfRight, rectfBottom);
        // 设置虚线的长度和间隔
        DashPathEffect effects = new DashPathEffect(new float[]{arcDashWidth, arcDashGapWidth, arcDashWidth, arcDashGapWidth}, 6);
        // Dashes of arcDashWidth alternate with gaps of arcDashGapWidth, starting 6 pixels into
        // the pattern. The effect stays on the shared paint after this call.
        paint.setPathEffect(effects);
        // 从180度开始画上半圆
        canvas.drawArc(arcRectF, 180, 180, false, paint);
        //画出日出日落
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcSolidColor);
        // When sunInfo is null the second call is skipped. Otherwise the call in the second
        // condition parses the times and fills startTime and endTime. The final branch is reached
        // only with non-null sunInfo and the current time inside [sunrise, sunset).
        if (sunInfo == null && !isInSunTime()) {  // 空页面
            drawEmptyText(canvas, arcRectF);
        } else if (sunInfo != null && !isInSunTime()) { // 有数据但是不在日出日落之间
            // 画日出日落时间
            drawTimeLabels(canvas, arcRectF, sunInfo.sunrise, sunInfo.sunset);
        } else {
            // 画日出日落时间
            drawTimeLabels(canvas, arcRectF, sunInfo.sunrise, sunInfo.sunset);
            // 画太阳
            drawSunProgress(canvas, (int) arcRadius, (int) rectfLeft, arcRectF);
        }


    }

    /**
     * 画没有日出日落数据时的提示语
     *
     * @param canvas
     * @param arcRectF 画到半圆的中间
     */
    private void drawEmptyText(Canvas canvas, RectF arcRectF) {
        // With no emptyTextTips attribute there is nothing to show, and the arc stays empty.
        if (emptyTextTips == null) {
            return;
        }
        // The width is measured with the shared paint, whose text size getTextHeight has set to
        // textSize, so it matches rPaint.
        int width = measureTextWidth(paint, emptyTextTips);
        Paint rPaint = new Paint();
        rPaint.setColor(timeTextColor);
        rPaint.setTextSize(textSize);
        // The text is centred horizontally on the arc and placed one text height above its centre,
        // i.e. inside the semicircle.
        canvas.drawText(emptyTextTips, arcRectF.centerX() - width / 2, arcRectF.centerY() - getTextHeight(), rPaint);
    }

    /**
     * 判断当前时间是否在日出日落时间之间
     */
    private boolean isInSunTime() {
        if (sunInfo == null) {
            return false;
        }
        // The date and time strings are joined to fit the "yyyy-MM-dd HH:mm" pattern, e.g.
        // "2020-06-01 05:12".
        String startTimeStr = sunInfo.date + " " + sunInfo.sunrise;
        String endTimeStr = sunInfo.date + " " + sunInfo.sunset;
        startTime = DateUtils.parseTime("yyyy-MM-dd HH:mm", startTimeStr);
        endTime = DateUtils.parseTime("yyyy-MM-dd HH:mm", endTimeStr);
        if (startTime == -1L || startTime == -1L) {
            return false;
        }
        // A -1 result from parseTime is treated as a parse failure, and the view is then drawn as
        // outside daylight.
        long mCurrentTime = currentTimeMillis();
        Log.i("WeatherSunView", "mStartTime:" + startTime + " mEndTime:" + endTime + " current:" + mCurrentTime);
        // The interval is half-open: exactly at sunrise counts as inside, exactly at sunset does
        // not.
        if (startTime <= mCurrentTime && mCurrentTime < endTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 画太阳
     *
     * @param canvas
     * @param radius   半径
     * @param offsetX  X轴偏移量
     * @param arcRectF 半圆所在的区域
     */
    private void drawSunProgress(Canvas canvas, int radius, int offsetX, RectF arcRectF) {
        // The elapsed fraction of daylight is mapped onto 0 to 180 degrees and truncated to an
        // int. With sunrise 06:00, sunset 18:00 and now 12:00, the fraction is 0.5, giving 90.
        int sweepAngle = (int) (((currentTimeMillis() - startTime) * 1f / (endTime - startTime)) * 180);
        sweepAngle = Math.abs(sweepAngle);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcSolidColor);
        // Starting at 180 degrees sweeps clockwise over the top. Two extra degrees are added
        // except at exactly 180, which would otherwise run past the right end.
        canvas.drawArc(arcRectF, 180, sweepAngle == 180 ? 180 : sweepAngle + 2, false, paint);
        // Adding 180 turns progress into a Canvas angle: 0 progress gives 180 (left end), 90 gives
        // 270 (top), and 180 gives 360 (right end).
        PointF pointF = pointOnArc(arcRectF.centerX(), arcRectF.centerY(), radius, sweepAngle + 180);
        drawSunTrail(canvas, arcRectF, pointF);
        drawSunIcon(canvas, pointF);
    }

    /**
     * 画太阳的图
     * @param canvas
     * @param pointF
     */
    private void drawSunIcon(Canvas canvas, PointF pointF) {
        if(weatherDrawable!=null){
            int intrinsicWidth = weatherDrawable.getIntrinsicWidth()==0?(int) defaultSize:weatherDrawable.getIntrinsicWidth();
            int intrinsicHeight = weatherDrawable.getIntrinsicHeight()==0?(int) defaultSize:weatherDrawable.getIntrinsicHeight();
            Rect bounds=new Rect();
            // The drawable is centred on the arc point. A zero intrinsic size is replaced with
            // defaultSize.
            bounds.left=(int) (pointF.x-intrinsicWidth/2);
            bounds.top=(int) (pointF.y-intrinsicHeight/2);
            bounds.right=bounds.left+intrinsicWidth;
            bounds.bottom=bounds.top+intrinsicHeight;
            weatherDrawable.setBounds(bounds);
            weatherDrawable.draw(canvas);
        }else{
            drawSunCircle(canvas,pointF);
        }
    }

    /**
     * 画太阳已走过的区域
     *
     * @param canvas
     * @param arcRectF
     * @param pointF
     */
    private void drawSunTrail(Canvas canvas, RectF arcRectF, PointF pointF) {
        Path trailPath = new Path();
        // The triangle runs from the arc's left end on the baseline up to the sun, straight down
        // to the baseline and back. It uses the fill style and arcSolidColor left on the paint by
        // drawSunProgress.
        trailPath.moveTo(arcRectF.left, arcRectF.centerY());
        trailPath.lineTo(pointF.x, pointF.y);
        trailPath.lineTo(pointF.x, arcRectF.centerY());
        trailPath.close();// 回环
        canvas.drawPath(trailPath, paint);
    }

    /**
     * 画太阳的圆
     *
     * @param canvas
     * @param pointF 太阳的中心
     */
    private void drawSunCircle(Canvas canvas, PointF pointF) {
        paint.setColor(sunColor);
        paint.setStyle(Paint.Style.FILL);
        // A filled disc of radius defaultSize/2 forms the sun body; a dashed ring of radius
        // defaultSize around it forms the rays.
        canvas.drawCircle(pointF.x, pointF.y, defaultSize / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(defaultSize / 3);
        //计算虚线的间隔长度
        float defalt = (float) (2 * defaultSize * Math.PI);
        // The gap is the circumference minus 60, split into 12 parts, between 3-pixel dashes. For
        // example, defaultSize 20 gives a circumference of about 125.7 and a gap of about 5.5.
        float another = (defalt - 3 * 20) / (12);
        //设置画笔的线Path（虚线样式）
        DashPathEffect pathEffect = new DashPathEffect(new float[]{3, another, 3, another}, 0);
        paint.setPathEffect(pathEffect);
        canvas.drawCircle(pointF.x, pointF.y, defaultSize, paint);
    }

    /**
     * 画出日出日落时间
     *
     * @param canvas
     * @param arcRectF
     * @param sunrise
     * @param sunset
     */
    private void drawTimeLabels(Canvas canvas, RectF arcRectF, String sunrise, String sunset) {
        paint.setColor(timeTextColor);
        paint.setTextSize(textSize);
        int leftWidth = measureTextWidth(paint, sunrise);
        int rightWidth = measureTextWidth(paint, sunset);
        int height = getTextHeight();
        // The baseline y equals getHeight() minus paddingBottom, so the labels sit in the strip
        // below the line. Each label is centred on its arc end.
        canvas.drawText(sunrise, arcRectF.left - leftWidth / 2, arcRectF.centerY() + height + textPadding, paint);
        // The sunset label is shifted 2 pixels further left than exact centring on the right end.
        canvas.drawText(sunset, arcRectF.right - rightWidth / 2 - 2, arcRectF.centerY() + height + textPadding, paint);
    }

    /**
     * 计算圆上指定角度的点的坐标
     */
    public PointF pointOnArc(float center_x, float center_y, float radius, float angle) {
        PointF pointF = new PointF();
        // Each branch gives the same result as (cx + r·cos θ, cy + r·sin θ) with y pointing down,
        // matching Canvas arc angles. For example, 225 gives (cx − 0.707r, cy − 0.707r), the
        // upper-left. Angles of 360 and above fall to the last branch.
        double radian = (float) (angle * Math.PI / 180);
        if (angle < 90) {// 第一象限
            pointF.x = center_x + (float) Math.cos(radian) * radius;
            pointF.y = center_y + (float) Math.sin(radian) * radius;
        } else if (angle == 90) {
            pointF.x = center_x;
            pointF.y = center_y + radius;
        } else if (angle > 90 && angle < 180) {// 第二象限
            radian = (float) ((180 - angle) * Math.PI / 180);
            pointF.x = center_x - (float) Math.cos(radian) * radius;
            pointF.y = center_y + (float) Math.sin(radian) * radius;
        } else if (angle == 180) {
            pointF.x = center_x - radius;
            pointF.y = center_y;
        } else if (angle > 180 && angle < 270) { // 第3象限
            radian = (float) ((angle - 180) * Math.PI / 180);
            pointF.x = center_x - (float) Math.cos(radian) * radius;
            pointF.y = center_y - (float) Math.sin(radian) * radius;
        } else if (angle == 270) {
            pointF.x = center_x;
            pointF.y = center_y - radius;
        } else {
            radian = (float) ((360 - angle) * Math.PI / 180);
            pointF.x = center_x + (float) Math.cos(radian) * radius;
            pointF.y = center_y - (float) Math.sin(radian) * radius;
        }
        return pointF;
    }

    private int getTextHeight() {
        // Setting the text size on the shared paint is a side effect that later text measurements
        // rely on.
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 计算文字高度
        int fontHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        return fontHeight;
    }

    /**
     * 测量文字的宽度
     */
    private int measureTextWidth(Paint paint, String text) {
        int width = 0;
        // Null or empty text measures 0. Otherwise each character width is rounded up before
        // summing, so the total can slightly exceed measureText.
        if (text != null && text.length() > 0) {
            final int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    /**
     * Returns the current epoch milliseconds, which are compared with the parsed sunrise and
     * sunset values.
     */
    private long currentTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }
}
