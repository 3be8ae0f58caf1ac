/*
 * Draws a fixed-layout card over a background drawable. setDates turns two timestamps, two strings
 * and a Lunar value into arrays of decoded bitmaps: age digits, cyclical year, month and day
 * pairs, lunar month and day, a solar date and three animal images. onDraw places those bitmaps
 * and the two strings at positions defined on a 688×1072 design grid, scaled to the view's real
 * size. The bitmap arrays are filled only by setDates and read by the draw helpers, so setDates
 * must run before anything can be shown. Numbers are drawn from per-digit drawables that
 * getDrawableId looks up by name.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HunjiashuView extends View {

    /**
     * Reference canvas width and height; every offset below is an {x, y} position on this grid,
     * multiplied by width/688 or height/1072 in onDraw. For a 344-pixel-wide view the scale is
     * 0.5, so titleOffset x 615 becomes (int)(615*0.5+0.5)=308.
     */
    private static final int[] designSize = new int[]{688, 1072};
    private static final int[] titleOffset = new int[]{615, 200};
    private static final int[] subtitleOffset = new int[]{550, 200};
    private static final int[] yearOffset = new int[]{618, 350};
    private static final int[] secondYearOffset = new int[]{550, 350};
    /**
     * The x of cyclicalOffset is also used for the lunar month and lunar day columns;
     * drawLunarDate reads only the y of lunarMonthOffset and lunarDayOffset.
     */
    private static final int[] cyclicalOffset = new int[]{453, 157};
    private static final int[] lunarMonthOffset = new int[]{453, 380};
    private static final int[] lunarDayOffset = new int[]{453, 510};
    /**
     * Only the x of the month and day offsets is read; drawGanZhi draws all three pairs at the y
     * of ganZhiYearOffset.
     */
    private static final int[] ganZhiYearOffset = new int[]{326, 53};
    private static final int[] ganZhiMonthOffset = new int[]{250, 53};
    private static final int[] ganZhiDayOffset = new int[]{176, 53};
    private static final int[] solarDateOffset = new int[]{140, 220};
    private static final int[] animalOffset = new int[]{210, 435};

    private Drawable background;

    /**
     * Age digits followed by the unit image; null entries left by loadDayBitmaps are skipped by
     * drawSui.
     */
    private Bitmap[] suiBitmaps;
    private Bitmap[] secondSuiBitmaps;
    /**
     * Index 0 holds the image for cyclical % 10 and index 1 the image for cyclical % 12, as
     * returned by getGanZhiIds.
     */
    private Bitmap[] ganZhiYearBitmaps = new Bitmap[2];
    private Bitmap[] ganZhiMonthBitmaps = new Bitmap[2];
    private Bitmap[] ganZhiDayBitmaps = new Bitmap[2];

    private Bitmap[] lunarMonthBitmaps;
    private Bitmap[] lunarDayBitmaps;
    private Bitmap[] solarDateBitmaps;
    private Bitmap[] animalBitmaps = new Bitmap[3];

    private Paint paint;
    private String title;
    private String subtitle;

    private Lunar lunar;

    public HunjiashuView(Context context) {
        this(context, null);
    }

    public HunjiashuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HunjiashuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Stretched over the whole view on every draw.
        background = getResources().getDrawable(R.drawable.alc_zeri_hunjiashu_image);

        // In the layout editor, fills every field with sample values so the preview has something
        // to draw.
        if (isInEditMode()) {
            setDates("伯约", "一姐", 754848000000L, 754848000L, LunarCalendar.solarToLunar(Calendar.getInstance()));
            invalidate();
        }
    }

    /**
     * Builds every bitmap array onDraw needs. Both timestamps become whole-year distances from
     * now, with the sign dropped and clamped by getYears. Gender and surname become the two
     * vertical text columns. The Lunar value supplies the cyclical pairs, the lunar month and day
     * and the solar date, and the calendar year of specifyMillis picks the three animal images.
     * Each call decodes fresh bitmaps.
     */
    public void setDates(String gender, String surname, long birthMillis, long specifyMillis, Lunar lunar) {
        Calendar nowTime = Calendar.getInstance();
        Calendar birthTime = Calendar.getInstance();
        birthTime.setTimeInMillis(birthMillis);
        Calendar specifyTime = Calendar.getInstance();
        specifyTime.setTimeInMillis(specifyMillis);
        int birthYears = Math.abs(DateUtils.getYearDifference(nowTime, birthTime));
        int specifyYears = Math.abs(DateUtils.getYearDifference(nowTime, specifyTime));
        birthYears = getYears(birthYears);
        specifyYears = getYears(specifyYears);
        this.title = gender;
        this.subtitle = surname;
        this.lunar = lunar;
        Resources res = getResources();
        // The same unit image is appended after both age sequences, so each age column ends with
        // it.
        Bitmap sui = decodeBitmap(R.drawable.alc_base_image_date_sui);

        Bitmap[] bitmaps1st = loadNumberBitmaps(birthYears);
        this.suiBitmaps = new Bitmap[bitmaps1st.length + 1];
        System.arraycopy(bitmaps1st, 0, suiBitmaps, 0, bitmaps1st.length);
        suiBitmaps[bitmaps1st.length] = sui;
        Bitmap[] bitmaps2nd = loadNumberBitmaps(specifyYears);
        this.secondSuiBitmaps = new Bitmap[bitmaps2nd.length + 1];
        System.arraycopy(bitmaps2nd, 0, secondSuiBitmaps, 0, bitmaps2nd.length);
        secondSuiBitmaps[bitmaps2nd.length] = sui;

        int[] gy = getGanZhiIds(this.lunar.getCyclicalYear());
        ganZhiYearBitmaps[0] = BitmapFactory.decodeResource(res, gy[0]);
        ganZhiYearBitmaps[1] = BitmapFactory.decodeResource(res, gy[1]);
        int[] gm = getGanZhiIds(this.lunar.getCyclicalMonth());
        ganZhiMonthBitmaps[0] = BitmapFactory.decodeResource(res, gm[0]);
        ganZhiMonthBitmaps[1] = BitmapFactory.decodeResource(res, gm[1]);
        int[] gd = getGanZhiIds(this.lunar.getCyclicalDay());
        ganZhiDayBitmaps[0] = BitmapFactory.decodeResource(res, gd[0]);
        ganZhiDayBitmaps[1] = BitmapFactory.decodeResource(res, gd[1]);

        // Rebuilds the Lunar value's solar moment as a Calendar; the month is passed to
        // Calendar.set unchanged, so getSolarMonth is zero-based like Calendar.MONTH, which is why
        // 1 is added before the month is displayed below.
        Calendar lunarSolarDate = Calendar.getInstance();
        lunarSolarDate.set(this.lunar.getSolarYear(), this.lunar.getSolarMonth(), 
        		this.lunar.getSolarDay(), this.lunar.getSolarHour(), this.lunar.getSolarMinute());

        int lunarMonth = lunar.getLunarMonth();
        int lunarDay = lunar.getLunarDay();
        String monthStr = AlmanacHelper.getDailyAlmanac(getContext(), lunarSolarDate).lunarMonthStr;
        // The flag passed on as leapMonth comes from the almanac's month label, not from the Lunar
        // value; it is set when the label contains either marker character.
        boolean containsLunarMonth = monthStr.contains("闰") || monthStr.contains("閏");
        // Month numbers above 12 are brought down by 12 before the numeral images are chosen, e.g.
        // 16 becomes 4.
        if (lunarMonth > 12) {
            lunarMonth -= 12;
        }
        lunarMonthBitmaps = loadLunarMonthBitmaps(lunarMonth, containsLunarMonth);
        // The day is spelled with chu=true and then extended by two slots holding the day's
        // cyclical pair, so the lunar day column ends with those two images.
        Bitmap[] dayBitmaps = loadDayBitmaps(lunarDay, true);
        lunarDayBitmaps = new Bitmap[dayBitmaps.length + 2];
        System.arraycopy(dayBitmaps, 0, lunarDayBitmaps, 0, dayBitmaps.length);
        lunarDayBitmaps[lunarDayBitmaps.length - 2] = ganZhiDayBitmaps[0];
        lunarDayBitmaps[lunarDayBitmaps.length - 1] = ganZhiDayBitmaps[1];

        String year = String.valueOf(lunar.getSolarYear());
        String month = String.valueOf(lunar.getSolarMonth() + 1);
        String day = String.valueOf(lunar.getSolarDay());
        // One slot per digit plus three separator slots. Trace for year 2024, month index 2, day
        // 15: the strings are "2024", "3" and "15", so the length is 4+1+2+3=10; digits go to 0-3,
        // a separator to 4, the month digit to 5, a separator to 1+5=6, day digits to 7 and 8, and
        // the last separator to 9.
        solarDateBitmaps = new Bitmap[year.length()+month.length()+day.length()+3];
        for (int i = 0; i < year.length(); i++) {
            solarDateBitmaps[i] = 
            		BitmapFactory.decodeResource(res, getArabicNumberId(Integer.parseInt("" + year.charAt(i))));
        }
        // The first separator goes to fixed index 4, directly after four year digits.
        solarDateBitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.alc_base_image_date_nian);
        for (int i = 0; i < month.length(); i++) {
            solarDateBitmaps[i + 4 + 1] = 
            		BitmapFactory.decodeResource(res, getArabicNumberId(Integer.parseInt("" + month.charAt(i))));
        }
        solarDateBitmaps[month.length() + 5] = BitmapFactory.decodeResource(res, R.drawable.alc_base_image_date_yue);
        for (int i = 0; i < day.length(); i++) {
            solarDateBitmaps[i + month.length() + 6] = 
            		BitmapFactory.decodeResource(res, getArabicNumberId(Integer.parseInt("" + day.charAt(i))));
        }
        solarDateBitmaps[solarDateBitmaps.length - 1] = BitmapFactory.decodeResource(res, R.drawable.alc_base_image_date_ri);

        // The animal index of the specified year is shifted by 1, 5 and 9 modulo 12, giving three
        // indices four apart; an index of 11 gives 0, 4 and 8.
        int ep = Lunar.getAnimalIndex(specifyTime.get(Calendar.YEAR)); 
        int[] animals = new int[]{(ep + 1) % 12, (ep + 5) % 12, (ep + 9) % 12};
        animalBitmaps[0] = BitmapFactory.decodeResource(res, getAnimalId(animals[0]));
        animalBitmaps[1] = BitmapFactory.decodeResource(res, getAnimalId(animals[1]));
        animalBitmaps[2] = BitmapFactory.decodeResource(res, getAnimalId(animals[2]));

        // post queues the invalidate on the view's UI-thread message queue, so the redraw comes
        // after every array above has been assigned.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Ages use the same numeral layout as days, but without the leading chu image.
     */
    private Bitmap[] loadNumberBitmaps(int years) {
        return loadDayBitmaps(years, false);
    }

    /**
     * Spells 1..99 as numeral images: 11-19 as ten then the units, 20 and up as the tens digit,
     * ten, then the units unless zero, and below 11 as one image, preceded by the chu image when
     * chu is true. The array size is digits plus offset, and unused tail slots stay null. Traces:
     * 15 gives [ten, 5, null]; 25 gives [2, ten, 5]; 20 gives [2, ten, null]; 5 with chu gives
     * [chu, 5]; 10 with chu gives [chu, ten].
     */
    private Bitmap[] loadDayBitmaps(int day, boolean chu) {
        String s = String.valueOf(day);
        int offset = day <= 10 && (day >= 10 || !chu) ? 0 : 1;
        Bitmap[] dayBmps = new Bitmap[s.length() + offset];
        if (day > 10 && day < 20) {
            dayBmps[0] = decodeBitmap(getHansNumberId(10));
            dayBmps[1] = decodeBitmap(getHansNumberId(Integer.parseInt("" + s.charAt(1))));
        } else if (day >= 20) {
            dayBmps[0] = decodeBitmap(getHansNumberId(Integer.valueOf("" + s.charAt(0))));
            dayBmps[1] = decodeBitmap(getHansNumberId(10));
            if (s.charAt(1) != '0') {
                dayBmps[2] = decodeBitmap(getHansNumberId(Integer.valueOf("" + s.charAt(1))));
            }
        } else if (chu) {
            dayBmps[0] = decodeBitmap(R.drawable.alc_base_image_date_chu);
            dayBmps[1] = decodeBitmap(getHansNumberId(day));
        } else {
            dayBmps[0] = decodeBitmap(getHansNumberId(day));
        }
        return dayBmps;
    }

    /**
     * Builds the lunar month column. When leapMonth is set, numeral image 0 goes first, followed
     * by the month as one image up to 10, or as ten then the units for 11 and 12. toArray copies
     * the list into an array sized digits plus offset and, when that array is longer, nulls the
     * slot after the last item. Traces: 3 without the flag gives [3]; 3 with it gives [0-image,
     * 3]; 11 without it gives [ten, 1, null].
     */
    private Bitmap[] loadLunarMonthBitmaps(int month, boolean leapMonth) {
        List<Bitmap> bitmaps = new ArrayList<>();

        String s = String.valueOf(month);
        int offset = month <= 10 && (month >= 10 || !leapMonth) ? (month > 10 && leapMonth ? 2 : 0) : 1;
        Bitmap[] dayBmps = new Bitmap[s.length() + offset];
        if (leapMonth) {
            bitmaps.add(decodeBitmap(getHansNumberId(0)));
        }

        if (month > 10 && month < 20) {
            bitmaps.add(decodeBitmap(getHansNumberId(10)));
            bitmaps.add(decodeBitmap(getHansNumberId(Integer.parseInt("" + s.charAt(1)))));
        } else {
            bitmaps.add(decodeBitmap(getHansNumberId(month)));
        }

        return bitmaps.toArray(dayBmps);
    }

    private Bitmap decodeBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Resolves a drawable by name in the app's package; getIdentifier returns 0 when no drawable
     * has that name.
     */
    private int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    private int getHansNumberId(int i) {
        return getDrawableId("alc_base_image_num_hans_" + i);
    }

    private int getArabicNumberId(int i) {
        return getDrawableId("alc_base_image_num_arb_" + i);
    }

    private int getAnimalId(int i) {
        return getDrawableId("alc_base_image_animal_" + i);
    }

    /**
     * Takes the cyclical index modulo 10 and modulo 12 to pick the two images; 40 gives gan_0 and
     * zhi_4.
     */
    private int[] getGanZhiIds(int cyclical) {
        int gan = cyclical % 10;
        int zhi = cyclical % 12;
        int ganId = getDrawableId("alc_base_image_gan_" + gan);
        int zhiId = getDrawableId("alc_base_image_zhi_" + zhi);
        return new int[]{ganId, zhiId};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // title is assigned only in setDates, so this return keeps drawing away from the bitmap
        // arrays, which are null until setDates runs.
        if (TextUtils.isEmpty(title)){
        	return;
        }
        int w = getWidth();
        int h = getHeight();
        float widthScale = (float) w / designSize[0];
        float heightScale = (float) h / designSize[1];
        // A gap of 5 design units, rounded to pixels on each axis, placed between stacked or
        // adjacent images.
        int space5dp = (int) (widthScale * 5 + 0.5f);
        int space5dpVertical = (int) (heightScale * 5 + 0.5f);
        // Text size is 40 design units; drawSui relies on this when it converts string lengths
        // back into design units.
        paint.setTextSize(widthScale * 40);
        background.setBounds(0, 0, w, h);
        background.draw(canvas);
        paint.setColor(Color.parseColor("#D4AF58"));
        drawVerticalText(canvas, title, scaleX(0, widthScale, titleOffset[0]), 
    			scaleY(0, heightScale, titleOffset[1]), space5dpVertical, paint);
        drawVerticalText(canvas, subtitle, scaleX(0, widthScale, subtitleOffset[0]), 
    			scaleY(0, heightScale, subtitleOffset[1]), space5dpVertical, paint);
        paint.setColor(Color.BLACK);
        drawSui(canvas, paint, 0, 0, widthScale, heightScale, space5dpVertical);
        drawLunarDate(canvas, paint, 0, 0, widthScale, heightScale, space5dpVertical);
        drawGanZhi(canvas, paint, 0, 0, widthScale, heightScale, space5dpVertical);
        // The two horizontal rows use the width-based gap; the vertical columns above use the
        // height-based one.
        drawSolarDate(canvas, paint, 0, 0, widthScale, heightScale, space5dp);
        drawAnimals(canvas, paint, 0, 0, widthScale, heightScale, space5dp);
    }

    private void drawAnimals(Canvas canvas, Paint paint, int left, int top, float ws, float hs, int space5dp) {
        int startX = scaleX(left, ws, animalOffset[0]);
        int y = scaleY(top, hs, animalOffset[1]);
        for (int i = 0, size = animalBitmaps.length; i < size; i++) {
            Bitmap b = animalBitmaps[i];
            // Each animal image steps right by its own width plus the gap.
            canvas.drawBitmap(b, startX + (b.getWidth() + space5dp) * i, y, paint);
        }
    }

    private void drawSolarDate(Canvas canvas, Paint paint, int left, int top, float ws, float hs, int space5dp) {
        int startX = scaleX(left, ws, solarDateOffset[0]);
        int y = scaleY(top, hs, solarDateOffset[1]);
        // Every slot advances by the width of the first image, so all solar-date images are spaced
        // as if they were equally wide.
        int width = solarDateBitmaps[0].getWidth();
        for (int i = 0, size = solarDateBitmaps.length; i < size; i++) {
            canvas.drawBitmap(solarDateBitmaps[i], startX + (width + space5dp) * i, y, paint);
        }
    }

    private void drawGanZhi(Canvas canvas, Paint paint, int left, int top, float ws, float hs, int space5dpVertical) {
        int yearLeft = scaleX(left, ws, ganZhiYearOffset[0]);
        int top0 = scaleY(top, hs, ganZhiYearOffset[1]);
        // The first image of each pair sits at the top, and the second sits below it after its
        // height plus the gap.
        canvas.drawBitmap(ganZhiYearBitmaps[0], yearLeft, top0, paint);
        canvas.drawBitmap(ganZhiYearBitmaps[1], yearLeft, top0 + ganZhiYearBitmaps[0].getHeight() +
                space5dpVertical, paint);

        int monthLeft = scaleX(left, ws, ganZhiMonthOffset[0]);
        canvas.drawBitmap(ganZhiMonthBitmaps[0], monthLeft, top0, paint);
        canvas.drawBitmap(ganZhiMonthBitmaps[1], monthLeft, top0 + ganZhiMonthBitmaps[0].getHeight() +
                space5dpVertical, paint);

        int dayLeft = scaleX(left, ws, ganZhiDayOffset[0]);
        canvas.drawBitmap(ganZhiDayBitmaps[0], dayLeft, top0, paint);
        canvas.drawBitmap(ganZhiDayBitmaps[1], dayLeft, top0 + ganZhiDayBitmaps[0].getHeight() +
                space5dpVertical, paint);

    }

    private void drawLunarDate(Canvas canvas, Paint paint, int left, int top, float ws, float hs, int space5dp) {
        int x = scaleX(left, ws, cyclicalOffset[0]);
        int y = scaleY(top, hs, cyclicalOffset[1]);
        canvas.drawBitmap(ganZhiYearBitmaps[0], x, y, paint);
        canvas.drawBitmap(ganZhiYearBitmaps[1], x, y + ganZhiYearBitmaps[0].getHeight() + space5dp, paint);

        y = scaleY(top, hs, lunarMonthOffset[1]);
        // A single month image is moved down by half its height so it sits lower in the column.
        boolean only = lunarMonthBitmaps.length == 1;
        for (int i = 0, size = lunarMonthBitmaps.length; i < size; i++) {
            Bitmap b = lunarMonthBitmaps[i];
            if (b == null) {
                continue;
            }
            if (only) {
                y += b.getHeight() / 2;
            }
            canvas.drawBitmap(b, x, y + (b.getHeight() + space5dp) * i, paint);
        }

        y = scaleY(top, hs, lunarDayOffset[1]);
        // Day images stack downward from lunarDayOffset's y; null slots are skipped, but their
        // index still counts in the spacing.
        for (int i = 0, size = lunarDayBitmaps.length; i < size; i++) {
            Bitmap b = lunarDayBitmaps[i];
            if (b == null) {
                continue;
            }
            canvas.drawBitmap(b, x, y + (b.getHeight() + space5dp) * i, paint);
        }
    }

    private void drawSui(Canvas canvas, Paint paint, int left, int top, float ws, float hs, int space5dpVertical) {
        // Free room between the title top (200) and the age columns (350), minus 40 design units,
        // is 110. tl is the longer of title and subtitle in design units: because the text size is
        // ws*40, dividing by ws gives 40 per character. Trace: a four-character title gives 160,
        // which is 50 over 110, so both age columns move down 50 units; the shift is capped at
        // 350.
        int space = secondYearOffset[1] - titleOffset[1];
        space -= 40;
        int tl = (int) ((this.title.length() * this.paint.getTextSize() / ws) + 0.5f);
        int sl = (int) ((this.subtitle.length() * this.paint.getTextSize() / ws) + 0.5f);
        tl = tl > sl ? tl : sl;
        int topOffset = 0;
        if (space < tl) {
            topOffset = tl - space;
            if (topOffset > 350) {
                topOffset = 350;
            }
        }
        for (int i = 0; i < suiBitmaps.length; i++) {
            Bitmap b = suiBitmaps[i];
            if (b == null) {
                continue;
            }
            canvas.drawBitmap(b, scaleX(left, ws, yearOffset[0]),
                    scaleY(top, hs, yearOffset[1] + topOffset) + (b.getHeight() + space5dpVertical) * i, paint);
        }

        for (int i = 0; i < secondSuiBitmaps.length; i++) {
            Bitmap b = secondSuiBitmaps[i];
            if (b == null) {
                continue;
            }
            canvas.drawBitmap(b, scaleX(left, ws, secondYearOffset[0]),
                    scaleY(top, hs, secondYearOffset[1] + topOffset) + (b.getHeight() + space5dpVertical) * i, paint);
        }
    }

    /**
     * Draws one character per row at x, with baselines stepping down by the text size plus the
     * spacing; the paint keeps Paint's default left alignment, so x is each glyph's left edge.
     */
    private void drawVerticalText(Canvas canvas, String text, int x, int y, int spaceVertical, Paint paint) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            canvas.drawText(String.valueOf(chars[i]),
                    x,
                    y + (paint.getTextSize() + spaceVertical) * i,
                    paint);
        }
    }

    /**
     * Clamps an age to 1..99, so 0 becomes 1 and anything above 99 becomes 99. This keeps it
     * within the two-digit spelling of loadDayBitmaps, which reads at most s.charAt(1).
     */
    private int getYears(int years) {
        if (years == 0) {
            years = 1;
        } else if (years > 99) {
            years = 99;
        }
        return years;
    }

    /**
     * Adds the offset, scaled by ws, to a base x and rounds half up by adding 0.5 before
     * truncating; every caller passes 0 as the base.
     */
    private int scaleX(int x, float ws, int left) {
        return (int) (x + left * ws + 0.5f);
    }

    private int scaleY(int y, float hs, int top) {
        return (int) (y + top * hs + 0.5f);
    }

}
