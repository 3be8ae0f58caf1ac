/*
 * Sends the given tags to Umeng analytics through MobclickAgent, as the value of a "jishi_tags"
 * event.
 */
package com.velviria.almanac.note.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 对备注标签的统计用户使用量。
 */
public class NoteTagTracker {

    /**
     * 记录标签事件。
     *
     * @param context
     * @param tags    记录tag
     */
    public static void recordTagEvent(Context context, String tags) {
        MobclickAgent.onEvent(context, "jishi_tags", tags);
    }

}
