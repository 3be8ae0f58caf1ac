/*
 * Runs on an IntentService worker thread, fetching tag rules from the server at most once per day.
 * It evaluates those rules against collected habits and registers the resulting push tags. It
 * skips the work when the cached rule response was stored on the same day, then decides the user
 * type from a stored version record and makes a synchronous GET carrying user_type. It parses and
 * caches the response, then hands each rule to HabitCollectManager. If any rule matches, it
 * removes those tags and sets them again with the channel appended. Any exception is caught and
 * printed, so a failure only ends the current run.
 */
package com.velviria.almanac.base.collect;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.almanac.base.bean.VersionBean;
import com.velviria.almanac.base.cache.DbCacheUtils;
import com.velviria.almanac.base.util.IntervalUtils;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.push.core.stats.PushTagHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.util.VersionUtil;

/**
 * 标签收集条件以及上传的服务
 */
public class HabitHandleService extends IntentService {
    private static final String TAG = HabitHandleService.class.getSimpleName();

    /**
     * Set on the first handled intent and not cleared in this class, so later intents reaching the
     * same instance return at once.
     */
    private boolean running = false;
    /**
     * Filled only by checkLastUseVersion when the stored version matches; otherwise it stays null.
     */
    private String lastUseDate;

    public HabitHandleService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (running) return;
            else running = true;
            CacheEntry cacheEntry = DbCacheUtils.getRecord(this, "alc_base_habit_tag_data_cache");
            if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.getValue())) {
                // Compares the cache record's stored time with now, so a response saved earlier
                // the same day stops any further fetch.
                if (DateUtils.isSameDay(System.currentTimeMillis(), cacheEntry.getTime())) {
                    return;
                }
            }
            // Returns true only when the stored last-used version equals the current version name,
            // and in that case "new" is sent as user_type.
            boolean isNewUser = checkLastUseVersion();
            String result = HttpRequestManager.getInstance(getApplication()).requestSync(
                    new HttpRequest.Builder(getTagsUrl())
                            .setMethod(HttpRequest.GET)
                            .setRetryPolicy(6000, 0, 1.0f)
                            .addParam("user_type", isNewUser ? "new" : "old")
                            .build(), TAG);
            if (TextUtils.isEmpty(result)) return;

            // Malformed JSON throws here and lands in the outer catch, before anything is cached.
            DynamicTagList dynamicTagList = GsonUtils.getGson().fromJson(result, DynamicTagList.class);
            if (dynamicTagList == null || dynamicTagList.getList() == null || dynamicTagList.getList().size() <= 0)
                return;
            // Caching only after a non-empty list means an empty or failed response leaves the
            // previous record, so the same-day guard does not block a retry.
            DbCacheUtils.putRecord(this, "alc_base_habit_tag_data_cache", result);

            HabitCollectManager habitCollectManager = HabitCollectManager.getInstance();
            List<String> targetTags = new ArrayList<>();
            for (DynamicTagList.DynamicTag dynamicTag : dynamicTagList.getList()) {
                LogUtil.d(TAG, dynamicTag.toString());
                String targetTag = null;
                // A rule whose modules string contains "any" skips the interval check and is
                // matched directly.
                if (!TextUtils.isEmpty(dynamicTag.getModule()) && dynamicTag.getModule().contains("any")) {
                    targetTag = habitCollectManager.getTargetTagIfMatched(this, dynamicTag);
                } else if (!shouldSkipTag(dynamicTag)) {
                    targetTag = habitCollectManager.getTriggeredTag(this, dynamicTag);
                }
                if (!TextUtils.isEmpty(targetTag)) {
                    // Logs the rule's own target_tag, while the collected list gets the value the
                    // manager returned.
                    EventTracker.onAppTag(this, dynamicTag.getTargetTag());
                    targetTags.add(targetTag);
                }
            }
            if (targetTags.size() > 0) {
                String[] tags = targetTags.toArray(new String[targetTags.size()]);
                // The tag array is built before the channel is added, so the channel is never
                // removed; for example, matched ["a","b"] removes a and b, then sets a, b and the
                // channel under the "tag" key.
                PushTagHelper.removeTagsLegacy(this, new PushTagHelper.TagResultListener() {
                    @Override
                    public void onResult(boolean success) {
                    }
                }, tags);
                targetTags.add(ChannelUtil.getChannel(this));
                PushTagHelper.setTags(this, "tag", targetTags.toArray(new String[targetTags.size()]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true to skip a rule only when it has an interval and the check fails; a missing
     * interval or any parse error leaves the rule in play.
     */
    private boolean shouldSkipTag(DynamicTagList.DynamicTag dynamicTag) {
        try {
            String userInterval = dynamicTag.getUserInterval();
            if (!TextUtils.isEmpty(userInterval)) {
                // When lastUseDate is null, Long.valueOf throws NumberFormatException, which is
                // caught below, so the method returns false.
                return !IntervalUtils.checkInterval(Long.valueOf(lastUseDate), Integer.valueOf(userInterval.trim()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean checkLastUseVersion() {
        CacheEntry cacheEntry = DbCacheUtils.getRecord(this, "alc_version_connection");
        String currentVersion = VersionUtil.getVersionName(this);
        try {
            if (cacheEntry != null) {
                // Parses the stored version record; a match also captures its date for later
                // interval checks.
                VersionBean versionBean = GsonUtils.fromJson(cacheEntry.getValue(), VersionBean.class);
                if (versionBean != null && !TextUtils.isEmpty(versionBean.getTheLastUseVersion()) &&
                        versionBean.getTheLastUseVersion().equals(currentVersion)) {
                    lastUseDate = versionBean.getDate();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the fixed address of the tag-rule endpoint.
     */
    private static String getTagsUrl() {
        return "https://app-api.example/api/v3/app/tags";
    }


}
