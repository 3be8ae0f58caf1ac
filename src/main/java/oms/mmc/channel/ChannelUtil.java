/*
 * Holds the app's channel name and an analytics switch in static fields, and forwards events to
 * MobclickAgent. The channel is read lazily from manifest meta-data and then cached. Events are
 * dropped until initStatistics has run, so calls made earlier in startup are lost rather than
 * queued. The channel-type checks return fixed answers.
 */
package oms.mmc.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * 渠道与友盟统计：渠道名取自 manifest 的 UMENG_CHANNEL。
 */
public class ChannelUtil {

    /**
     * Once read it is never null again, since readChannel returns an empty string rather than
     * null.
     */
    private static String channel;
    private static boolean statisticsEnabled;

    public static void setup(Context context) {
        // Always reads again, unlike getChannel, so a later setup refreshes the cached value.
        channel = readChannel(context);
    }

    public static void initStatistics(Context context) {
        if (channel == null) {
            setup(context);
        }
        // Only initStatistics turns events on; nothing here turns them back off.
        statisticsEnabled = true;
    }

    public static void onActivityCreated(Activity activity) {
        // The event id is "page_" plus the simple class name, e.g. "page_TodayVoiceActivity".
        onEvent(activity, "page_" + activity.getClass().getSimpleName());
    }

    public static String getChannel(Context context) {
        if (channel == null) {
            channel = readChannel(context);
        }
        return channel;
    }

    /** 友盟设备标识：没有注册时为空串。 */
    public static String getUmid(Context context) {
        return "";
    }

    public static void onEvent(Context context, String eventId) {
        if (statisticsEnabled) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (statisticsEnabled) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public static void sendEvent(Context context, String eventId) {
        // Same as the one-argument onEvent, including the initStatistics gate.
        onEvent(context, eventId);
    }

    /*
     * 渠道类型：本应用按普通的完整版渠道处理，不是会员、受限、审核或广告渠道；没有内购，isPurchased 为 false。
     */

    public static boolean isVipChannel(Context context) {
        return false;
    }

    public static boolean isRestrictedChannel(Context context) {
        return false;
    }

    public static boolean isRestrictedChannelVip(Context context) {
        return false;
    }

    public static boolean isRestrictedChannelCardEnabled(Context context) {
        return false;
    }

    public static boolean isLimitedChannel(Context context) {
        return false;
    }

    public static boolean isLimitEnabled(Context context) {
        return false;
    }

    public static boolean isLimitedMarket(Context context) {
        return false;
    }

    public static boolean isReviewChannel(Context context) {
        return false;
    }

    public static boolean isAdChannel(Context context) {
        return false;
    }

    public static boolean isAdAllowed(Context context) {
        return false;
    }

    public static boolean isPurchased(Context context) {
        return false;
    }

    private static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String value = meta == null ? null : meta.getString("UMENG_CHANNEL");
            // A missing meta-data bundle, a missing key or an unknown package all give an empty
            // string.
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
