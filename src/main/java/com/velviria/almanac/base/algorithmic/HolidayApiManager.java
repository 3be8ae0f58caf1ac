/*
 * Refreshes a cached list of holiday dates for the current language at most once every 24 hours,
 * unless the cache file is missing. updateHolidays checks the last request time and the file,
 * requests the JSON list, and compares the server's last_time with the stored update time. Only a
 * newer server time, or a missing file, leads to the dates being written to the file on a
 * background pool thread. Two preference keys hold shared state: the request time, set on each
 * non-empty reply, and the update time, set before the write. HolidayReqBean is the Gson shape of
 * the reply, and getLanguageCode maps AlcConfig.languageType to the query value.
 */
package com.velviria.almanac.base.algorithmic;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.StreamUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.List;

public class HolidayApiManager {

    /***
     * 从服务端获取假期列表并写入文件
     */
    public static void updateHolidays(final Context context, final Object extra) {

        long last_request_time = PreferenceUtils.getLongSetting(context, "last_holiday_request_key");

        // The cache file name includes the language type, so each language keeps its own file.
        String fileName = "holiday_" + AlcConfig.languageType + ".txt";

        final File holidayFile = new File(context.getCacheDir(), fileName);
        // Math.abs makes a clock set far backwards also count as stale; for example, a stored time
        // 25 hours ahead of now still triggers a request.
        if (Math.abs(System.currentTimeMillis() - last_request_time) > 24 * 60 * 60 * 1000
                || !holidayFile.exists()) { // 距上次请求超过24小时或文件不存在

            String url = "https://api.almanac.example/api/v3/festivals/holiday.json?lang=" + getLanguageCode(AlcConfig.languageType);
            HttpRequest.Builder builder = new HttpRequest.Builder(url);
            builder.setRetryPolicy(6000, 0, 1);

            HttpRequestManager.getInstance(context).request(GsonUtils.getGson(), HolidayReqBean.class, builder.build(), new HttpCallback<HolidayReqBean>() {
                @Override
                public void onSuccess(HolidayReqBean req) {
                    // A null or empty reply changes neither timestamp, so the next call requests
                    // again.
                    if (req != null && req.getHolidays() != null && req.getHolidays().size() > 0) {
                        long last_update_time = PreferenceUtils.getLongSetting(context, "last_holiday_update_key");
                        // The request time is saved before the freshness check, so an unchanged
                        // list still holds off requests for 24 hours.
                        PreferenceUtils.setLongSetting(context, "last_holiday_request_key", System.currentTimeMillis());

                        // An unchanged or older server list is skipped only while the file exists;
                        // if the file is missing it is rewritten even from the same data.
                        if (req.getLastTime() <= last_update_time && holidayFile.exists()) { // 服务端时间 小于等于 本地时间 并且文件存在
                            return;
                        }

                        // The new server time is stored before the background write runs.
                        PreferenceUtils.setLongSetting(context, "last_holiday_update_key", req.getLastTime());

                        try {
                            // The file is written off the callback thread, on the shared AsyncTask
                            // pool.
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    FileOutputStream fout = null;
                                    BufferedWriter writer = null;
                                    try {
                                        // Opening the stream without append empties the old file,
                                        // so each write replaces the list.
                                        fout = new FileOutputStream(holidayFile);
                                        writer = new BufferedWriter(new OutputStreamWriter(fout));
                                        for (int i = 0; i < req.getHolidays().size(); i++) {
                                            String date = req.getHolidays().get(i);
                                            // Blank entries are skipped; a line break follows each
                                            // written date except the one at the last index,
                                            // giving one date per line.
                                            if (!TextUtils.isEmpty(date.trim())) {
                                                writer.write(date);
                                                if (i != req.getHolidays().size() - 1) {
                                                    writer.newLine();
                                                }
                                                // Flushing after each entry pushes that date to the
                                                // file before the next one is handled.
                                                writer.flush();
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The writer is closed before the underlying stream it
                                        // wraps.
                                        StreamUtils.closeQuietly(writer);
                                        StreamUtils.closeQuietly(fout);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * Maps the language type to the lang query value; a value outside 0 to 6 keeps the default
     * "zh_cn".
     */
    private static String getLanguageCode(int lang) {
        // 0:中文简体
        // 1:中文繁体
        // 2:中文台湾
        // 3:马来西亚
        // 4:新加坡
        // 5:印度尼西亚
        // 6:其他
        String code = "zh_cn";
        switch (lang) {
            case 0:
                code = "zh_cn";
                break;
            case 1:
                code = "zh_hk";
                break;
            case 2:
                code = "zh_tw";
                break;
            case 3:
                code = "ms_my";
                break;
            case 4:
                code = "zh_sg";
                break;
            case 5:
                code = "in_id";
                break;
            case 6:
                code = "other";
                break;
        }
        return code;
    }

    /**
     * Gson fills this reply object through the SerializedName keys.
     */
    private static class HolidayReqBean implements Serializable {

        private static final long serialVersionUID = -4568864021287647272L;

        /**
         * A larger last_time than the stored update time marks the server list as newer, which
         * starts a file rewrite.
         */
        @SerializedName("last_time") @Expose
        private long lastTime; // 请求返回的时间

        @SerializedName("list") @Expose
        private List<String> holidays;

        public HolidayReqBean(long lastTime, List<String> holidays) {
            this.lastTime = lastTime;
            this.holidays = holidays;
        }

        public long getLastTime() {
            return lastTime;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public List<String> getHolidays() {
            return holidays;
        }

        public void setHolidays(List<String> holidays) {
            this.holidays = holidays;
        }
    }
}
