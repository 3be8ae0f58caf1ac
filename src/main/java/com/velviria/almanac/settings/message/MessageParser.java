package com.velviria.almanac.settings.message;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.almanac.settings.bean.MessageItem;
import com.velviria.almanac.util.common.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The message centre's store: the push messages the app received, kept newest first as a JSON
 * array (fields of MessageItem) under "Message_cache"; a message's read mark is kept apart, by its
 * id ("message_" + id), so it outlives the cache.
 */
public class MessageParser {

    /** The cached messages with their read marks. */
    public static List<MessageItem> parseMessages(Context context, String json) {
        List<MessageItem> messages = new Gson().fromJson(json, new TypeToken<List<MessageItem>>() {
        }.getType());
        for (MessageItem msg : messages) {
            msg.setIs_read(PreferenceManager.getDefaultSharedPreferences(context).getInt("message_" + msg.getId(), 0));
        }
        return messages;
    }

    /** Stores the number of unread messages. */
    public static void updateUnreadCount(Context context, List<MessageItem> messages) {
        int unread = 0;
        for (MessageItem msg : messages) {
            if (msg.getIs_read() != 1) {
                unread++;
            }
        }
        PreferenceUtils.setMessageCount(context, unread);
    }

    /**
     * Keeps a push message ({action, actioncontent, titletext, contentext}) at the head of the
     * cache, under the next id, with the time it arrived.
     */
    public static synchronized void cacheMessage(Context context, JSONObject push) {
        try {
            String cache = PreferenceUtils.getMessageCache(context);
            JSONArray old = new JSONArray(cache.isEmpty() ? "[]" : cache);
            int id = old.length() > 0 ? old.getJSONObject(0).getInt("id") + 1 : 1;
            JSONObject extra = new JSONObject().put("action", push.optInt("action"))
                    .put("actionContent", push.optString("actioncontent"));
            JSONArray messages = new JSONArray().put(new JSONObject().put("id", id)
                    .put("title", push.optString("titletext")).put("content", push.optString("contentext"))
                    .put("create_at", System.currentTimeMillis() / 1000).put("extra", extra));
            for (int i = 0; i < old.length(); i++) {
                messages.put(old.get(i));
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("Message_cache", messages.toString()).commit();
            updateUnreadCount(context, parseMessages(context, messages.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
