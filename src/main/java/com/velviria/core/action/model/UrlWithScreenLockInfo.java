/*
 * Parses the module JSON that opens a web page, adding url to the shared lock-screen fields.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlWithScreenLockInfo extends BaseScreenLockInfo {

    public String url;

    /** Returns null when the text is not a JSON object. */
    public static UrlWithScreenLockInfo parseModuleData(String moduleData) {
        if (moduleData == null) {
            return null;
        }
        try {
            JSONObject source = new JSONObject(moduleData);
            UrlWithScreenLockInfo info = new UrlWithScreenLockInfo();
            parseAndAddScreenLockData(info, source);
            // Null when the key is missing or JSON null; openUrlWithScreenLock then opens nothing.
            info.url = opt(source, "url");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
