/*
 * Builds a horizontally paged list of day cards, one per day between two fixed timestamps. Each
 * TaiLiBean is filled from AlmanacHelper data, a solar-term index and an optional solar-term
 * image. PagerSnapHelper makes the list settle on one card at a time. Tapping a card renders its
 * view to a PNG on external storage, named by the lunar date the adapter supplies, and asks the
 * media scanner to index it.
 */
package com.velviria.almanac.almanac;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.activity.AlcBaseDateActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.view.BetterRecyclerView;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TaiLiActivity extends AlcBaseDateActivity {
    private BetterRecyclerView listView;
    private List<TaiLiBean> beans;
    private TaiLiAdapter adapter;
    /**
     * Solar-term calendars bracketing a day. Each day whose branch assigns them in loadDayCards
     * overwrites both.
     */
    private Calendar startTerm;
    private Calendar endTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.almanac_taili_rv);

        listView = ((BetterRecyclerView) findViewById(R.id.almanac_taili_rv));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);

        listView.setLayoutManager(linearLayoutManager);
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        new PagerSnapHelper().attachToRecyclerView(listView);
        loadDayCards();

    }


    /**
     * The whole loop sits in one try block. Any exception on any day abandons the list, and no
     * adapter is set.
     */
    private void loadDayCards() {
        Calendar current = Calendar.getInstance();
        try {

            beans = new ArrayList<>();
            long solar1 = 1577808000000L;

            while (true) {

                // The loop stops only once solar1 is past the upper bound, so a start time equal
                // to the bound still produces a card.
                if (solar1 > 1609430399000L) {
                    break;
                }

                // 获取完整数据
                current.setTimeInMillis(solar1);
                AlmanacData data = AlmanacHelper.getAlmanacData(getActivity(), current);
                TaiLiBean bean = new TaiLiBean();
                bean.setWeekStr(data.weekCNStr);
                // Stored as one more than data.solarMonth.
                bean.setSolarMonth(data.solarMonth + 1);
                bean.setSolatDay(data.solarDay);
                // Drops the first three characters of lunarDateStr. A shorter string throws
                // StringIndexOutOfBoundsException, which ends the whole load through the outer
                // catch.
                String substring = data.lunarDateStr.substring(3, data.lunarDateStr.length());
                bean.setNongLiMonthDayStr(substring);

                bean.setSolarMonthFanti(data.lunarMonthStr);
                bean.setLunarDate(getString(R.string.alc_taili_ganzhi, data.cyclicalMonthStr, TextFormatUtils.replaceHashAndRemoveSpaces(data.cyclicalDayStr)));

                bean.setYiStr(TextFormatUtils.formatAlignedText(data.yidata.toString()));
                bean.setJiStr(TextFormatUtils.formatAlignedText(data.jidata.toString()));

                String[] jieqiName = getResources().getStringArray(R.array.oms_mmc_jieqi);
                getResources().getStringArray(R.array.taili_img_id);

                Calendar newSolar = data.solar;
                Calendar oldSolar = data.jieInMonth; // 当前节
                Calendar oldQI = data.qiInMonth; // 当前气


                // 是否是节气
                int idx = 0;
                if (DateUtils.isSameDay(newSolar, oldSolar)) {
                    // 是节
                    idx = data.jie;
                    if (idx == 0) {
                        idx = 23;
                        startTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR) - 1, 23);
                        endTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), 1);
                    } else {
                        int newInx = idx + 1;
                        idx = idx - 1;
                        startTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), idx);
                        endTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), newInx);
                    }

                } else if (DateUtils.isSameDay(newSolar, oldQI)) {
                    // 是气
                    idx = data.qi;
                    if (idx == 23) {
                        int newInx = idx - 1;
                        idx = 22;
                        startTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), newInx);
                        endTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR) + 1, 0);
                    } else {
                        int newInx = idx + 1;
                        idx = idx - 1;
                        startTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), idx);
                        endTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), newInx);
                    }
                } else {

                    // Before this month's jie, idx is the month index times two minus one. Month
                    // index 5 gives idx 9 and end term 10. Month index 0 gives -1, which wraps to
                    // term 23 of the previous year.
                    if (newSolar.before(oldSolar)) {
                        idx = newSolar.get(Calendar.MONTH) * 2 - 1;
                        if (idx < 0) {
                            idx = 23;
                            startTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR) - 1, idx);
                        } else {
                            startTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), idx);
                        }
                        int newInx = newSolar.get(Calendar.MONTH) * 2;
                        endTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), newInx);

                    } else if (newSolar.after(oldSolar) && newSolar.before(oldQI)) {
                        idx = newSolar.get(Calendar.MONTH) * 2;
                        startTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), idx);
                        int newInx = newSolar.get(Calendar.MONTH) * 2 + 1;
                        endTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), newInx);
                    } else if (newSolar.after(oldQI)) {
                        // 如果大于qi
                        idx = newSolar.get(Calendar.MONTH) * 2 + 1;
                        startTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), idx);
                        int newInx = idx + 1;
                        if (newInx > 23) {
                            endTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR) + 1, 0);
                        } else {
                            endTerm = Lunar.getSolarTermCalendar(newSolar.get(Calendar.YEAR), newInx);
                        }

                    }

                }

                String jn = jieqiName[idx];

                // A caiTuId of -1 skips the image. Otherwise its decimal text must appear in
                // solar_terms_id, and the drawable named "jieqi_" plus the id is looked up, for
                // example caiTuId 12 gives jieqi_12. A result of 0 or -1 leaves jieQiImgId at 0.
                if (data.caiTuId != -1) {
                    boolean isJnId = Arrays.asList(ResourceUtils.getStringArray(R.array.solar_terms_id)).contains(String.valueOf(data.caiTuId));
                    if (isJnId) {
                        String nam = "jieqi_" + data.caiTuId;
                        int jnTitleId = ResourceUtils.getDrawableIdByName(nam, getPackageName());
                        if (jnTitleId != 0 && jnTitleId != -1) {
                            bean.setJieQiImgId(jnTitleId);
                        }
                    }


                }

                beans.add(bean);
                // Advances by exactly 86,400,000 ms per card.
                solar1 += 24 * 60 * 60 * 1000;
            }


            // The adapter is only created after every day has been built.
            adapter = new TaiLiAdapter(getActivity(), beans);
            listView.setAdapter(adapter);
            adapter.setOnItemClickListener(new TaiLiAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String lunarDate) {
                    // 获取日历view，并保存至相册中
                    saveImage(view, position, lunarDate);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();


        }
    }


    /**
     * Writes only when external storage is mounted, to TaiLiImage/<lunarDate>.png under its root,
     * so two cards with the same lunar date overwrite one file. The quality value 90 has no effect
     * for lossless PNG.
     */
    private void saveImage(View view, int position, String lunarDate) {
        // 创建对应大小的bitmap
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = captureView(view);
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String name = lunarDate;
                String path = Environment.getExternalStorageDirectory() + "/TaiLiImage/";
                File dirPath = new File(path);
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                File file = new File(path, name + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();

                //通知系统图库更新
                Uri uri = Uri.fromFile(file);
                // The media scanner broadcast lets the gallery index the new file.
                Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intentBroadcast);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Releases the drawing cache enabled at the start; this also runs after the caught file
        // exceptions.
        view.destroyDrawingCache();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, after laying it out at the
     * origin. The view must already have a nonzero width and height, since createBitmap rejects
     * zero.
     */
    private Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }


}
