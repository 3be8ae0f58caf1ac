/*
 * Shows one line of text at the bottom of an almanac page: a daily saying from a string array when
 * the page's date is today, and a randomly chosen ad title fetched from the server for any other
 * date. setAlmanacData turns the solar date into a Calendar, and showContent branches on
 * isSameDay. The ad list and the loading flags are static, so one fetch serves every instance, and
 * the raw response is also kept in default SharedPreferences. The saying index and the time it
 * last advanced are stored in a private preferences file, so a saying stays the same for a whole
 * calendar day.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.api.ApiHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告控件
 */
public class BottomAdLayout extends BaseAlmanacLayout {
    /**
     * Shared by all instances; parseAds replaces it as a whole after a successful fetch, and
     * showRandomAd picks from it.
     */
    private static List<AdsBean> cachedAds = new ArrayList<>();
    /**
     * Only the check of isLoaded, retryCount and isLoading in loadAds runs under this lock; the
     * flags are written outside it.
     */
    private static Object lock = new Object();
    private static boolean isLoading = false;
    private static boolean isLoaded = false;
    /**
     * Counts fetch attempts; once it reaches 3, loadAds stops requesting and only shows what is
     * already cached, which may be nothing.
     */
    private static int retryCount = 0;
    private TextView titleView;
    String zhengyanText;
    /**
     * Link of the ad currently shown; showZhengyan sets it to null.
     */
    String linkUrl;

    public BottomAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        addView(titleView);
    }

    private void saveCache(String ads) {
        // Empty responses are not stored, so an empty result never replaces an earlier cached
        // response.
        if (TextUtils.isEmpty(ads)) return;
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("btm_ads", ads).apply();
    }

    private String getCacheAds() {
        String ads = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("btm_ads", "");
        // When nothing is stored, a built-in response with the same JSON shape as a server reply
        // is returned: status 1 and a content array holding one ad.
        if (TextUtils.isEmpty(ads)) {
            ads = "{\"status\":1,\"content\":[{\"adid\":\"60\",\"title\":\"\\u4f5b\\u5149\\u5e87\\u4f51\\u0020\\u62a4\\u8eab\\u4fdd\\u5e73\\u5b89\\u0020\\u65fa\\u8fd0\\u672c\\u547d\\u4f5b\\u540a\\u5760\",\"linkurl\":\"http://m.shop.example/Shop/goods_info/id/176?channel=laohuangli\",\"picpath\":\"\",\"adtype\":\"0\",\"apptype\":\"0\",\"isshow\":\"1\",\"sort\":\"1\"}]}";
        }
        return ads;
    }

    @Override
    public void setAlmanacData(AlmanacData almanacData) {
        int solarYear = almanacData.solarYear;
        int solarMonth = almanacData.solarMonth;
        int solarDay = almanacData.solarDay;
        Calendar dateTime = Calendar.getInstance();
        // clear() zeroes the hour, minute and second fields first; MONTH is zero-based, so a
        // solarMonth of 3 is set as 2.
        dateTime.clear();
        dateTime.set(Calendar.YEAR, solarYear);
        dateTime.set(Calendar.MONTH, solarMonth - 1);
        dateTime.set(Calendar.DAY_OF_MONTH, solarDay);

        // isSameDay compares only year, month and day, so the time fields set above do not matter.
        showContent(isSameDay(dateTime));
    }

    protected void showContent(boolean sameDay) {
        if (sameDay) {
            showZhengyan();
        } else {
            loadAds();
        }
    }

    public void showRandomAd() {
        // The null check matters because parseAds returns null for input that is not valid JSON.
        if (cachedAds == null || cachedAds.size() == 0) {
            return;
        }
        Random random = new Random();
        int index = random.nextInt(cachedAds.size());
        AdsBean adsBean = cachedAds.get(index);
        titleView.setText(adsBean.title);
        this.linkUrl = adsBean.linkurl;
    }

    /**
     * Returns null for input that is not valid JSON, and an empty list when status is not 1 or
     * content is missing. Otherwise it returns one AdsBean per array element, and an element that
     * is not an object still adds a bean whose fields are all null. The static list is not touched
     * here; the caller assigns the result.
     */
    private List<AdsBean> parseAds(String ads) {
        List<AdsBean> cachedAds = null;
        try {
            JSONObject obj = new JSONObject(ads);
            cachedAds = new ArrayList<>();
            int status = obj.optInt("status");
            if (status == 1) {
                final JSONArray content = obj.optJSONArray("content");
                if (content != null) {
                    for (int i = 0; i < content.length(); i++) {
                        final JSONObject optJSONObject = content.optJSONObject(i);
                        AdsBean adsBean = new AdsBean();
                        adsBean.toJson(optJSONObject);
                        cachedAds.add(adsBean);
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        return cachedAds;
    }

    protected void loadAds() {
        synchronized (lock) {
            // 已加载或者已请求三次则直接展示已有广告
            if (isLoaded || retryCount >= 3) {
                showRandomAd();
                return;
            }

            // While a request is in flight the call returns without showing anything; the pending
            // request's onFinish shows an ad if the list is not empty.
            if (isLoading) return;
        }
        // The attempt is counted before the request is sent.
        retryCount++;
        isLoading = true;
        final Context ctx = getContext();
        ApiHelper.fetchAdvertisement(ctx, getResources().getString(R.string.alc_btm_ads_type), new BaseHttpCallback(ctx) {
            @Override
            public void onSuccess(String s) {
                saveCache(s);
                // Setting isLoaded makes every later loadAds, from any instance, go straight to
                // showRandomAd.
                cachedAds = parseAds(s);
                isLoading = false;
                isLoaded = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing isLoading here lets a later loadAds send another request while fewer
                // than 3 attempts have been made.
                isLoading = false;
                if (cachedAds == null || cachedAds.size() == 0) {
                    return;
                }
                showRandomAd();
            }
        });
    }

    /**
     * On the very first call it picks a random starting index and stores the current time. After
     * that, whenever the stored time is not today, it moves the index forward by one, wrapping to
     * 0, and stores the current time again. For example, with 10 sayings and index 9 stored
     * yesterday, today shows index 0. The index moves only one step however many days have passed.
     */
    private void showZhengyan() {
        final SharedPreferences sp = getContext().getSharedPreferences("zhengyan", Context.MODE_PRIVATE);
        final Context ctx = getContext();
        long nowTime = System.currentTimeMillis();
        long lastShowTime = sp.getLong("last_show_zhengyan_date_key", -1);
        int lastShowPosition = sp.getInt("last_show_zhengyan_position_key", 0);
        String[] values = ctx.getResources().getStringArray(R.array.almanac_daily_words);
        if (lastShowTime == -1) {
            // 初始化
            lastShowTime = nowTime;
            Random random = new Random();
            lastShowPosition = random.nextInt(values.length);

            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("last_show_zhengyan_date_key", lastShowTime);
            edit.putInt("last_show_zhengyan_position_key", lastShowPosition);
            // commit() writes the values before it returns.
            edit.commit();
        }

        Calendar dateTime = Calendar.getInstance();
        dateTime.setTimeInMillis(lastShowTime);
        // After the first-call setup, lastShowTime is the current time, so this check passes and
        // the random index is shown unchanged.
        if (!isSameDay(dateTime)) {
            lastShowPosition++;

            if (lastShowPosition >= values.length) lastShowPosition = 0;
            lastShowTime = nowTime;
            dateTime.setTimeInMillis(lastShowTime);
            // 与今天的时间不一致，重新设置
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("last_show_zhengyan_date_key", lastShowTime);
            edit.putInt("last_show_zhengyan_position_key", lastShowPosition);
            edit.commit();
        }

        zhengyanText = values[lastShowPosition];
        linkUrl = null;

        titleView.setText(zhengyanText);
    }

    private boolean isSameDay(Calendar dateTime) {
        // Both calendars come from Calendar.getInstance(), so the fields are compared in the
        // default time zone.
        final Calendar instance = Calendar.getInstance();
        int valueY = dateTime.get(Calendar.YEAR);
        int valueM = dateTime.get(Calendar.MONTH);
        int valueD = dateTime.get(Calendar.DAY_OF_MONTH);

        int todayY = instance.get(Calendar.YEAR);
        int todayM = instance.get(Calendar.MONTH);
        int todayD = instance.get(Calendar.DAY_OF_MONTH);

        return todayY == valueY && todayM == valueM && todayD == valueD;
    }

    private class AdsBean implements Serializable {
        String adid;
        String title;
        String linkurl;
        String picpath;
        String adtype;
        String apptype;
        String isshow;
        String sort;

        /**
         * Reads values from the JSON object rather than writing JSON. optString gives an empty
         * string for a missing key. A null object leaves every field null, and the method returns
         * this either way.
         */
        public AdsBean toJson(JSONObject content) {
            if (content == null) return this;
            this.adid = content.optString("adid");
            this.title = content.optString("title");
            this.linkurl = content.optString("linkurl");
            this.adtype = content.optString("adtype");
            this.apptype = content.optString("apptype");
            this.isshow = content.optString("isshow");
            this.sort = content.optString("sort");
            return this;
        }

        @Override
        public String toString() {
            return "AdsBean{" +
                    "adid=" + adid +
                    ", title='" + title + '\'' +
                    ", linkurl='" + linkurl + '\'' +
                    ", picpath='" + picpath + '\'' +
                    ", adtype=" + adtype +
                    ", apptype=" + apptype +
                    ", isshow=" + isshow +
                    ", sort=" + sort +
                    '}';
        }
    }
}
