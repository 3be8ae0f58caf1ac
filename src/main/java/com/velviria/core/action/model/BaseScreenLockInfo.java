/*
 * Holds the lock-screen fields shared by the module payloads. Each subclass's parser fills them
 * through parseAndAddScreenLockData and then reads its own keys with opt. Times, colors and sizes
 * are kept as text and are not parsed here.
 */
package com.velviria.core.action.model;

import org.json.JSONObject;

public class BaseScreenLockInfo {

    public String importType;
    public boolean isOpen;
    public String actionCode;
    public String imageUrl;
    public String startTime;
    public String endTime;
    public String contentTitle;
    public String contentTitleColor;
    public String contentTitleTextSize;
    public String lockSwipeTip;
    public String lockSwipeTipColor;
    public String lockSwipeTipTextSize;

    /** Copies the shared lock-screen keys of the JSON into info; missing keys give null (false for is_open). */
    public static void parseAndAddScreenLockData(BaseScreenLockInfo info, JSONObject source) {
        info.importType = opt(source, "import_type");
        // A string "true" also counts, since optBoolean coerces it.
        info.isOpen = source.optBoolean("is_open", false);
        info.actionCode = opt(source, "action_code");
        info.imageUrl = opt(source, "image_url");
        info.startTime = opt(source, "start_time");
        info.endTime = opt(source, "end_time");
        info.contentTitle = opt(source, "content_title");
        info.contentTitleColor = opt(source, "content_title_color");
        info.contentTitleTextSize = opt(source, "content_title_text_size");
        info.lockSwipeTip = opt(source, "lock_swipe_tip");
        info.lockSwipeTipColor = opt(source, "lock_swipe_tip_color");
        info.lockSwipeTipTextSize = opt(source, "lock_swipe_tip_text_size");
    }

    static String opt(JSONObject source, String key) {
        // isNull is true for a missing key and for JSON null, so both give null; any other value
        // comes back as text, for example 16 gives "16".
        return source.isNull(key) ? null : source.optString(key, null);
    }
}
