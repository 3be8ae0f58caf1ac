/*
 * Holds one analytics record as a JSON object, filled once in the constructor from the event name,
 * user id, properties, DataPickConfig and the running device. upload then posts it through
 * NoteListFragment. The constructor is package-private, so records come from the builders in this
 * package.
 */
package com.velviria.lamandys.liba_datapick.model;

import android.os.Build;

import com.velviria.lamandys.liba_datapick.NoteListFragment;
import com.velviria.lamandys.liba_datapick.config.DataPickConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * {"event": type, "device_id", "user_id" (the builder's, else DataPickConfig's), "time" (ms),
 * "device": {os, os_version, sdk_int, brand, model, manufacturer, locale, timezone},
 * "properties": {...}}. Null values are left out.
 */
public class PickRecord {

    private final JSONObject json = new JSONObject();

    /**
     * Values are read at construction: a record built before the device id is set has no
     * device_id, even if it is uploaded afterwards.
     */
    PickRecord(String event, String userId, JSONObject properties) {
        DataPickConfig config = DataPickConfig.getInstance();
        try {
            json.put("event", event);
            json.put("device_id", config.getDeviceId());
            // Example: a null builder id with a config user id of "u1" gives "u1"; if both are
            // null, the key is dropped.
            json.put("user_id", userId != null ? userId : config.getUserId());
            json.put("time", System.currentTimeMillis());
            JSONObject device = new JSONObject();
            device.put("os", "Android");
            device.put("os_version", Build.VERSION.RELEASE);
            device.put("sdk_int", Build.VERSION.SDK_INT);
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("locale", Locale.getDefault().toString());
            device.put("timezone", TimeZone.getDefault().getID());
            json.put("device", device);
            json.put("properties", properties);
        } catch (JSONException e) {
            // None of these puts has a null key or a non-finite number, so this only rewraps the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    public void upload() {
        NoteListFragment.getInstance().upload(json);
    }
}
